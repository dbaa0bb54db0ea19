/*
 * Activity that fills an ordered map of external recipient addresses with five fixed test cases,
 * then serves that map to the external-recipient tracker and dialog callbacks. onMAMCreate builds
 * each case as a one-key map from an address to a list of EmailAddress entries whose display names
 * vary between repeated, mixed and null. It merges each case into the shared LinkedHashMap with
 * MessageCompose.mergeRecipients, then calls MessageCompose.sortAndDedupeRecipients once on the
 * whole map. The callbacks remove selected addresses, clear the map, store the send-enabled flag,
 * and give the same map object to a new SelectionPresenterImpl.
 */
package com.pelvaro.mail.utils;

import android.os.Bundle;

import com.pelvaro.email.activity.ExternalRecipientDialogFragment;
import com.pelvaro.email.activity.ExternalRecipientTracker;
import com.pelvaro.email.activity.MessageCompose;
import com.pelvaro.email.activity.SelectionContract;
import com.pelvaro.email.activity.SelectionPresenterImpl;
import com.pelvaro.emailcommon.mail.EmailAddress;
import com.pelvaro.mail.droid.cigna.R;
import com.microsoft.intune.mam.client.support.v7.app.MAMAppCompatActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

public class ExternalRecipientEmptyActivity extends MAMAppCompatActivity implements ExternalRecipientTracker.ExternalRecipientTrackerCallback, ExternalRecipientDialogFragment.ExternalRecipientDialogCallback {

    /**
     * Keyed by address string; each value holds every EmailAddress entry collected for that
     * address.
     */
    private HashMap<String, List<EmailAddress>> recipientsByAddress;
    /**
     * Despite its name, this holds the last value passed to setSendEnabled.
     */
    public boolean expanded = false;

    public HashMap<String, List<EmailAddress>> getRecipientsByAddress() {
        return recipientsByAddress;
    }

    public void setRecipientsByAddress(HashMap<String, List<EmailAddress>> recipientsByAddress) {
        this.recipientsByAddress = recipientsByAddress;
    }

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);

        setContentView(R.layout.external_recipient_empty_activity);

        // A LinkedHashMap keeps insertion order, so keys start out in merge order, recipient1
        // through recipient5, before the final sort step.
        setRecipientsByAddress(new LinkedHashMap<>());

        //Add the configured external addresses
        //Case 1
        {
            // Case 1: one address with two different display names plus one null name.
            List<EmailAddress> emails = new ArrayList<>();
            emails.add(new EmailAddress("recipient1@test.example", "Sender1"));
            emails.add(new EmailAddress("recipient1@test.example", "Sender1 To"));
            emails.add(new EmailAddress("recipient1@test.example", null));

            // Each case wraps its list in a fresh one-key map and passes it as the first argument,
            // with the shared map as the second.
            HashMap<String, List<EmailAddress>> recipientsByAddressToAdd = new HashMap<>();
            recipientsByAddressToAdd.put("recipient1@test.example", emails);

            MessageCompose.mergeRecipients(recipientsByAddressToAdd, getRecipientsByAddress());
        }

        //Case 2
        {
            // Case 2: two names, each appearing exactly twice.
            List<EmailAddress> emails = new ArrayList<>();
            emails.add(new EmailAddress("recipient2@test.example", "Sender2"));
            emails.add(new EmailAddress("recipient2@test.example", "Sender2"));
            emails.add(new EmailAddress("recipient2@test.example", "Sender2 To"));
            emails.add(new EmailAddress("recipient2@test.example", "Sender2 To"));

            HashMap<String, List<EmailAddress>> recipientsByAddressToAdd = new HashMap<>();
            recipientsByAddressToAdd.put("recipient2@test.example", emails);

            MessageCompose.mergeRecipients(recipientsByAddressToAdd, getRecipientsByAddress());
        }

        //Case 3
        {
            // Case 3: two different names mixed with three null names.
            List<EmailAddress> emails = new ArrayList<>();
            emails.add(new EmailAddress("recipient3@test.example", "Sender3"));
            emails.add(new EmailAddress("recipient3@test.example", null));
            emails.add(new EmailAddress("recipient3@test.example", "Sender3 To"));
            emails.add(new EmailAddress("recipient3@test.example", null));
            emails.add(new EmailAddress("recipient3@test.example", null));

            HashMap<String, List<EmailAddress>> recipientsByAddressToAdd = new HashMap<>();
            recipientsByAddressToAdd.put("recipient3@test.example", emails);

            MessageCompose.mergeRecipients(recipientsByAddressToAdd, getRecipientsByAddress());
        }


        //Case 4
        {
            // Case 4: five entries, all with null names.
            List<EmailAddress> emails = new ArrayList<>();
            emails.add(new EmailAddress("recipient4@test.example", null));
            emails.add(new EmailAddress("recipient4@test.example", null));
            emails.add(new EmailAddress("recipient4@test.example", null));
            emails.add(new EmailAddress("recipient4@test.example", null));
            emails.add(new EmailAddress("recipient4@test.example", null));

            HashMap<String, List<EmailAddress>> recipientsByAddressToAdd = new HashMap<>();
            recipientsByAddressToAdd.put("recipient4@test.example", emails);

            MessageCompose.mergeRecipients(recipientsByAddressToAdd, getRecipientsByAddress());
        }

        //Case 5
        {
            // Case 5: five identical entries with the same name.
            List<EmailAddress> emails = new ArrayList<>();
            emails.add(new EmailAddress("recipient5@test.example", "Sender5"));
            emails.add(new EmailAddress("recipient5@test.example", "Sender5"));
            emails.add(new EmailAddress("recipient5@test.example", "Sender5"));
            emails.add(new EmailAddress("recipient5@test.example", "Sender5"));
            emails.add(new EmailAddress("recipient5@test.example", "Sender5"));

            HashMap<String, List<EmailAddress>> recipientsByAddressToAdd = new HashMap<>();
            recipientsByAddressToAdd.put("recipient5@test.example", emails);

            MessageCompose.mergeRecipients(recipientsByAddressToAdd, getRecipientsByAddress());
        }


        // Runs once, after all five merges, over the whole map rather than per case.
        MessageCompose.sortAndDedupeRecipients(getRecipientsByAddress());
    }

    @Override
    public void onRemoveSelected(Set<String> set) {
        // Each string is used as a map key; HashMap.remove ignores any address that is not
        // present.
        for (String externalAddress : set) {
            getRecipientsByAddress().remove(externalAddress);
        }
    }

    @Override
    public void onRemoveAll() {
        // Empties the map in place, so anything already holding this map object sees it empty.
        getRecipientsByAddress().clear();
    }

    @Override
    public void setSendEnabled(boolean enabled) {
        expanded = enabled;
    }

    @Override
    public SelectionPresenterImpl createRecipientEditor(SelectionContract.SelectionView selectionView) {
        // Passes the activity's own map object to the presenter, not a copy.
        return new SelectionPresenterImpl(selectionView, getRecipientsByAddress());
    }
}
