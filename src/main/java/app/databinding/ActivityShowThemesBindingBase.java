/*
 * Keeps typed references to the views of the show-themes layout, assigned once by the protected
 * constructor from the values ActivityShowThemesBindingImpl collects. The constructor's positional
 * parameter order must match the subclass's casts. The superclass receives the component, root and
 * observed-field count before the fields are set.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.sellarix.wallpaper.CustomViewPager;

public abstract class ActivityShowThemesBindingBase extends ViewDataBinding {
  @NonNull
  public final LinearLayout firstLinearLayout;

  /**
   * Typed as a plain View, so any view type under the separatorView id is accepted without a cast
   * failure.
   */
  @NonNull
  public final View separatorView;

  @NonNull
  public final ImageView firstImageView;

  @NonNull
  public final ImageView secondImageView;

  @NonNull
  public final ImageView thirdImageView;

  /**
   * Receives the root view (slot 0) rather than an id-mapped child, so this field is the binding's
   * root.
   */
  @NonNull
  public final RelativeLayout relativeLayout;

  @NonNull
  public final LinearLayout secondLinearLayout;

  @NonNull
  public final LinearLayout thirdLinearLayout;

  @NonNull
  public final CustomViewPager customViewPager;

  protected ActivityShowThemesBindingBase(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout firstLinearLayout, View separatorView,
      ImageView firstImageView, ImageView secondImageView, ImageView thirdImageView,
      RelativeLayout relativeLayout, LinearLayout secondLinearLayout,
      LinearLayout thirdLinearLayout, CustomViewPager customViewPager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.firstLinearLayout = firstLinearLayout;
    this.separatorView = separatorView;
    this.firstImageView = firstImageView;
    this.secondImageView = secondImageView;
    this.thirdImageView = thirdImageView;
    this.relativeLayout = relativeLayout;
    this.secondLinearLayout = secondLinearLayout;
    this.thirdLinearLayout = thirdLinearLayout;
    this.customViewPager = customViewPager;
  }
}
