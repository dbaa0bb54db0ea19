/*
 * Connects the rating dialog layout to its generated binding class for the data binding framework.
 * getLayoutId turns a view tag into the layout resource id. getDataBinder checks that the view's
 * tag matches that layout and then creates RatingDialogBindingImpl. convertBrIdToString turns
 * property ids 0 and 1 into their names. collectDependencies adds the base adapters mapper, so the
 * framework can ask it about layouts this mapper does not know.
 */
package com.pelvaro.secureappscommon;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.library.baseAdapters.DataBinderMapperImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SecureAppsDataBinderMapper extends DataBinderMapper {

    /**
     * Maps a layout resource id to a local case number; SparseIntArray.get returns 0 for absent
     * keys, so 0 means the layout is not handled here.
     */
    private static final SparseIntArray LAYOUT_IDS = new SparseIntArray(1);

    static {
        LAYOUT_IDS.put(ResourceIds.LayoutIds.rating_dialog, 1);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // For an unknown layout this returns null, which lets the framework try the mappers listed
        // in collectDependencies.
        int localizedLayoutId = LAYOUT_IDS.get(layoutId);
        if (localizedLayoutId > 0) {
            Object tag = view.getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            switch (localizedLayoutId) {
                case 1: {
                    // A known layout whose tag does not match exactly throws rather than returning
                    // null, so a wrong tag is reported instead of silently yielding no binding.
                    if ("layout/rating_dialog_0".equals(tag)) {
                        return new com.pelvaro.secureappscommon.databinding.RatingDialogBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for rating_dialog is invalid. Received: " + tag);
                }
            }
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] businessObjectView, int layoutId) {
        if (businessObjectView == null || businessObjectView.length == 0) {
            return null;
        }
        int localizedLayoutId = LAYOUT_IDS.get(layoutId);
        if (localizedLayoutId > 0) {
            Object tag = businessObjectView[0].getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        int layoutId = 0;
        if (tag == null) {
            return layoutId;
        }
        // An unknown tag leaves the result at 0, the value the framework treats as no layout.
        Integer localizedLayoutId = LayoutIdLookup.LAYOUT_TAGS.get(tag);
        if (localizedLayoutId != null) {
            layoutId = localizedLayoutId.intValue();
        }
        return layoutId;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // Returns null for any id other than 0 or 1.
        String tmpBrId = BindingNameLookup.ID_NAMES.get(localId);
        return tmpBrId;
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
        result.add(new DataBinderMapperImpl());
        return result;
    }

    private static class LayoutIdLookup {

        static final HashMap<String, Integer> LAYOUT_TAGS = new HashMap<String, Integer>(1);

        static {
            LAYOUT_TAGS.put("layout/rating_dialog_0", ResourceIds.LayoutIds.rating_dialog);
        }
    }

    private static class BindingNameLookup {

        static final SparseArray<String> ID_NAMES = new SparseArray<String>(3);

        static {
            ID_NAMES.put(0, "_all");
            ID_NAMES.put(1, "ratingViewModel");
        }
    }
}
