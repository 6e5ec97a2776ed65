// Stand-in for androidx.databinding.ViewDataBinding (the data binding runtime is not served):
// holds the root view and hands the generated bindings their views, found by id.
package androidx.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

public abstract class ViewDataBinding {
    private final View root;

    /**
     * Only the root is kept, whereas the library also keeps the component and sets up observers
     * for localFieldCount fields.
     */
    protected ViewDataBinding(Object bindingComponent, View root, int localFieldCount) {
        this.root = root;
    }

    /** The layouts that a layout includes; none here has any. */
    protected static class IncludedLayouts {
    }

    /**
     * The views of a binding's layout: the root in slot 0, then each view whose id the table
     * names in that id's slot; a slot whose view is missing stays null.
     */
    protected static Object[] mapBindings(DataBindingComponent bindingComponent, View root, int numBindings,
                                          IncludedLayouts includes, SparseIntArray viewsWithIds) {
        Object[] bindings = new Object[numBindings];
        bindings[0] = root;
        collect(root, viewsWithIds, bindings);
        return bindings;
    }

    private static void collect(View view, SparseIntArray viewsWithIds, Object[] bindings) {
        // Views are matched by id alone, whereas the library also finds bound views by their
        // binding tags.
        int slot = view.getId() == View.NO_ID ? -1 : viewsWithIds.get(view.getId(), -1);
        if (slot > 0 && bindings[slot] == null) {
            bindings[slot] = view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), viewsWithIds, bindings);
            }
        }
    }

    /** Nothing here looks a binding up from its root view, so the root keeps its layout tag. */
    protected void setRootTag(View view) {
    }

    /** Runs the binding's pending work at once; the bindings here only clear their flags. */
    protected void requestRebind() {
        executeBindings();
    }

    public View getRoot() {
        return root;
    }

    public abstract void invalidateAll();

    public abstract boolean hasPendingBindings();

    public abstract boolean setVariable(int variableId, Object value);

    protected abstract void executeBindings();

    protected abstract boolean onFieldChange(int localFieldId, Object object, int fieldId);
}
