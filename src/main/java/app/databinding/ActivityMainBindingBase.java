/*
 * Holds typed references to the views of the main activity layout, so callers reach each widget
 * through a public final field instead of looking it up by id. The abstract class only stores what
 * its protected constructor receives. ActivityMainBindingImpl finds the views in the inflated tree
 * and passes them in, in exactly the parameter order declared here. The superclass constructor
 * gets the binding component, root view and observed-field count before any field is assigned, and
 * the final fields cannot be reassigned afterwards.
 */
package app.databinding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.dueeeke.tablayout.SlidingTabLayout;
import com.sellarix.wallpaper.edge.views.CustomImage;
import com.sellarix.wallpaper.edge.views.EdgeLightView;
import com.sellarix.wallpaper.edge.views.SquareImageView;
import com.theartofdev.edmodo.cropper.CropImageView;

/**
 * Declared abstract, so it is only built through a subclass, which supplies every view as a cast
 * taken from its bindings array.
 */
public abstract class ActivityMainBindingBase extends ViewDataBinding {
  /**
   * Filled from slot 29 of the subclass's bindings array, the view whose id is firstLinearLayout.
   * The numbered LinearLayout fields do not follow slot order, so look each one up in the id table
   * rather than assuming a sequence.
   */
  @NonNull
  public final LinearLayout firstLinearLayout;

  @NonNull
  public final LinearLayout secondLinearLayout;

  @NonNull
  public final LinearLayout thirdLinearLayout;

  @NonNull
  public final LinearLayout fourthLinearLayout;

  /**
   * The five CheckBox fields come from slots 48, 61, 62, 70 and 49, in field order.
   */
  @NonNull
  public final CheckBox firstCheckBox;

  @NonNull
  public final CheckBox secondCheckBox;

  @NonNull
  public final CheckBox thirdCheckBox;

  @NonNull
  public final CheckBox fourthCheckBox;

  @NonNull
  public final CheckBox fifthCheckBox;

  @NonNull
  public final EdgeLightView edgeLightView;

  /**
   * Filled from slot 1, the first id-mapped view after the root.
   */
  @NonNull
  public final CustomImage customImage;

  /**
   * The six SquareImageView fields are the one run that follows slot order, taking slots 7 through
   * 12.
   */
  @NonNull
  public final SquareImageView firstSquareImage;

  @NonNull
  public final SquareImageView secondSquareImage;

  @NonNull
  public final SquareImageView thirdSquareImage;

  @NonNull
  public final SquareImageView fourthSquareImage;

  @NonNull
  public final SquareImageView fifthSquareImage;

  @NonNull
  public final SquareImageView sixthSquareImage;

  /**
   * Filled from slot 22. In the constructor, cropImageView sits between firstImageView and
   * secondImageView, so count positions carefully when editing the ImageView arguments.
   */
  @NonNull
  public final ImageView firstImageView;

  /**
   * Typed as the cropper library's CropImageView and filled from slot 76. The cast in the subclass
   * throws at construction if the layout puts a different view type under that id.
   */
  @NonNull
  public final CropImageView cropImageView;

  @NonNull
  public final ImageView secondImageView;

  @NonNull
  public final ImageView thirdImageView;

  @NonNull
  public final ImageView fourthImageView;

  @NonNull
  public final ImageView fifthImageView;

  @NonNull
  public final ImageView sixthImageView;

  @NonNull
  public final ImageView seventhImageView;

  @NonNull
  public final ImageView eighthImageView;

  @NonNull
  public final ImageView ninthImageView;

  @NonNull
  public final ImageView tenthImageView;

  @NonNull
  public final ImageView eleventhImageView;

  @NonNull
  public final ImageView twelfthImageView;

  @NonNull
  public final ImageView thirteenthImageView;

  @NonNull
  public final ImageView fourteenthImageView;

  /**
   * Holds the view whose id is adContainer (slot 4), so the field name does not match the layout
   * id. Any lookup by id must use adContainer.
   */
  @NonNull
  public final FrameLayout frameLayout;

  /**
   * The LinearLayout fields fifth to seventeenth come after frameLayout in the constructor, apart
   * from the first four, which lead the parameter list.
   */
  @NonNull
  public final LinearLayout fifthLinearLayout;

  @NonNull
  public final LinearLayout sixthLinearLayout;

  @NonNull
  public final LinearLayout seventhLinearLayout;

  @NonNull
  public final LinearLayout eighthLinearLayout;

  @NonNull
  public final LinearLayout ninthLinearLayout;

  @NonNull
  public final LinearLayout tenthLinearLayout;

  @NonNull
  public final LinearLayout eleventhLinearLayout;

  @NonNull
  public final LinearLayout twelfthLinearLayout;

  @NonNull
  public final LinearLayout thirteenthLinearLayout;

  @NonNull
  public final LinearLayout fourteenthLinearLayout;

  @NonNull
  public final LinearLayout fifteenthLinearLayout;

  @NonNull
  public final LinearLayout sixteenthLinearLayout;

  @NonNull
  public final LinearLayout seventeenthLinearLayout;

  /**
   * The eighteen SeekBar fields run from firstSeekBar to eighteenthSeekBar. Slots 25 to 28 hold
   * the sixteenth down to the thirteenth, so neighbouring field names do not mean neighbouring
   * slots.
   */
  @NonNull
  public final SeekBar firstSeekBar;

  @NonNull
  public final SeekBar secondSeekBar;

  @NonNull
  public final SeekBar thirdSeekBar;

  @NonNull
  public final SeekBar fourthSeekBar;

  @NonNull
  public final SeekBar fifthSeekBar;

  @NonNull
  public final SeekBar sixthSeekBar;

  @NonNull
  public final SeekBar seventhSeekBar;

  @NonNull
  public final SeekBar eighthSeekBar;

  @NonNull
  public final SeekBar ninthSeekBar;

  @NonNull
  public final SeekBar tenthSeekBar;

  @NonNull
  public final SeekBar eleventhSeekBar;

  @NonNull
  public final SeekBar twelfthSeekBar;

  @NonNull
  public final SeekBar thirteenthSeekBar;

  @NonNull
  public final SeekBar fourteenthSeekBar;

  @NonNull
  public final SeekBar fifteenthSeekBar;

  @NonNull
  public final SeekBar sixteenthSeekBar;

  @NonNull
  public final SeekBar seventeenthSeekBar;

  @NonNull
  public final SeekBar eighteenthSeekBar;

  /**
   * Filled from slot 3.
   */
  @NonNull
  public final ScrollView scrollView;

  /**
   * Gets the view with id darkModeSwitch (slot 6), while secondSwitchCompat below gets autoSwitch
   * (slot 5), so the ordinal names run opposite to the slot order.
   */
  @NonNull
  public final SwitchCompat firstSwitchCompat;

  @NonNull
  public final SwitchCompat secondSwitchCompat;

  /**
   * The three platform Switch fields are separate from the two SwitchCompat fields; they come from
   * slots 46, 59 and 38.
   */
  @NonNull
  public final Switch firstSwitch;

  @NonNull
  public final Switch secondSwitch;

  @NonNull
  public final Switch thirdSwitch;

  /**
   * Filled from slot 15.
   */
  @NonNull
  public final SlidingTabLayout slidingTabLayout;

  /**
   * The TextView fields come from slots 73, 56, 66, 16, 77, 52 and 78, in field order.
   */
  @NonNull
  public final TextView firstTextView;

  @NonNull
  public final TextView secondTextView;

  @NonNull
  public final TextView thirdTextView;

  @NonNull
  public final TextView fourthTextView;

  @NonNull
  public final TextView fifthTextView;

  @NonNull
  public final TextView sixthTextView;

  @NonNull
  public final TextView seventhTextView;

  /**
   * The last constructor parameter, filled from slot 13.
   */
  @NonNull
  public final ViewPager viewPager;

  /**
   * Parameters are positional. The subclass passes 79 casts in this exact order, so reordering,
   * adding or removing a parameter here without changing those casts either fails to compile or
   * silently swaps two views of the same type.
   */
  protected ActivityMainBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout firstLinearLayout, LinearLayout secondLinearLayout, LinearLayout thirdLinearLayout,
      LinearLayout fourthLinearLayout, CheckBox firstCheckBox, CheckBox secondCheckBox,
      CheckBox thirdCheckBox, CheckBox fourthCheckBox, CheckBox fifthCheckBox,
      EdgeLightView edgeLightView, CustomImage customImage, SquareImageView firstSquareImage,
      SquareImageView secondSquareImage, SquareImageView thirdSquareImage,
      SquareImageView fourthSquareImage, SquareImageView fifthSquareImage,
      SquareImageView sixthSquareImage, ImageView firstImageView, CropImageView cropImageView,
      ImageView secondImageView, ImageView thirdImageView, ImageView fourthImageView,
      ImageView fifthImageView, ImageView sixthImageView, ImageView seventhImageView,
      ImageView eighthImageView, ImageView ninthImageView, ImageView tenthImageView,
      ImageView eleventhImageView, ImageView twelfthImageView, ImageView thirteenthImageView,
      ImageView fourteenthImageView, FrameLayout frameLayout, LinearLayout fifthLinearLayout,
      LinearLayout sixthLinearLayout, LinearLayout seventhLinearLayout,
      LinearLayout eighthLinearLayout, LinearLayout ninthLinearLayout,
      LinearLayout tenthLinearLayout, LinearLayout eleventhLinearLayout,
      LinearLayout twelfthLinearLayout, LinearLayout thirteenthLinearLayout,
      LinearLayout fourteenthLinearLayout, LinearLayout fifteenthLinearLayout,
      LinearLayout sixteenthLinearLayout, LinearLayout seventeenthLinearLayout,
      SeekBar firstSeekBar, SeekBar secondSeekBar, SeekBar thirdSeekBar, SeekBar fourthSeekBar,
      SeekBar fifthSeekBar, SeekBar sixthSeekBar, SeekBar seventhSeekBar, SeekBar eighthSeekBar,
      SeekBar ninthSeekBar, SeekBar tenthSeekBar, SeekBar eleventhSeekBar, SeekBar twelfthSeekBar,
      SeekBar thirteenthSeekBar, SeekBar fourteenthSeekBar, SeekBar fifteenthSeekBar,
      SeekBar sixteenthSeekBar, SeekBar seventeenthSeekBar, SeekBar eighteenthSeekBar,
      ScrollView scrollView, SwitchCompat firstSwitchCompat, SwitchCompat secondSwitchCompat,
      Switch firstSwitch, Switch secondSwitch, Switch thirdSwitch,
      SlidingTabLayout slidingTabLayout, TextView firstTextView, TextView secondTextView,
      TextView thirdTextView, TextView fourthTextView, TextView fifthTextView,
      TextView sixthTextView, TextView seventhTextView, ViewPager viewPager) {
    // Must run first, as Java requires. The base binding keeps the component, the root and
    // _localFieldCount, which the subclass passes as 0.
    super(_bindingComponent, _root, _localFieldCount);
    // Each assignment only stores the reference it is given; no view is inspected or configured
    // here.
    this.firstLinearLayout = firstLinearLayout;
    this.secondLinearLayout = secondLinearLayout;
    this.thirdLinearLayout = thirdLinearLayout;
    this.fourthLinearLayout = fourthLinearLayout;
    this.firstCheckBox = firstCheckBox;
    this.secondCheckBox = secondCheckBox;
    this.thirdCheckBox = thirdCheckBox;
    this.fourthCheckBox = fourthCheckBox;
    this.fifthCheckBox = fifthCheckBox;
    this.edgeLightView = edgeLightView;
    this.customImage = customImage;
    this.firstSquareImage = firstSquareImage;
    this.secondSquareImage = secondSquareImage;
    this.thirdSquareImage = thirdSquareImage;
    this.fourthSquareImage = fourthSquareImage;
    this.fifthSquareImage = fifthSquareImage;
    this.sixthSquareImage = sixthSquareImage;
    this.firstImageView = firstImageView;
    this.cropImageView = cropImageView;
    this.secondImageView = secondImageView;
    this.thirdImageView = thirdImageView;
    this.fourthImageView = fourthImageView;
    this.fifthImageView = fifthImageView;
    this.sixthImageView = sixthImageView;
    this.seventhImageView = seventhImageView;
    this.eighthImageView = eighthImageView;
    this.ninthImageView = ninthImageView;
    this.tenthImageView = tenthImageView;
    this.eleventhImageView = eleventhImageView;
    this.twelfthImageView = twelfthImageView;
    this.thirteenthImageView = thirteenthImageView;
    this.fourteenthImageView = fourteenthImageView;
    this.frameLayout = frameLayout;
    this.fifthLinearLayout = fifthLinearLayout;
    this.sixthLinearLayout = sixthLinearLayout;
    this.seventhLinearLayout = seventhLinearLayout;
    this.eighthLinearLayout = eighthLinearLayout;
    this.ninthLinearLayout = ninthLinearLayout;
    this.tenthLinearLayout = tenthLinearLayout;
    this.eleventhLinearLayout = eleventhLinearLayout;
    this.twelfthLinearLayout = twelfthLinearLayout;
    this.thirteenthLinearLayout = thirteenthLinearLayout;
    this.fourteenthLinearLayout = fourteenthLinearLayout;
    this.fifteenthLinearLayout = fifteenthLinearLayout;
    this.sixteenthLinearLayout = sixteenthLinearLayout;
    this.seventeenthLinearLayout = seventeenthLinearLayout;
    this.firstSeekBar = firstSeekBar;
    this.secondSeekBar = secondSeekBar;
    this.thirdSeekBar = thirdSeekBar;
    this.fourthSeekBar = fourthSeekBar;
    this.fifthSeekBar = fifthSeekBar;
    this.sixthSeekBar = sixthSeekBar;
    this.seventhSeekBar = seventhSeekBar;
    this.eighthSeekBar = eighthSeekBar;
    this.ninthSeekBar = ninthSeekBar;
    this.tenthSeekBar = tenthSeekBar;
    this.eleventhSeekBar = eleventhSeekBar;
    this.twelfthSeekBar = twelfthSeekBar;
    this.thirteenthSeekBar = thirteenthSeekBar;
    this.fourteenthSeekBar = fourteenthSeekBar;
    this.fifteenthSeekBar = fifteenthSeekBar;
    this.sixteenthSeekBar = sixteenthSeekBar;
    this.seventeenthSeekBar = seventeenthSeekBar;
    this.eighteenthSeekBar = eighteenthSeekBar;
    this.scrollView = scrollView;
    this.firstSwitchCompat = firstSwitchCompat;
    this.secondSwitchCompat = secondSwitchCompat;
    this.firstSwitch = firstSwitch;
    this.secondSwitch = secondSwitch;
    this.thirdSwitch = thirdSwitch;
    this.slidingTabLayout = slidingTabLayout;
    this.firstTextView = firstTextView;
    this.secondTextView = secondTextView;
    this.thirdTextView = thirdTextView;
    this.fourthTextView = fourthTextView;
    this.fifthTextView = fifthTextView;
    this.sixthTextView = sixthTextView;
    this.seventhTextView = seventhTextView;
    this.viewPager = viewPager;
  }
}
