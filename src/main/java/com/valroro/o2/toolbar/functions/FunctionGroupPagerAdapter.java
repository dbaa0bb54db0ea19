/*
 * Pages through function groups from the function catalog, one page per group, each page a list of
 * that group's function names. Tapping a name passes it to onSelected, which forwards it to the
 * registered listener, if any. Page views are created and added to the container in
 * instantiateItem, serve as their own page keys, and are removed in destroyItem.
 */
package com.valroro.o2.toolbar.functions;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import citrix.android.content.Context;

import com.valroro.o2.api.R;
import com.valroro.o2.formula.UnaryFunctionNode;
import com.valroro.o2.toolbar.SelectionListener;
import com.valroro.o2.toolbar.SelectionSource;
import com.valroro.spreadsheet.functions.FunctionCatalog;
import androidx.viewpager.widget.PagerAdapter;

public class FunctionGroupPagerAdapter extends PagerAdapter
        implements SelectionSource
{
    private final LayoutInflater inflater;
    /**
     * Read once at construction; getCount, getPageTitle and createPage all index this same array,
     * so positions stay consistent.
     */
    private final UnaryFunctionNode[] functions;
    private SelectionListener selectionListener = null;

    public FunctionGroupPagerAdapter(LayoutInflater inflater) {
        super();
        
        this.inflater = inflater;
        this.functions = FunctionCatalog.getFunctions();
    }

    @Override
    public int getCount() {
        return functions.length;
    }

    @Override
    public CharSequence getPageTitle(int pos) {
        int titleId;
        
        UnaryFunctionNode function = functions[pos];
        // Maps the group node's function type to a title string resource; any other type falls
        // back to the general group title.
        switch (function.getFunction()) {
            case _fng_base_conversion:
                titleId = R.string.o2__function_group_base_conversion;
                break;
            case _fng_date_time:
                titleId = R.string.o2__function_group_date_time;
                break;
            case _fng_engineering:
                titleId = R.string.o2__function_group_engineering;
                break;
            case _fng_finantial:
                titleId = R.string.o2__function_group_financial;
                break;
            case _fng_logical:
                titleId = R.string.o2__function_group_logical;
                break;
            case _fng_lookup_and_reference:
                titleId = R.string.o2__function_group_lookup_and_reference;
                break;
            case _fng_mathematics:
                titleId = R.string.o2__function_group_mathematical;
                break;
            case _fng_statistics:
                titleId = R.string.o2__function_group_statistical;
                break;
            case _fng_string:
                titleId = R.string.o2__function_group_string;
                break;
            case _fng_trignometry:
                titleId = R.string.o2__function_group_trigonometric;
                break;
            default:
                titleId = R.string.o2__function_group_general;
        }

        return Context.getString(inflater.getContext(), titleId);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The created view itself is the page key that isViewFromObject compares against.
        return createPage(container, position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the page view created in createPage, the object returned by instantiateItem.
        citrix.android.view.ViewGroup.removeView(container, (View) object);       
    }

    @Override
    public void onSelected(String modStyle) {
        // With no listener set, selections are dropped.
        if(selectionListener != null) {
            selectionListener.onSelected(modStyle);
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return object.equals(view);
    }

    /**
     * Inflates the function list of the group at the given position and adds it to the container.
     */
    public View createPage(ViewGroup container, final int position) {
        final UnaryFunctionNode function = functions[position];
        
        // Create the list and attach an adapter to it
        View view = inflater.inflate(R.layout.o2__spreadsheet_toolbar_functions_list,
                container, false);
        ListView list = (ListView)citrix.android.view.View.findViewById(view, android.R.id.list);
        View empty = citrix.android.view.View.findViewById(view, android.R.id.empty);
        // The empty view is used only if the layout provides one; the list then shows it when the
        // group has no functions.
        if (empty != null) {
            list.setEmptyView(empty);
        }
        // The list items are this group's function names; tapping a row passes its name string up
        // through onSelected.
        final ArrayAdapter<String> adapter =
                new ArrayAdapter<String>(this.inflater.getContext(), android.R.layout.simple_list_item_1, 
                    android.R.id.text1, FunctionCatalog.getFunctionNames(function));
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> av, View view, int i, long l) {
                onSelected((String)adapter.getItem(i));
            }
        });
        // The page was inflated with attachToRoot false, so it is added to the container here
        // exactly once.
        citrix.android.view.ViewGroup.addView(container, view);
        
        return view;
    }

    @Override
    public void setSelectionListener(SelectionListener listener) {
        this.selectionListener = listener;
    }
    
}
