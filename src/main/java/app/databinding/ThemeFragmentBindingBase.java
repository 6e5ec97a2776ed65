/*
 * Holds the four views of the theme layout as public final fields set once by the subclass
 * constructor. That constructor passes them positionally, so parameter order must match the slot
 * mapping there.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class ThemeFragmentBindingBase extends ViewDataBinding {
    @NonNull
    public final LinearLayout container;
    /**
     * Receives the view with id adContainer from ThemeFragmentBinding.
     */
    @NonNull
    public final FrameLayout previewFrame;
    @NonNull
    public final Switch darkModeSwitch;
    @NonNull
    public final Switch autoSwitch;

    protected ThemeFragmentBindingBase(Object component, View root, int bindingLocalFieldCount, LinearLayout container, FrameLayout previewFrame, Switch darkModeSwitch,
                                       Switch autoSwitch) {
        super(component, root, bindingLocalFieldCount);
        this.container = container;
        this.previewFrame = previewFrame;
        this.darkModeSwitch = darkModeSwitch;
        this.autoSwitch = autoSwitch;
    }
}
