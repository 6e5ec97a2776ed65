/*
 * Collects the show-themes layout's eight id-bearing views, plus the root, into a 9-slot array and
 * hands typed casts to ActivityShowThemesBindingBase. With no variables and no observed fields,
 * the rebinding cycle only sets, reports and clears one dirty bit, as in the main activity
 * binding.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.sellarix.wallpaper.R;

public class ActivityShowThemesBindingImpl extends ActivityShowThemesBindingBase  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // view ids mapped to their binding indices
        sViewsWithIds = new android.util.SparseIntArray();
        // Slots 1 to 8 hold the children. Most layout ids carry a showThemes prefix that the
        // matching fields drop; for instance, showThemesFirstImageView fills firstImageView.
        sViewsWithIds.put(R.id.separatorView, 1);
        sViewsWithIds.put(R.id.customViewPager, 2);
        sViewsWithIds.put(R.id.showThemesFirstLinearLayout, 3);
        sViewsWithIds.put(R.id.showThemesFirstImageView, 4);
        sViewsWithIds.put(R.id.showThemesThirdLinearLayout, 5);
        sViewsWithIds.put(R.id.showThemesThirdImageView, 6);
        sViewsWithIds.put(R.id.showThemesSecondLinearLayout, 7);
        sViewsWithIds.put(R.id.showThemesSecondImageView, 8);
    }

    public ActivityShowThemesBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Nine slots: the root at 0 plus the eight ids in the table.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private ActivityShowThemesBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The order of the casts must follow the base constructor. secondImageView reads slot 8
        // and thirdImageView reads slot 6, so the slots are not sequential.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[3]
            , (android.view.View) bindings[1]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.LinearLayout) bindings[5]
            , (com.sellarix.wallpaper.CustomViewPager) bindings[2]
            );
        // The base already stores the root as relativeLayout, so the tag goes on that field
        // instead of on a separate root field.
        this.relativeLayout.setTag("layout/activity_show_themes_0");
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Sets bit 0 and schedules a rebind; bit 0 is the only flag, so overwriting the flags loses
     * nothing.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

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
     * Reports true for every id without storing anything, since the class holds no variable
     * fields.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Only clears the flags under the lock; nothing is evaluated or written to a view.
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
