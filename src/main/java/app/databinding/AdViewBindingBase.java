/*
 * Base for bindings that expose one ad view. A subclass finds the MaxAdView in its layout and
 * passes it to this constructor, which keeps it beside the standard ViewDataBinding setup.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.applovin.mediation.ads.MaxAdView;

public abstract class AdViewBindingBase extends ViewDataBinding {
    @NonNull
    public final MaxAdView adView;

    protected AdViewBindingBase(Object component, View root, int bindingLocalFieldCount, MaxAdView adView) {
        super(component, root, bindingLocalFieldCount);
        this.adView = adView;
    }
}
