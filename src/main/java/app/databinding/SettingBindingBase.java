/*
 * Holds direct references to the settings page's views, so code reaches each button and the ad
 * container as a field instead of calling findViewById. A subclass passes the views to the
 * constructor, which stores them in final public fields that cannot change afterwards. Only
 * bindingLocalFieldCount, together with the component and root, goes up to ViewDataBinding. There
 * is no binding logic here.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Binding base for the settings page: the remove-ads, rate, privacy, feedback and invite buttons
 * and the native ad's container. Parameter order must match SettingFragmentBinding's super call.
 */
public abstract class SettingBindingBase extends ViewDataBinding {
    @NonNull
    public final LinearLayout purchaseButton;
    @NonNull
    public final FrameLayout adContainer;
    @NonNull
    public final LinearLayout feedbackButton;
    @NonNull
    public final LinearLayout privacyButton;
    @NonNull
    public final LinearLayout rateButton;
    @NonNull
    public final LinearLayout inviteButton;

    /**
     * The views come in a fixed order, and a subclass passing them in a different order would
     * quietly fill the wrong fields, because most of them share the LinearLayout type.
     */
    protected SettingBindingBase(Object component, View root, int bindingLocalFieldCount, LinearLayout purchaseButton,
                                 FrameLayout adContainer, LinearLayout feedbackButton, LinearLayout privacyButton,
                                 LinearLayout rateButton, LinearLayout inviteButton) {
        super(component, root, bindingLocalFieldCount);
        this.purchaseButton = purchaseButton;
        this.adContainer = adContainer;
        this.feedbackButton = feedbackButton;
        this.privacyButton = privacyButton;
        this.rateButton = rateButton;
        this.inviteButton = inviteButton;
    }
}
