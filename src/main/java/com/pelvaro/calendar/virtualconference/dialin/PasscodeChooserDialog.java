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
public class PasscodeChooserDialog extends ListChooserDialog {

    /** Our name */
    static String TAG = "g";
    protected PasscodeChooserListener listener;
    /**
     * Static, so the selection survives dialog recreation but is shared by every instance; each
     * show call resets or sets it.
     */
    private static DialInNumber selectedNumber = null;

    @Override
    public Object itemFromBundle(Bundle b) {
        return fromBundle(b);
    }

    /**
     * Shows a dialog with a list of dial-in numbers
     * @param ctx Context to show dialog in
     * @param fm Fragment manager required to show dialog
     * @param numbers Set of numbers to show in dialog
     */
    public static void show(Context ctx, FragmentManager fm, TreeSet<LabeledNumber> numbers) {
        // Show this dialog
        PasscodeChooserDialog dialog = new PasscodeChooserDialog();
        dialog.setItems(numbers);
        dialog.showDialog(ctx, fm, TAG);
        // Set after showing, so a stale selection from an earlier dialog never carries over.
        selectedNumber = null;
    }

    /**
     * Shows a dialog with a list of dial-in numbers and remembers which phone number was selected
     * @param ctx Context to show dialog in
     * @param fm Fragment manager required to show dialog
     * @param numbers Set of numbers to show in dialog
     * @param selection  Phone number selected
     */
    public static void showWithSelection(Context ctx, FragmentManager fm, TreeSet<LabeledNumber> numbers, DialInNumber selection) {
        // Show this dialog
        PasscodeChooserDialog dialog = new PasscodeChooserDialog();
        dialog.setItems(numbers);
        dialog.showDialog(ctx, fm, TAG);
        selectedNumber = selection;
    }

    @Override
    public void onMAMCreate(Bundle b) {
      super.onMAMCreate(b);

      // Check if we are called from an Activity which implements the
      // PasscodeChooserListener interface, and set the listener accordingly, else
      // throw an IllegalAccess error.
      if (getActivity() instanceof PasscodeChooserListener) {
        listener = ((PasscodeChooserListener)getActivity());
        if (listener == null) {
          throw new IllegalAccessError("Caller must implement appropriate interface");
        }
      }
    }

    public interface PasscodeChooserListener {
        public void setSelectedPhoneNumber(DialInNumber dialInNumber);
        public void onNumberClicked(LabeledNumber number);
    }

    /* Conversion methods */

    /**
     * Instantiate a new object based on the elements found in Bundle
     */
    public LabeledNumber fromBundle(Bundle bundle) {
        // Keys must match those written by toBundle; a missing key throws a NullPointerException.
        return new LabeledNumber(bundle.get("passcode").toString(), bundle.get("dialInString").toString());
    }

    /**
     * Creates a Bundle based on an existing element object
     */
    @Override
    public Bundle toBundle(Object dialInNumber) {
        Bundle result = new Bundle();
        LabeledNumber lNumber = (LabeledNumber) dialInNumber;
        result.putString("passcode", lNumber.getLabel());
        result.putString("dialInString", lNumber.getNumber());
        return result;
    }

    /* Utility methods */

    @Override
    public String getEmptyMessage() {
        return getResources().getString(R.string.no_dial_in_number_error);
    }

    @Override
    public String getItemLabel(Object number) {
        return ((LabeledNumber)number).getLabel();
    }

    @Override
    public void onItemClicked(Object number) {
       // The remembered phone number is delivered before the passcode click so the listener has
       // both, and is cleared after one use.
       if (selectedNumber != null) {
           listener.setSelectedPhoneNumber((selectedNumber));
           selectedNumber = null;
       }
       listener.onNumberClicked((LabeledNumber) number);
       dismiss();
    }

    @Override
    public String getListTitle() {
        return getResources().getString(R.string.passcode_chooser_list_title);
    }
}
