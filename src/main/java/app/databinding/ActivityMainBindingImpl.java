/*
 * Builds the main activity binding by collecting every id-bearing view of the inflated layout into
 * an 80-slot array and handing typed casts to ActivityMainBindingBase. The static id table maps
 * each layout id to a slot. mapBindings fills the slots, and the private constructor casts them in
 * base-constructor order. The class keeps no variables and observes no fields, so its rebinding
 * cycle only moves one dirty bit. invalidateAll sets it and schedules a rebind, hasPendingBindings
 * reports it, and executeBindings clears it without touching any view.
 */
package app.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.sellarix.wallpaper.R;

public class ActivityMainBindingImpl extends ActivityMainBindingBase  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // No other layouts are included, so there are no included bindings to map.
        sIncludes = null;
        // view ids mapped to their binding indices
        sViewsWithIds = new android.util.SparseIntArray();
        // Slot numbers run from 1 to 79 with no gaps or repeats. Slot 0 is left for the root
        // RelativeLayout, which has no entry here, and that is why mapBindings is asked for 80
        // slots.
        sViewsWithIds.put(R.id.customImage, 1);
        sViewsWithIds.put(R.id.eighthLinearLayout, 2);
        sViewsWithIds.put(R.id.scrollView, 3);
        // The id adContainer lands in slot 4, which the constructor casts to FrameLayout for the
        // frameLayout field.
        sViewsWithIds.put(R.id.adContainer, 4);
        // autoSwitch (slot 5) and darkModeSwitch (slot 6) become secondSwitchCompat and
        // firstSwitchCompat respectively, the reverse of their slot order.
        sViewsWithIds.put(R.id.autoSwitch, 5);
        sViewsWithIds.put(R.id.darkModeSwitch, 6);
        sViewsWithIds.put(R.id.firstSquareImage, 7);
        sViewsWithIds.put(R.id.secondSquareImage, 8);
        sViewsWithIds.put(R.id.thirdSquareImage, 9);
        sViewsWithIds.put(R.id.fourthSquareImage, 10);
        sViewsWithIds.put(R.id.fifthSquareImage, 11);
        sViewsWithIds.put(R.id.sixthSquareImage, 12);
        sViewsWithIds.put(R.id.viewPager, 13);
        sViewsWithIds.put(R.id.fifthImageView, 14);
        sViewsWithIds.put(R.id.slidingTabLayout, 15);
        sViewsWithIds.put(R.id.fourthTextView, 16);
        sViewsWithIds.put(R.id.thirdImageView, 17);
        sViewsWithIds.put(R.id.fourthImageView, 18);
        sViewsWithIds.put(R.id.eighthImageView, 19);
        sViewsWithIds.put(R.id.sixthImageView, 20);
        sViewsWithIds.put(R.id.seventhImageView, 21);
        sViewsWithIds.put(R.id.firstImageView, 22);
        sViewsWithIds.put(R.id.ninthImageView, 23);
        sViewsWithIds.put(R.id.secondImageView, 24);
        sViewsWithIds.put(R.id.sixteenthSeekBar, 25);
        sViewsWithIds.put(R.id.fifteenthSeekBar, 26);
        sViewsWithIds.put(R.id.fourteenthSeekBar, 27);
        sViewsWithIds.put(R.id.thirteenthSeekBar, 28);
        sViewsWithIds.put(R.id.firstLinearLayout, 29);
        sViewsWithIds.put(R.id.eleventhImageView, 30);
        sViewsWithIds.put(R.id.fourthLinearLayout, 31);
        sViewsWithIds.put(R.id.fourteenthImageView, 32);
        sViewsWithIds.put(R.id.secondLinearLayout, 33);
        sViewsWithIds.put(R.id.twelfthImageView, 34);
        sViewsWithIds.put(R.id.thirdLinearLayout, 35);
        sViewsWithIds.put(R.id.thirteenthImageView, 36);
        sViewsWithIds.put(R.id.fifteenthLinearLayout, 37);
        sViewsWithIds.put(R.id.thirdSwitch, 38);
        sViewsWithIds.put(R.id.eleventhLinearLayout, 39);
        sViewsWithIds.put(R.id.eighteenthSeekBar, 40);
        sViewsWithIds.put(R.id.seventeenthSeekBar, 41);
        sViewsWithIds.put(R.id.thirdSeekBar, 42);
        sViewsWithIds.put(R.id.twelfthSeekBar, 43);
        sViewsWithIds.put(R.id.eleventhSeekBar, 44);
        sViewsWithIds.put(R.id.thirteenthLinearLayout, 45);
        sViewsWithIds.put(R.id.firstSwitch, 46);
        sViewsWithIds.put(R.id.ninthLinearLayout, 47);
        sViewsWithIds.put(R.id.firstCheckBox, 48);
        sViewsWithIds.put(R.id.fifthCheckBox, 49);
        sViewsWithIds.put(R.id.firstSeekBar, 50);
        sViewsWithIds.put(R.id.secondSeekBar, 51);
        sViewsWithIds.put(R.id.sixthTextView, 52);
        sViewsWithIds.put(R.id.fifthSeekBar, 53);
        sViewsWithIds.put(R.id.seventeenthLinearLayout, 54);
        sViewsWithIds.put(R.id.sixthSeekBar, 55);
        sViewsWithIds.put(R.id.secondTextView, 56);
        sViewsWithIds.put(R.id.fourthSeekBar, 57);
        sViewsWithIds.put(R.id.fourteenthLinearLayout, 58);
        sViewsWithIds.put(R.id.secondSwitch, 59);
        sViewsWithIds.put(R.id.tenthLinearLayout, 60);
        sViewsWithIds.put(R.id.secondCheckBox, 61);
        sViewsWithIds.put(R.id.thirdCheckBox, 62);
        sViewsWithIds.put(R.id.tenthSeekBar, 63);
        sViewsWithIds.put(R.id.seventhSeekBar, 64);
        sViewsWithIds.put(R.id.eighthSeekBar, 65);
        sViewsWithIds.put(R.id.thirdTextView, 66);
        sViewsWithIds.put(R.id.ninthSeekBar, 67);
        sViewsWithIds.put(R.id.sixteenthLinearLayout, 68);
        sViewsWithIds.put(R.id.tenthImageView, 69);
        sViewsWithIds.put(R.id.fourthCheckBox, 70);
        sViewsWithIds.put(R.id.seventhLinearLayout, 71);
        sViewsWithIds.put(R.id.fifthLinearLayout, 72);
        sViewsWithIds.put(R.id.firstTextView, 73);
        sViewsWithIds.put(R.id.sixthLinearLayout, 74);
        sViewsWithIds.put(R.id.twelfthLinearLayout, 75);
        sViewsWithIds.put(R.id.cropImageView, 76);
        sViewsWithIds.put(R.id.fifthTextView, 77);
        sViewsWithIds.put(R.id.seventhTextView, 78);
        sViewsWithIds.put(R.id.edgeLightView, 79);
    }
    // views
    @NonNull
    private final RelativeLayout mboundView0;

    public ActivityMainBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Finds the views before the private constructor runs. mapBindings walks root and stores
        // each view whose id is in sViewsWithIds at its slot, producing an Object array of length
        // 80.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 80, sIncludes, sViewsWithIds));
    }
    /**
     * Each cast picks the slot for one base parameter. For example, the fifthImageView argument
     * reads bindings[14] because the table maps fifthImageView to 14.
     */
    private ActivityMainBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The third argument, 0, is the number of observed local fields; with zero, onFieldChange
        // never has a field to handle.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[29]
            , (android.widget.LinearLayout) bindings[33]
            , (android.widget.LinearLayout) bindings[35]
            , (android.widget.LinearLayout) bindings[31]
            , (android.widget.CheckBox) bindings[48]
            , (android.widget.CheckBox) bindings[61]
            , (android.widget.CheckBox) bindings[62]
            , (android.widget.CheckBox) bindings[70]
            , (android.widget.CheckBox) bindings[49]
            , (com.sellarix.wallpaper.edge.views.EdgeLightView) bindings[79]
            , (com.sellarix.wallpaper.edge.views.CustomImage) bindings[1]
            , (com.sellarix.wallpaper.edge.views.SquareImageView) bindings[7]
            , (com.sellarix.wallpaper.edge.views.SquareImageView) bindings[8]
            , (com.sellarix.wallpaper.edge.views.SquareImageView) bindings[9]
            , (com.sellarix.wallpaper.edge.views.SquareImageView) bindings[10]
            , (com.sellarix.wallpaper.edge.views.SquareImageView) bindings[11]
            , (com.sellarix.wallpaper.edge.views.SquareImageView) bindings[12]
            , (android.widget.ImageView) bindings[22]
            , (com.theartofdev.edmodo.cropper.CropImageView) bindings[76]
            , (android.widget.ImageView) bindings[24]
            , (android.widget.ImageView) bindings[17]
            , (android.widget.ImageView) bindings[18]
            , (android.widget.ImageView) bindings[14]
            , (android.widget.ImageView) bindings[20]
            , (android.widget.ImageView) bindings[21]
            , (android.widget.ImageView) bindings[19]
            , (android.widget.ImageView) bindings[23]
            , (android.widget.ImageView) bindings[69]
            , (android.widget.ImageView) bindings[30]
            , (android.widget.ImageView) bindings[34]
            , (android.widget.ImageView) bindings[36]
            , (android.widget.ImageView) bindings[32]
            , (android.widget.FrameLayout) bindings[4]
            , (android.widget.LinearLayout) bindings[72]
            , (android.widget.LinearLayout) bindings[74]
            , (android.widget.LinearLayout) bindings[71]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.LinearLayout) bindings[47]
            , (android.widget.LinearLayout) bindings[60]
            , (android.widget.LinearLayout) bindings[39]
            , (android.widget.LinearLayout) bindings[75]
            , (android.widget.LinearLayout) bindings[45]
            , (android.widget.LinearLayout) bindings[58]
            , (android.widget.LinearLayout) bindings[37]
            , (android.widget.LinearLayout) bindings[68]
            , (android.widget.LinearLayout) bindings[54]
            , (android.widget.SeekBar) bindings[50]
            , (android.widget.SeekBar) bindings[51]
            , (android.widget.SeekBar) bindings[42]
            , (android.widget.SeekBar) bindings[57]
            , (android.widget.SeekBar) bindings[53]
            , (android.widget.SeekBar) bindings[55]
            , (android.widget.SeekBar) bindings[64]
            , (android.widget.SeekBar) bindings[65]
            , (android.widget.SeekBar) bindings[67]
            , (android.widget.SeekBar) bindings[63]
            , (android.widget.SeekBar) bindings[44]
            , (android.widget.SeekBar) bindings[43]
            , (android.widget.SeekBar) bindings[28]
            , (android.widget.SeekBar) bindings[27]
            , (android.widget.SeekBar) bindings[26]
            , (android.widget.SeekBar) bindings[25]
            , (android.widget.SeekBar) bindings[41]
            , (android.widget.SeekBar) bindings[40]
            , (android.widget.ScrollView) bindings[3]
            , (androidx.appcompat.widget.SwitchCompat) bindings[6]
            , (androidx.appcompat.widget.SwitchCompat) bindings[5]
            , (android.widget.Switch) bindings[46]
            , (android.widget.Switch) bindings[59]
            , (android.widget.Switch) bindings[38]
            , (com.dueeeke.tablayout.SlidingTabLayout) bindings[15]
            , (android.widget.TextView) bindings[73]
            , (android.widget.TextView) bindings[56]
            , (android.widget.TextView) bindings[66]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[77]
            , (android.widget.TextView) bindings[52]
            , (android.widget.TextView) bindings[78]
            , (androidx.viewpager.widget.ViewPager) bindings[13]
            );
        // Slot 0 holds the root, cast to RelativeLayout; the cast throws at construction if the
        // layout's root is another type.
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag("layout/activity_main_0");
        // Stores this binding on the root view, so a later lookup from that view finds this
        // instance.
        setRootTag(root);
        // Starts with the single dirty bit set and a rebind scheduled, so hasPendingBindings
        // reports true until executeBindings runs.
        invalidateAll();
    }

    /**
     * Replaces the flags rather than ORing them, which is enough because bit 0 is the only flag
     * this class defines.
     */
    @Override
    public void invalidateAll() {
        // The lock on this instance guards mDirtyFlags, so this write and the reads in
        // hasPendingBindings and executeBindings see one value. requestRebind is called after the
        // lock is released.
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    /**
     * Returns true while any dirty bit is set, including the all-ones starting value held before
     * the constructor's invalidateAll replaces it.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Accepts any variable id, stores nothing and reports true for every call; the class holds no
     * variable fields to assign.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    /**
     * Always false, because no fields are observed and so no change can require a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * There is no binding expression to evaluate, so this only clears the dirty flags, and
     * hasPendingBindings stays false until the next invalidateAll.
     */
    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
