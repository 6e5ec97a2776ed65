/*
 * Data binding for a layout whose root RelativeLayout holds one MaxAdView. The public constructor
 * has mapBindings gather the views into a two-slot array, with slot 0 the root and slot 1 the
 * adView id. The private constructor hands slot 1 to the base class. No variables or observable
 * fields are bound, so dirtyFlags only records whether a rebind is pending: invalidateAll sets it
 * and executeBindings clears it.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.applovin.mediation.ads.MaxAdView;
import com.sellarix.wallpaper.R;

public class AdContainerBinding extends AdViewBindingBase {
    @Nullable
    private static final IncludedLayouts includedLayouts = null;
    @Nullable
    private static final SparseIntArray viewIdIndexes = new SparseIntArray();
    @NonNull
    private final RelativeLayout rootLayout;
    private long dirtyFlags = -1L;

    static {
        // Index 1 here must match bindings[1] in the private constructor and the array size 2
        // passed to mapBindings.
        viewIdIndexes.put(R.id.adView, 1);
    }

    public AdContainerBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, includedLayouts, viewIdIndexes));
    }

    private AdContainerBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (MaxAdView) bindings[1]);
        rootLayout = (RelativeLayout) bindings[0];
        rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // There is nothing to push into views, so running the bindings just marks them clean.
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
            // This is set before requestRebind so hasPendingBindings reports true until
            // executeBindings runs.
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
        // Every variable id is accepted and the object is ignored, so the call always reports
        // success.
        return true;
    }
}
