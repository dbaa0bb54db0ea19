package com.pelvaro.chips.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.MultiAutoCompleteTextView;

import com.pelvaro.email.BlockedSenderFilter;
import com.pelvaro.email.activity.CertificateValidator;
import com.pelvaro.emailcommon.mail.EmailAddress;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Recipient field of the compose screen: a comma-separated address list whose entries are the
 * field's recipients. Recipients outside the organisation's domains (as the external recipient
 * manager tells) are reported by domain, and can be removed by domain or address.
 */
public class ChipsEditTextView extends MultiAutoCompleteTextView {

    /** Told when the user asks for the actions of one recipient of the field, and of its recipients' changes. */
    public interface Callback {
        void showRecipientActions(CharSequence emailAddress, ChipsEditTextView field);

        CertificateValidator.ValidationStatus checkRecipientStatus(String emailAddress);

        void onRecipientRemoved(String emailAddress);

        boolean isSmimeActive();

        boolean isAccountSelectable();

        void onAddressAdded(String email);
    }

    private BlockedSenderFilter externalRecipientManager;
    private Callback callback;
    private int popupParentId = NO_ID;
    private String selectedAddress;

    public ChipsEditTextView(Context context) {
        super(context);
        setTokenizer(new CommaTokenizer());
    }

    public ChipsEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTokenizer(new CommaTokenizer());
    }

    public void setExternalRecipientManager(BlockedSenderFilter manager) {
        this.externalRecipientManager = manager;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setPopupParams(int popupParentId) {
        this.popupParentId = popupParentId;
    }

    /** The field's recipients, in the order written. */
    public List<EmailAddress> getRecipients() {
        List<EmailAddress> list = new ArrayList<>();
        EmailAddress[] parsed = EmailAddress.parse(getText().toString());
        if (parsed != null) {
            for (EmailAddress address : parsed) {
                list.add(address);
            }
        }
        return list;
    }

    /** External recipients of the field, grouped by their domain. */
    public Map<String, List<EmailAddress>> getAllExternalRecipients() {
        Map<String, List<EmailAddress>> result = new LinkedHashMap<>();
        if (externalRecipientManager == null) {
            return result;
        }
        for (EmailAddress address : getRecipients()) {
            if (externalRecipientManager.isAllowed(address.getAddress())) {
                String domain = domainOf(address);
                List<EmailAddress> list = result.get(domain);
                if (list == null) {
                    list = new ArrayList<>();
                    result.put(domain, list);
                }
                list.add(address);
            }
        }
        return result;
    }

    /** Removes the recipients whose domain or address is one of the selections. */
    public void removeExternalRecipients(Set<String> selections) {
        List<EmailAddress> kept = new ArrayList<>();
        for (EmailAddress address : getRecipients()) {
            String addr = address.getAddress() == null ? "" : address.getAddress().toLowerCase(Locale.US);
            if (!selections.contains(domainOf(address)) && !selections.contains(addr)
                    && !selections.contains(address.getAddress())) {
                kept.add(address);
            }
        }
        setRecipients(kept);
    }

    public void removeAllExternalRecipients() {
        if (externalRecipientManager == null) {
            return;
        }
        List<EmailAddress> kept = new ArrayList<>();
        for (EmailAddress address : getRecipients()) {
            if (!externalRecipientManager.isAllowed(address.getAddress())) {
                kept.add(address);
            }
        }
        setRecipients(kept);
    }

    /** Appends one recipient to the field. */
    public void addRecipient(String address, String displayName) {
        if (TextUtils.isEmpty(address)) {
            return;
        }
        List<EmailAddress> list = getRecipients();
        list.add(new EmailAddress(address, TextUtils.isEmpty(displayName) ? null : displayName));
        setRecipients(list);
        if (callback != null) {
            callback.onAddressAdded(address);
        }
    }

    /** Marks the recipient whose actions are shown; the field tells the callback. */
    public void selectChip(String address) {
        selectedAddress = address;
        if (callback != null) {
            callback.showRecipientActions(address, this);
        }
    }

    public void clearSelectedChip() {
        selectedAddress = null;
    }

    /** Removes the recipient whose actions are shown; false when none is selected or it is gone. */
    public boolean removeSelectedChip() {
        if (selectedAddress == null) {
            return false;
        }
        List<EmailAddress> kept = new ArrayList<>();
        boolean removed = false;
        for (EmailAddress address : getRecipients()) {
            if (!removed && selectedAddress.equalsIgnoreCase(address.getAddress())) {
                removed = true;
            } else {
                kept.add(address);
            }
        }
        String removedAddress = selectedAddress;
        selectedAddress = null;
        if (removed) {
            setRecipients(kept);
            if (callback != null) {
                callback.onRecipientRemoved(removedAddress);
            }
        }
        return removed;
    }

    /** Re-writes the recipients, so a change in how they are shown is picked up. */
    public void refreshChips() {
        setRecipients(getRecipients());
    }

    private void setRecipients(List<EmailAddress> list) {
        StringBuilder text = new StringBuilder();
        for (EmailAddress address : list) {
            text.append(address.toString()).append(", ");
        }
        setText(text.toString());
        setSelection(length());
    }

    private static String domainOf(EmailAddress address) {
        String addr = address.getAddress();
        int at = addr == null ? -1 : addr.lastIndexOf('@');
        return at < 0 ? "" : addr.substring(at + 1).toLowerCase(Locale.US);
    }
}
