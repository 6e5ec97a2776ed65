/*
 * Data binding for a layout whose root LinearLayout holds one RecyclerView. mapBindings fills a
 * two-slot array with the root in slot 0 and the list in slot 1, and slot 1 goes to
 * RecyclerViewBindingBase. No variables are bound, so dirtyFlags only tracks a pending rebind:
 * invalidateAll sets it and executeBindings clears it.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import com.sellarix.wallpaper.R;

public class ThemeRecyclerBinding extends RecyclerViewBindingBase {
    @Nullable
    private static final IncludedLayouts includedLayouts = null;
    @Nullable
    private static final SparseIntArray viewIdIndexes = new SparseIntArray();
    @NonNull
    private final LinearLayout rootLayout;
    private long dirtyFlags = -1L;

    static {
        // Index 1 must match bindings[1] in the private constructor and the size 2 given to
        // mapBindings.
        viewIdIndexes.put(R.id.recyclerView, 1);
    }

    public ThemeRecyclerBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, includedLayouts, viewIdIndexes));
    }

    private ThemeRecyclerBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The cast throws if the view with id recyclerView is not a RecyclerView.
        super(bindingComponent, root, 0, (RecyclerView) bindings[1]);
        rootLayout = (LinearLayout) bindings[0];
        rootLayout.setTag("layout/fragment_theme_0");
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // With nothing bound, executing simply marks the binding clean.
            dirtyFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this){
            if (dirtyFlags != 0L) return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Set before requestRebind so hasPendingBindings reports true until the rebind
            // executes.
            dirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(@Nullable int variableId, Object object) {
        // Returns true for any id without storing the object.
        return true;
    }
}
