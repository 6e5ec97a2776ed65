/*
 * Data binding for the settings layout. mapBindings fills a seven-slot array: the root
 * LinearLayout in slot 0, then five button rows and one ad container, placed by the indices in the
 * static block. The private constructor casts each slot and passes them to the base class, then
 * tags the root and marks everything dirty. No variables or observable fields are bound;
 * dirtyFlags only tracks whether a rebind is pending.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.sellarix.wallpaper.R;

public class SettingFragmentBinding extends SettingBindingBase {
    @Nullable
    private static final IncludedLayouts includedLayouts = null;
    @Nullable
    private static final SparseIntArray viewIdIndexes = new SparseIntArray();
    @NonNull
    private final LinearLayout rootLayout;
    private long dirtyFlags = -1L;

    static {
        // Indices 1–6 are slots in the seven-entry array from mapBindings. Changing one requires
        // changing the matching cast and the array size.
        viewIdIndexes.put(R.id.rateButton, 1);
        viewIdIndexes.put(R.id.feedbackButton, 2);
        viewIdIndexes.put(R.id.privacyButton, 3);
        viewIdIndexes.put(R.id.inviteButton, 4);
        viewIdIndexes.put(R.id.adContainer, 5);
        viewIdIndexes.put(R.id.purchaseButton, 6);
    }

    public SettingFragmentBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, includedLayouts, viewIdIndexes));
    }

    private SettingFragmentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The base receives slots in the order 6, 5, 2, 3, 1, 4, which is purchase, ad container,
        // feedback, privacy, rate, invite. Only the ad container is cast to FrameLayout; the rest
        // must be LinearLayouts.
        super(bindingComponent, root, 0, (LinearLayout) bindings[6], (FrameLayout) bindings[5], (LinearLayout) bindings[2], (LinearLayout) bindings[3], (LinearLayout) bindings[1], (LinearLayout) bindings[4]);
        rootLayout = (LinearLayout) bindings[0];
        // The root's tag names the layout, which is the form data binding uses to match an
        // inflated root to its binding class.
        rootLayout.setTag("layout/fragment_setting_0");
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Nothing is bound, so executing only clears the pending state.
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
            // Set before requestRebind so a rebind check in between sees work pending.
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
        // Every id is accepted and the object is discarded.
        return true;
    }
}
