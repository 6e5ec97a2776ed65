/*
 * Base for bindings whose layout exposes one RecyclerView. The subclass finds the view, and this
 * constructor forwards the component, root and field count to ViewDataBinding and stores the list
 * view.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class RecyclerViewBindingBase extends ViewDataBinding {
    @NonNull
    public final RecyclerView recyclerView;

    protected RecyclerViewBindingBase(Object component, View root, int bindingLocalFieldCount, RecyclerView recyclerView) {
        super(component, root, bindingLocalFieldCount);
        this.recyclerView = recyclerView;
    }
}
