/*
 * Maps six layout resources to their data-binding classes and back. getDataBinder turns a layout
 * id into a local number 1 to 6 through INTERNAL_LAYOUT_ID_LOOKUP. It builds the matching binding
 * only when the root view's tag is that layout's "layout/<name>_0" string, and throws otherwise.
 * getLayoutId does the reverse lookup from tag to layout id through InnerLayoutIdLookup, and
 * convertBrIdToString names binding ids through InnerBrLookup. Layouts outside the six give null
 * or 0.
 */
package com.sellarix.wallpaper;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.databinding.ActivityMainBindingImpl;
import app.databinding.ActivityShowThemesBindingImpl;
import app.databinding.AdContainerBinding;
import app.databinding.SettingFragmentBinding;
import app.databinding.ThemeFragmentBinding;
import app.databinding.ThemeRecyclerBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local numbers start at 1 because SparseIntArray.get returns 0 for an absent key, which
   * getDataBinder reads as an unknown layout.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(6);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_main_edge, 1);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_show_themes, 2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_home, 3);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_setting, 4);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_theme_new, 5);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_banner_ads, 6);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // A layout known here but inflated without a tag fails hard instead of returning null.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  1: {
          if ("layout/activity_main_edge_0".equals(tag)) {
            return new ActivityMainBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_main_edge is invalid. Received: " + tag);
        }
        case  2: {
          if ("layout/activity_show_themes_0".equals(tag)) {
            return new ActivityShowThemesBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_show_themes is invalid. Received: " + tag);
        }
        case  3: {
          if ("layout/fragment_home_0".equals(tag)) {
            // fragment_home is bound by ThemeFragmentBinding, and fragment_theme_new in case 5 by
            // ThemeRecyclerBinding; these class names do not follow the layout names.
            return new ThemeFragmentBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_home is invalid. Received: " + tag);
        }
        case  4: {
          if ("layout/fragment_setting_0".equals(tag)) {
            return new SettingFragmentBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_setting is invalid. Received: " + tag);
        }
        case  5: {
          if ("layout/fragment_theme_new_0".equals(tag)) {
            return new ThemeRecyclerBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_theme_new is invalid. Received: " + tag);
        }
        case  6: {
          if ("layout/layout_banner_ads_0".equals(tag)) {
            return new AdContainerBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_banner_ads is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  /**
   * Never builds a binding: it returns null for every input, and throws only when a known layout's
   * first view has no tag.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag gives 0, the same value as an unknown tag, meaning no layout.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Only id 0, "_all", is registered; SparseArray.get returns null for any other id.
    return InnerBrLookup.sKeys.get(localId);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // No other mapper is chained, so the list is empty.
    return new ArrayList<DataBinderMapper>(1);
  }

  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      sKeys.put(0, "_all");
    }
  }

  /**
   * Keys must match the tag strings checked in getDataBinder, so the two tables have to change
   * together.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(6);

    static {
      sKeys.put("layout/activity_main_edge_0", R.layout.activity_main_edge);
      sKeys.put("layout/activity_show_themes_0", R.layout.activity_show_themes);
      sKeys.put("layout/fragment_home_0", R.layout.fragment_home);
      sKeys.put("layout/fragment_setting_0", R.layout.fragment_setting);
      sKeys.put("layout/fragment_theme_new_0", R.layout.fragment_theme_new);
      sKeys.put("layout/layout_banner_ads_0", R.layout.layout_banner_ads);
    }
  }
}
