package com.pelvaro.calendar.virtualconference.dialin;

import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;

import com.pelvaro.common.widget.ListChooserDialog;
import com.pelvaro.mail.droid.cigna.R;

import java.util.TreeSet;

/**
 * Dialog for presenting user list of available dial-in numbers
 */
public class DialInChooserDialog extends ListChooserDialog {

    /** Our name */
    static String TAG = "h";
    protected DialInChooserListener listener;

    @Override
    public Object itemFromBundle(Bundle b) {
        return fromBundle(b);
    }

    /**
     * Shows a dialog with a list of dial-in numbers
     * @param ctx Context to show dialog in
     * @param fm Fragment manager required to show dialog
     * @param numbers Set of numbers to show in dialog
     * @param filter True if numbers should be filtered for the users country
     */
    public static void show(Context ctx, FragmentManager fm, TreeSet<DialInNumber> numbers, boolean filter) {

        // Filter numbers for selected country, if requested
        TreeSet<DialInNumber> filteredNumbers = filterAvailable(numbers, filter);

        // Show this dialog
        DialInChooserDialog dialog = new DialInChooserDialog();
        dialog.setItems(filteredNumbers);
        dialog.showDialog(ctx, fm, TAG);
    }

    /**
     *  Filter the list of phone numbers for the user's country
     * @param numbers list of numbers to be filteres
     * @param filter  true if numbers should be filtered
     * @return the numbers leftover after filtering
     */
    static TreeSet<DialInNumber> filterAvailable(TreeSet<DialInNumber> numbers, boolean filter) {
        // Without filtering, the caller's set itself is returned rather than a copy.
        TreeSet<DialInNumber> filteredNumbers = numbers;

        if (filter) {
            // A fresh set keeps the caller's set unchanged; it may end up empty, in which case the
            // dialog shows its empty message.
            filteredNumbers = new TreeSet<DialInNumber>();

            for (DialInNumber number : numbers) {
                if (number.isNumberInUserCountry()) {
                    filteredNumbers.add(number);
                }
            }
        }
        return filteredNumbers;
    }

    @Override
    public void onMAMCreate(Bundle b) {
      super.onMAMCreate(b);

      // Check if we are called from an Activity which implements the
      // DialInChooserListener interface, and set the listener accordingly, else
      // throw an IllegalAccess error.
      if (getActivity() instanceof DialInChooserListener) {
        listener = ((DialInChooserListener)getActivity());
        if (listener == null) {
          throw new IllegalAccessError("Caller must implement appropriate interface");
        }
      }
    }

    public interface DialInChooserListener {
        void onNumberClicked(DialInNumber helper);
    }

    /* Conversion methods */

    /**
     * Instantiate a new dial-in number based on the elements found in Bundle
     */
    public DialInNumber fromBundle(Bundle bundle) {
        return DialInNumber.fromBundle(bundle);
    }

    /**
     * Creates a Bundle based on an existing dial-in number
     */
    @Override
    public Bundle toBundle(Object dialInNumber) {
        return ((DialInNumber)dialInNumber).toBundle();
    }

    /* Utility methods */

    @Override
    public String getEmptyMessage() {
        return getResources().getString(R.string.meeting_dial_in_error);
    }

    @Override
    public String getItemLabel(Object number) {
        return ((DialInNumber)number).describe(getActivity());
    }

    @Override
    public void onItemClicked(Object number) {
       listener.onNumberClicked((DialInNumber) number);
       dismiss();
    }

    @Override
    public String getListTitle() {
        return getResources().getString(R.string.dialin_number_chooser_list_title);
    }
}
