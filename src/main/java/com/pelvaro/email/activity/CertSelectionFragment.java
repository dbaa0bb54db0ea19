/*
 * Lets the user choose which S/MIME certificate an account uses for one operation, signing or
 * encryption, and switch that operation on or off. onMAMCreate reads the account and operation
 * from saved state or from createArguments. Every resume reloads the account's credentials on a
 * background task and rebuilds the list, marking one row as current. Taps move the current mark.
 * onMAMPause writes the chosen credential in the background and stores the switch state into the
 * account. A row's info icon reports its credential id to the CertSelectionListener.
 */
package com.pelvaro.email.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.pelvaro.analytics3.UserActionTracker;
import com.pelvaro.email.activity.setup.AccountSetupHelper;
import com.pelvaro.emailcommon.provider.Account;
import com.pelvaro.emailcommon.provider.EmailContent;
import com.pelvaro.mail.droid.cigna.R;
import com.pelvaro.smime.SMimeCredentialsManager;
import com.pelvaro.smime.conscrypt.NativeCrypto;
import com.microsoft.intune.mam.client.app.MAMFragment;

import java.util.ArrayList;
import java.util.List;

public class CertSelectionFragment extends MAMFragment implements
        AdapterView.OnItemClickListener {

    /**
     * -1 means no account id has been read yet; onMAMSaveInstanceState skips saving it in that
     * case.
     */
    private long accountId= -1;
    /**
     * Row whose isCurrent flag is set; this is the credential written as in use when the fragment
     * pauses.
     */
    private CertItem selectedCert;
    private NativeCrypto.OperationType operationType = NativeCrypto.OperationType.NONE;

    private Switch operationSwitch;
    private ListView certList;
    /**
     * Same list object the adapter reads, so flag changes made in onItemClick show up when the
     * adapter redraws.
     */
    private ArrayList<CertItem> certs;
    private CertAdapter certAdapter;
    /**
     * Starts as the no-op listener so onCertInfoClicked has something to call before setListener
     * runs.
     */
    private CertSelectionListener listener = NoOpCertSelectionListener.EMPTY;

    /**
     * The operation is stored by ordinal under "requestCode", which onMAMCreate and
     * getOperationType read back; "enabled" drives the switch and list visibility in
     * onMAMCreateView.
     */
    public static Bundle createArguments(Account account,
                                         NativeCrypto.OperationType operationType,
                                         boolean enabled) {
        Bundle args = new Bundle();
        args.putLong("accountId", account.getId());
        args.putInt("requestCode", operationType.ordinal());
        args.putBoolean("enabled", enabled);

        return args;
    }

    public interface CertSelectionListener {
        void onCertSelected(long certId);
    }

    public static class NoOpCertSelectionListener implements CertSelectionListener {

        public static final CertSelectionListener EMPTY = new NoOpCertSelectionListener();

        @Override
        public void onCertSelected(long certId) {
            // intentional no-op
        }
    }

    public void setListener(CertSelectionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        int requestCode;
        // Saved state wins over arguments, so the restored selectedCert can be matched by id when
        // onMAMResume reloads the list.
        if (savedInstanceState != null) {
            requestCode = savedInstanceState.getInt("requestCode");
            accountId = savedInstanceState.getLong("accountId");
            selectedCert = savedInstanceState.getParcelable("selectedRow");
            certs = savedInstanceState.getParcelableArrayList("rows");
            // If no rows were saved, certs is null and the adapter reports zero rows until
            // showCredentials replaces it.
            certAdapter = new CertAdapter(getActivity(), certs);
        } else {
            requestCode = getArguments().getInt("requestCode");
            accountId = getArguments().getLong("accountId");
        }

        // Only signing and encryption are accepted and any other code throws, so the fragment
        // never runs with operation NONE; the code is then used directly as an index into
        // values().
        if (requestCode == NativeCrypto.OperationType.SIGNING.getValue()
                || requestCode == NativeCrypto.OperationType.ENCRYPTION.getValue()) {
            operationType = NativeCrypto.OperationType.values()[requestCode];
        } else {
            throw new IllegalArgumentException("Request code should be either of signing/encryption");
        }
    }

    @Override
    public void onMAMResume() {
        super.onMAMResume();
        // Runs on the shared thread pool and rebuilds the list on every resume; onPostExecute
        // applies the result on the main thread.
        LoadCertsTask loadCertsTask = new LoadCertsTask(getActivity());
        loadCertsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public View onMAMCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View root = inflater.inflate(R.layout.account_cert_selection, null);

        // One result intent is reused for every switch change: the activity result carries it
        // while the operation is on and carries no data while it is off.
        final Intent result = citrix.android.content.Intent.createObject();

        certList = (ListView) ViewUtils.findRequiredViewIn(root, R.id.cert_list);
        certList.setOnItemClickListener(this);
        certList.setVisibility(getArguments().getBoolean("enabled") ? View.VISIBLE : View.INVISIBLE);

        operationSwitch = (Switch) ViewUtils.findRequiredViewIn(root, R.id.smime_operation);
        operationSwitch.setText(operationType == NativeCrypto.OperationType.SIGNING ? R.string.smime_sign : R.string.smime_encryption);
        operationSwitch.setChecked(getArguments().getBoolean("enabled"));
        // The result is set up front so the activity returns RESULT_OK even if the user never
        // touches the switch.
        getActivity().setResult(Activity.RESULT_OK, getArguments().getBoolean("enabled") ? result : null);
        final CertSelectionFragment certSelectionFragment = this;
        operationSwitch.setOnCheckedChangeListener((compoundButton, checked) -> {
            UserActionTracker.trackToggle(compoundButton, checked);
            certSelectionFragment.certList.setVisibility(checked ? View.VISIBLE : View.GONE);
            final Activity activity = getActivity();
            // getActivity() can be null once the fragment is detached, so the result is only set
            // when an activity is attached and not finishing.
            if (activity != null && !activity.isFinishing()) {
                activity.setResult(Activity.RESULT_OK, checked ? result : null);
            }
        });

        return root;
    }

    @Override
    public void onMAMSaveInstanceState(Bundle outState) {
        super.onMAMSaveInstanceState(outState);
        // Only values that differ from their defaults are saved; an empty list is not saved, which
        // leaves certs null after a restore.
        if (accountId != -1) {
            outState.putLong("accountId", accountId);
        }
        if (operationType != NativeCrypto.OperationType.NONE) {
            outState.putInt("requestCode", operationType.ordinal());
        }
        if (selectedCert != null) {
            outState.putParcelable("selectedRow", selectedCert);
        }
        if (certs != null && certs.size() > 0) {
            outState.putParcelableArrayList("rows", certs);
        }
    }

    @Override
    public void onMAMPause() {
        // The in-use credential is written asynchronously, using the account id, operation and row
        // passed in at this point.
        if (selectedCert != null) {
            UpdateCredentialTask updateCredentialTask = new UpdateCredentialTask(getActivity(), accountId, operationType, selectedCert);
            updateCredentialTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        // The account is re-read by id, and only the flag matching this fragment's operation is
        // set from the switch before the account is written back.
        final Account account = Account.restoreAccountWithId(getActivity(), accountId);
        if (operationType == NativeCrypto.OperationType.SIGNING) {
            account.setSigningEnabled(operationSwitch.isChecked());
        }
        if (operationType == NativeCrypto.OperationType.ENCRYPTION) {
            account.setEncryptionEnabled(operationSwitch.isChecked());
        }
        account.update(getActivity(), AccountSetupHelper.buildAccountValues(account));
        super.onMAMPause();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        UserActionTracker.trackItemClick(parent, view, position, id);
        if (certAdapter != null) {
            // selectedPosition is the last position getView drew with a current row, so tapping
            // the already current row does nothing. Example: with A current and B not, tapping B
            // clears A's flag, sets B's and redraws.
            if (position != certAdapter.getSelectedPosition()) {
                if (selectedCert != null) {
                    selectedCert.isCurrent = false;
                }
                selectedCert = certs.get(position);
                selectedCert.isCurrent = true;
                certAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Prefers the ordinal stored in the arguments and falls back to the field only when the
     * fragment has no arguments.
     */
    public NativeCrypto.OperationType getOperationType() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            int requestCode = arguments.getInt("requestCode");
            return NativeCrypto.OperationType.values()[requestCode];
        }
        return operationType;
    }

    /**
     * Keeps its own reference to the fragment's row list instead of using the base class storage;
     * getCount and getItem both read that list.
     */
    private class CertAdapter extends ArrayAdapter {

        private int selectedPosition = -1;
        private ArrayList<CertItem> certs;

        @Override
        public Object getItem(int position) {
            return getCert(position);
        }

        CertAdapter(Context context, ArrayList<CertItem> certs) {
            super(context, R.layout.irm_template_item_view);
            this.certs = certs;
        }

        /**
         * Returns null when there is no list, the row itself for positions inside the list, and
         * defers to the base adapter otherwise.
         */
        public CertItem getCert(int position) {
            if (certs == null) {
                return null;
            }
            // 返回能显示的证书
            else if (position < certs.size()) {
                return certs.get(position);
            }
            else {
                return (CertItem) super.getItem(position);
            }
        }

        @Override
        public int getCount() {
            return certs != null ? certs.size() : 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CertViewHolder holder;
            // A newly inflated row stores its looked-up children in its tag, and a recycled row
            // gets them back from the tag.
            if(convertView == null) {
                LayoutInflater inflater = (LayoutInflater) citrix.android.content.Context.getSystemService(getContext(),
                        Context.LAYOUT_INFLATER_SERVICE);
                holder = new CertViewHolder();
                convertView = inflater.inflate(R.layout.irm_template_item_view, parent, false);
                holder.selectedIcon = (ImageView) ViewUtils.findRequiredViewIn(convertView, R.id.selected_image);
                holder.nameText = (TextView) ViewUtils.findRequiredViewIn(convertView, R.id.template_name);
                holder.infoIcon = (ImageView) ViewUtils.findRequiredViewIn(convertView, R.id.information_view);

                final Object tempHolder = holder;
                convertView.setTag(tempHolder);
            }
            else{
                final Object tempHolder = convertView.getTag();
                holder = (CertViewHolder)tempHolder;
            }
            final CertItem cert = getCert(position);
            holder.selectedIcon.setVisibility(cert.isCurrent ? View.VISIBLE : View.INVISIBLE);
            // Drawing a current row is what records selectedPosition, which onItemClick compares
            // against.
            if (cert.isCurrent) {
                selectedPosition = position;
            }
            holder.nameText.setText(cert.certName);
            holder.infoIcon.setTag(cert);
            // The click handler is rebound on every bind, so a recycled row always reports the
            // certificate it currently shows.
            holder.infoIcon.setOnClickListener(v -> onCertInfoClicked(cert, v));
            return convertView;
        }

        private void onCertInfoClicked(CertItem item, View clickedView) {
            UserActionTracker.trackViewClick(clickedView);
            listener.onCertSelected(item.id);
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }

        class CertViewHolder {
            ImageView selectedIcon;
            TextView nameText;
            ImageView infoIcon;
        }
    }

    /**
     * Not static, so it reads accountId and operationType from the fragment and writes certs,
     * selectedCert and certAdapter back into it.
     */
    private class LoadCertsTask extends AsyncTask<Void, Void, List<EmailContent.SMimeCredential>> {

        private final Context context;

        LoadCertsTask(Context context) {
            this.context = context;
        }

        @Override
        protected List<EmailContent.SMimeCredential> doInBackground(Void... voids) {
            return SMimeCredentialsManager.getInstance(context, accountId).getAllCredentials(context, operationType, accountId);
        }

        @Override
        protected void onPostExecute(List<EmailContent.SMimeCredential> smimeCredentials) {
            showCredentials(smimeCredentials);
        }

        protected void showCredentials(List<EmailContent.SMimeCredential> credentials) {
            // A fresh list replaces the old one, so flags set by earlier taps are dropped;
            // previousCert keeps the old selection so it can be matched by id.
            certs = new ArrayList<>();
            final CertItem previousCert = selectedCert;
            selectedCert = null;
            if (credentials != null) {
                for (EmailContent.SMimeCredential credentialInfo : credentials) {
                    CertItem item = new CertItem(credentialInfo.getId(), credentialInfo.certificateFileName, credentialInfo.inUse);
                    certs.add(item);

                    // A credential already marked in use becomes the selection; if several are
                    // marked, the last one wins.
                    if (item.isCurrent) {
                        selectedCert = item;
                    }
                }

            }
            // With no credentials the switch is forced off and disabled and the list is hidden, so
            // onMAMPause stores this operation as disabled.
            if (certs.isEmpty()) {
                operationSwitch.setChecked(false);
                operationSwitch.setEnabled(false);
                certList.setVisibility(View.INVISIBLE);
            }
            else {
                // If no credential is in use, the earlier selection is kept when it is still listed,
                // otherwise the first one is selected by default. onMAMPause will then persist it
                // as the credential in use.
                if (selectedCert == null && previousCert != null) {
                    // Example: rows with ids 5 and 7, none in use, previous selection id 7 marks
                    // and selects row 7; with a previous id of 9 nothing matches, and row 5 is
                    // picked below.
                    for (CertItem item : certs) {
                        if (item.id == previousCert.id) {
                            item.isCurrent = true;
                            selectedCert = item;
                        }
                    }
                }
                if (selectedCert == null) {
                    certs.get(0).isCurrent = true;
                    selectedCert = certs.get(0);
                }
                // A new adapter is built on each load, which resets selectedPosition until getView
                // draws the current row.
                certAdapter = new CertAdapter(context, certs);
                certList.setAdapter(certAdapter);
            }
        }
    }

    /**
     * Static, so it keeps no reference to the fragment and works only from the values given to its
     * constructor.
     */
    private static class UpdateCredentialTask extends AsyncTask<Void, Void, Void> {

        private final Context context;
        private long accountId;
        private NativeCrypto.OperationType operationType;
        private CertItem cert;

        UpdateCredentialTask(Context context, long accountId, NativeCrypto.OperationType operationType, CertItem cert) {
            this.context = context;
            this.accountId = accountId;
            this.operationType = operationType;
            this.cert = cert;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            return updateCredential(voids);
        }

        protected Void updateCredential(Void... params) {
            // Marks the chosen credential id as the one in use for this account and operation; no
            // result is reported back.
            SMimeCredentialsManager.getInstance(context, accountId).updateCredentialInUse(context, operationType, accountId, cert.id);
            return null;
        }
    }

    private static class CertItem implements Parcelable {

        public static final Creator<CertItem> CREATOR = new Creator<CertItem>()
        {
            public CertItem createFromParcel(Parcel in)
            {
                return this.readCert(in);
            }

            public CertItem[] newArray(int size)
            {
                return this.newCertArray(size);
            }

            public CertItem readCert(Parcel in)
            {
                return new CertItem(in);
            }

            public CertItem[] newCertArray(int size)
            {
                return new CertItem[size];
            }
        };

        private long id;
        private String certName;
        private boolean isCurrent;

        /**
         * Reads fields in the order writeToParcel writes them (id, name, then the flag as 0 or 1);
         * changing one order without the other corrupts restored rows.
         */
        private CertItem(Parcel source) {
            this.id = source.readLong();
            this.certName = source.readString();
            this.isCurrent = source.readInt() == 1;
        }

        CertItem(long id, String certName, boolean isCurrent) {
            this.id = id;
            this.certName = certName;
            this.isCurrent = isCurrent;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(this.id);
            dest.writeString(this.certName);
            dest.writeInt(this.isCurrent ? 1 : 0);
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }
}
