package app.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

/**
 * Concrete binding for the main activity layout. It declares no variables or observable fields, so
 * a binding pass only clears the dirty flag.
 */
public class ActivityMainBindingImpl extends ActivityMainBindingBase  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // No included layouts, so mapBindings resolves only views listed in sViewsWithIds.
        sIncludes = null;
        // view ids mapped to their binding indices
        sViewsWithIds = new android.util.SparseIntArray();
        // Each entry maps a view id to its slot in the bindings array. Slot 0 is the root and has
        // no entry, so the indices run from 1 to 79 with none repeated.
        sViewsWithIds.put(2131362249, 1);
        sViewsWithIds.put(2131362392, 2);
        sViewsWithIds.put(2131362921, 3);
        sViewsWithIds.put(2131362359, 4);
        sViewsWithIds.put(2131362923, 5);
        sViewsWithIds.put(2131362922, 6);
        sViewsWithIds.put(2131362250, 7);
        sViewsWithIds.put(2131362251, 8);
        sViewsWithIds.put(2131362252, 9);
        sViewsWithIds.put(2131362253, 10);
        sViewsWithIds.put(2131362254, 11);
        sViewsWithIds.put(2131362255, 12);
        sViewsWithIds.put(2131363379, 13);
        sViewsWithIds.put(2131362265, 14);
        sViewsWithIds.put(2131362931, 15);
        sViewsWithIds.put(2131363321, 16);
        sViewsWithIds.put(2131362263, 17);
        sViewsWithIds.put(2131362264, 18);
        sViewsWithIds.put(2131362268, 19);
        sViewsWithIds.put(2131362266, 20);
        sViewsWithIds.put(2131362267, 21);
        sViewsWithIds.put(2131362256, 22);
        sViewsWithIds.put(2131362269, 23);
        sViewsWithIds.put(2131362260, 24);
        sViewsWithIds.put(2131362822, 25);
        sViewsWithIds.put(2131362821, 26);
        sViewsWithIds.put(2131362820, 27);
        sViewsWithIds.put(2131362819, 28);
        sViewsWithIds.put(2131362012, 29);
        sViewsWithIds.put(2131362315, 30);
        sViewsWithIds.put(2131362015, 31);
        sViewsWithIds.put(2131362318, 32);
        sViewsWithIds.put(2131362013, 33);
        sViewsWithIds.put(2131362316, 34);
        sViewsWithIds.put(2131362014, 35);
        sViewsWithIds.put(2131362317, 36);
        sViewsWithIds.put(2131362402, 37);
        sViewsWithIds.put(2131362926, 38);
        sViewsWithIds.put(2131362396, 39);
        sViewsWithIds.put(2131362824, 40);
        sViewsWithIds.put(2131362823, 41);
        sViewsWithIds.put(2131362809, 42);
        sViewsWithIds.put(2131362818, 43);
        sViewsWithIds.put(2131362817, 44);
        sViewsWithIds.put(2131362400, 45);
        sViewsWithIds.put(2131362924, 46);
        sViewsWithIds.put(2131362394, 47);
        sViewsWithIds.put(2131362056, 48);
        sViewsWithIds.put(2131362060, 49);
        sViewsWithIds.put(2131362807, 50);
        sViewsWithIds.put(2131362808, 51);
        sViewsWithIds.put(2131363324, 52);
        sViewsWithIds.put(2131362811, 53);
        sViewsWithIds.put(2131362407, 54);
        sViewsWithIds.put(2131362812, 55);
        sViewsWithIds.put(2131363318, 56);
        sViewsWithIds.put(2131362810, 57);
        sViewsWithIds.put(2131362401, 58);
        sViewsWithIds.put(2131362925, 59);
        sViewsWithIds.put(2131362395, 60);
        sViewsWithIds.put(2131362057, 61);
        sViewsWithIds.put(2131362058, 62);
        sViewsWithIds.put(2131362816, 63);
        sViewsWithIds.put(2131362813, 64);
        sViewsWithIds.put(2131362814, 65);
        sViewsWithIds.put(2131363319, 66);
        sViewsWithIds.put(2131362815, 67);
        sViewsWithIds.put(2131362405, 68);
        sViewsWithIds.put(2131362314, 69);
        sViewsWithIds.put(2131362059, 70);
        sViewsWithIds.put(2131362391, 71);
        sViewsWithIds.put(2131362389, 72);
        sViewsWithIds.put(2131363317, 73);
        sViewsWithIds.put(2131362390, 74);
        sViewsWithIds.put(2131362397, 75);
        sViewsWithIds.put(2131362257, 76);
        sViewsWithIds.put(2131363323, 77);
        sViewsWithIds.put(2131363328, 78);
        sViewsWithIds.put(2131362172, 79);
    }
    // views
    @NonNull
    private final RelativeLayout mboundView0;

    public ActivityMainBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array size of 80 must be one more than the highest index in sViewsWithIds (79),
        // because slot 0 holds the root.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 80, sIncludes, sViewsWithIds));
    }
    private ActivityMainBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 observable local fields matches onFieldChange always returning false. Each cast index
        // must agree with sViewsWithIds, or construction fails with a ClassCastException.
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
        // The root lives in slot 0 and has no field in the base class, so it is kept here.
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // The tag names the layout so data binding can tie this root view to its binding class.
        this.mboundView0.setTag("layout/activity_main_0");
        // Stores this binding on the root view so it can later be looked up from the view.
        setRootTag(root);
        // Marks everything dirty and schedules the first binding pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Flag 0 is the only flag, because there are no variables to track separately.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Stays true from invalidateAll until executeBindings clears the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // The layout declares no variables, so any id is accepted and nothing is stored.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields exist, so a change never triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // There are no expressions to evaluate; clearing the flags makes hasPendingBindings
            // return false.
            mDirtyFlags = 0;
        }
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
