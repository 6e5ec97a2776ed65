/*
 * Fans one click out to every registered listener, in registration order, so several handlers can
 * share a view's single OnClickListener slot.
 */
package app.listeners;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class ClickDispatcher implements View.OnClickListener {

    private List<View.OnClickListener> listeners = new ArrayList<View.OnClickListener>();

    public int addListener(View.OnClickListener listener) {
        listeners.add(listener);
        // Returns the new listener's position in the list. Duplicates are allowed, so a listener
        // added twice runs twice per click.
        return listeners.size() - 1;
    }

    @Override
    public void onClick(View view) {
        // Adding a listener from inside a callback throws ConcurrentModificationException, because
        // this loop iterates the live ArrayList.
        for (View.OnClickListener listener : listeners) {
            listener.onClick(view);
        }
    }
}
