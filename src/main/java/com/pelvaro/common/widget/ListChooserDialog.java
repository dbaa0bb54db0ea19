/*
 * Keeps the items in memory and mirrors them as Bundles in the fragment arguments, so that a
 * dialog recreated by the framework can rebuild its list through itemFromBundle. setItems fills
 * both copies. onMAMCreate restores the list from the arguments when the in-memory list is empty.
 * onCreateDialog then shows either the item labels or the empty message.
 */
package com.pelvaro.common.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;

import com.microsoft.intune.mam.client.app.MAMDialogFragment;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A dialog listing items for the user to pick one. Subclasses give each item's label, what a click
 * does, and how an item goes into and out of a Bundle, so the list survives the dialog's recreation.
 */
public abstract class ListChooserDialog extends MAMDialogFragment {

    private static final String ARG_ITEMS = "items";

    private final ArrayList<Object> items = new ArrayList<Object>();

    public abstract Object itemFromBundle(Bundle b);

    public abstract Bundle toBundle(Object item);

    public abstract String getEmptyMessage();

    public abstract String getItemLabel(Object item);

    public abstract void onItemClicked(Object item);

    public abstract String getListTitle();

    public void setItems(Collection<?> newItems) {
        items.clear();
        items.addAll(newItems);
        ArrayList<Bundle> bundles = new ArrayList<Bundle>();
        for (Object item : items) {
            bundles.add(toBundle(item));
        }
        Bundle args = new Bundle();
        args.putParcelableArrayList(ARG_ITEMS, bundles);
        // These arguments replace any set before. The framework refuses new arguments once the
        // fragment's state is saved, so setItems belongs before the dialog is shown.
        setArguments(args);
    }

    public void showDialog(Context ctx, FragmentManager fm, String tag) {
        show(fm, tag);
    }

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        // A fresh instance after recreation starts with an empty list, so only then are the items
        // rebuilt, in their saved order. An instance whose list is already filled keeps that list.
        if (items.isEmpty() && getArguments() != null) {
            ArrayList<Bundle> bundles = getArguments().getParcelableArrayList(ARG_ITEMS);
            if (bundles != null) {
                for (Bundle b : bundles) {
                    items.add(itemFromBundle(b));
                }
            }
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setTitle(getListTitle());
        if (items.isEmpty()) {
            builder.setMessage(getEmptyMessage());
        } else {
            CharSequence[] labels = new CharSequence[items.size()];
            for (int i = 0; i < labels.length; i++) {
                labels[i] = getItemLabel(items.get(i));
            }
            // which is the clicked label's index, and it is the same position in items because the
            // labels were built in list order.
            builder.setItems(labels, (dialog, which) -> onItemClicked(items.get(which)));
        }
        return builder.create();
    }
}
