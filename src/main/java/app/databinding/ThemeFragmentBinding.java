/*
 * Data binding for the theme screen. mapBindings fills a five-slot array with the root in slot 0,
 * plus a container, two switches and the ad container. The private constructor casts these slots
 * and passes them to ThemeFragmentBindingBase in that class's field order. Only dirtyFlags changes
 * state: it is set by invalidateAll and cleared by executeBindings, because no variables are
 * bound.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.sellarix.wallpaper.R;

public class ThemeFragmentBinding extends ThemeFragmentBindingBase {
    @Nullable
    private static final IncludedLayouts includedLayouts = null;
    @Nullable
    private static final SparseIntArray viewIdIndexes = new SparseIntArray();
    @NonNull
    private final LinearLayout rootLayout;
    private long dirtyFlags = -1L;

    static {
        viewIdIndexes.put(R.id.autoSwitch, 1);
        viewIdIndexes.put(R.id.container, 2);
        viewIdIndexes.put(R.id.darkModeSwitch, 3);
        // Slot 4, the adContainer view, is the FrameLayout handed to the base as previewFrame.
        viewIdIndexes.put(R.id.adContainer, 4);
    }

    public ThemeFragmentBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, includedLayouts, viewIdIndexes));
    }

    private ThemeFragmentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots go to the base as container 2, previewFrame 4, darkModeSwitch 3 and autoSwitch 1.
        // A different view type at any index fails the cast here.
        super(bindingComponent, root, 0, (LinearLayout) bindings[2], (FrameLayout) bindings[4], (Switch) bindings[3], (Switch) bindings[1]);
        rootLayout = (LinearLayout) bindings[0];
        rootLayout.setTag("layout/fragment_theme_0");
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // No expressions exist, so this only marks the binding clean.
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
            // Set under the lock before requestRebind so hasPendingBindings cannot report clean
            // during the pending rebind.
            dirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so a field change never triggers a rebind.
        return false;
    }

    @Override
    public boolean setVariable(@Nullable int variableId, Object object) {
        return true;
    }
}
