/*
 * Data-binding mapper for this module that binds no layouts of its own. Its layout-name table and
 * tag-required set are both empty, so both getDataBinder overloads return null and getLayoutId
 * returns 0. It only names binding-variable ids and hands the real binding work to the
 * base-adapter and SecureApps mappers returned by collectDependencies.
 */
package com.pelvaro.mail;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.pelvaro.secureappscommon.SecureAppsDataBinderMapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MailDataBinderMapper extends DataBinderMapper {
  private static class LayoutIds {
    /**
     * Created with capacity 0 and never filled, so every lookup misses.
     */
    static final HashMap<String, Integer> layoutIdsByName = new HashMap<String, Integer>(0);
  }

  private static class BrIds {
    /**
     * Maps BR ids to variable names, with id 0 as the catch-all "_all".
     */
    static final SparseArray<String> brIdNames = new SparseArray<String>(3);
    static {
      brIdNames.put(0, "_all");
      brIdNames.put(1, "ratingViewModel");
    }
  }

  /**
   * Empty, so get() returns the default 0 and the tag checks below never throw.
   */
  private static final SparseIntArray tagRequiredLayoutIds = new SparseIntArray(0);

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
                                       int layoutId) {
    if (tagRequiredLayoutIds.get(layoutId) > 0 && view.getTag() == null) {
      throw new RuntimeException("view must have a tag");
    }
    return null;
  }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        // A null or empty array returns null before views[0] is read.
        if (views == null || views.length == 0) {
            return null;
        }
        if (tagRequiredLayoutIds.get(layoutId) > 0 && views[0].getTag() == null) {
            throw new RuntimeException("view must have a tag");
        }
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        if (tag == null) {
            return 0;
        }
        Integer tmpVal = LayoutIds.layoutIdsByName.get(tag);
        // An unknown tag maps to 0, the same as a null tag.
        return tmpVal == null ? 0 : tmpVal;
    }

  @Override
  public String convertBrIdToString(int localId) {
    // Returns null for any id other than 0 and 1.
    String tmpVal = BrIds.brIdNames.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The base-adapter mapper is added first and the SecureApps mapper second.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new SecureAppsDataBinderMapper());
    return result;
  }
}
