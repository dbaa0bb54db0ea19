package com.pelvaro.email.activity.setup;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.pelvaro.email.activity.ViewUtils;
import com.pelvaro.emailcommon.provider.Account;
import com.pelvaro.emailcommon.provider.HostAuth;
import com.pelvaro.emailcommon.utility.CommonUtils;
import com.pelvaro.mail.droid.cigna.R;

/**
 * The Exchange account's fields on the setup screen (and on the settings screen, with the settings
 * arguments): email address, user name, password and server. Signing in checks the fields (each
 * wrong or empty one shows its error), writes them into the setup account, and hands the server
 * check to the activity.
 */
public class AccountSetupExchangeFragment extends AccountDialogs {
    /** The ActiveSync port, used when the server field names none. */
    private static final int DEFAULT_PORT = 443;

    private EditText emailView;
    private EditText usernameView;
    private EditText passwordView;
    private EditText serverView;
    private View progressView;

    @Override
    public View onMAMCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.account_setup_exchange_fragment, container, false);
        emailView = ViewUtils.findRequiredViewIn(view, R.id.account_email);
        usernameView = ViewUtils.findRequiredViewIn(view, R.id.account_username);
        passwordView = ViewUtils.findRequiredViewIn(view, R.id.account_password);
        serverView = ViewUtils.findRequiredViewIn(view, R.id.account_server);
        progressView = ViewUtils.findRequiredViewIn(view, R.id.setup_progress);
        passwordView.setOnEditorActionListener(editorActionListener);
        // Filled here, so a sign-in the activity starts while it is created reads the fields.
        if (savedInstanceState == null) {
            loadSettings(SetupData.getAccount());
        }
        return view;
    }

    @Override
    public void onMAMActivityCreated(Bundle savedInstanceState) {
        super.onMAMActivityCreated(savedInstanceState);
        lockForSettings(getView());
    }

    /** Fills the fields from the setup account. */
    private void loadSettings(Account account) {
        if (account == null) {
            return;
        }
        HostAuth recv = account.getOrCreateHostAuthRecv(context);
        emailView.setText(account.getEmailAddress());
        usernameView.setText(recv.getLogin());
        passwordView.setText(recv.getPassword());
        setServer(recv);
    }

    private void setServer(HostAuth hostAuth) {
        String address = hostAuth.getAddress();
        if (TextUtils.isEmpty(address)) {
            serverView.setText(null);
        } else if (hostAuth.getPort() > 0 && hostAuth.getPort() != DEFAULT_PORT) {
            serverView.setText(address + ":" + hostAuth.getPort());
        } else {
            serverView.setText(address);
        }
    }

    public String getEmailAddress() {
        return emailView.getText().toString().trim();
    }

    /** The server field's host, without a port. */
    private String getServerHost() {
        String server = serverView.getText().toString().trim();
        int colon = server.lastIndexOf(':');
        return colon > 0 ? server.substring(0, colon) : server;
    }

    /** The server field's port, or the ActiveSync port when it names none (or a wrong one). */
    public int getPort() {
        String server = serverView.getText().toString().trim();
        int colon = server.lastIndexOf(':');
        if (colon > 0) {
            try {
                int port = Integer.parseInt(server.substring(colon + 1));
                if (port > 0 && port <= 65535) {
                    return port;
                }
            } catch (NumberFormatException e) {
                // not a port
            }
        }
        return DEFAULT_PORT;
    }

    /** Whether every field holds a usable value; shows nothing. */
    public boolean isInputValid() {
        return validate(false);
    }

    /**
     * Checks the fields, showing on each wrong or empty one its error. The server may be left out
     * while the setup may ask autodiscover for it.
     */
    private boolean validate(boolean showErrors) {
        boolean valid = true;
        String email = getEmailAddress();
        if (TextUtils.isEmpty(email)) {
            valid = fail(emailView, R.string.account_setup_field_required, showErrors);
        } else if (!CommonUtils.isValidEmail(email)) {
            valid = fail(emailView, R.string.account_setup_email_invalid, showErrors);
        }
        if (!CommonUtils.hasText(usernameView)) {
            valid = fail(usernameView, R.string.account_setup_field_required, showErrors);
        }
        if (!CommonUtils.hasText(passwordView)) {
            valid = fail(passwordView, R.string.account_setup_field_required, showErrors);
        } else if (showErrors) {
            valid &= AccountSetupHelper.checkNoEdgeSpaces(getActivity(), passwordView);
        }
        if (!SetupData.isAllowAutodiscover() && TextUtils.isEmpty(getServerHost())) {
            valid = fail(serverView, R.string.account_setup_field_required, showErrors);
        }
        return valid;
    }

    private boolean fail(EditText field, int messageId, boolean showError) {
        if (showError) {
            field.setError(getString(messageId));
        }
        return false;
    }

    /**
     * Signs in with the fields: when they are right they go into the setup account, and after the
     * duplicate check the activity runs the server check (autodiscover when no server is given).
     */
    public void startLogin() {
        if (!validate(true)) {
            return;
        }
        setLoading(true);
        Account account = SetupData.getAccount();
        account.setEmailAddress(getEmailAddress());
        String username = usernameView.getText().toString().trim();
        String password = passwordView.getText().toString();
        String host = getServerHost();
        int port = getPort();
        HostAuth recv = account.getOrCreateHostAuthRecv(context);
        HostAuth send = account.getOrCreateHostAuthSend(context);
        recv.setLoginInfo(username, password);
        send.setLoginInfo(username, password);
        if (!TextUtils.isEmpty(host)) {
            recv.setConnection("eas", host, port, recv.getFlags());
            send.setConnection("eas", host, port, send.getFlags());
        }
        int step = TextUtils.isEmpty(host) ? CheckSettingsFragment.STEP_AUTODISCOVER
                : CheckSettingsFragment.STEP_CHECK_INCOMING;
        checkDuplicateAccount(account.getId(), username, host, step);
    }

    /** Shows the progress while a sign-in runs and keeps the fields from being edited meanwhile. */
    public void setLoading(boolean loading) {
        progressView.setVisibility(loading ? View.VISIBLE : View.GONE);
        emailView.setEnabled(!loading);
        usernameView.setEnabled(!loading);
        passwordView.setEnabled(!loading);
        serverView.setEnabled(!loading);
    }

    /**
     * Takes the settings autodiscover found into the setup account and the server field; false
     * when it found none.
     */
    public boolean handleAutodiscoverResult(HostAuth hostAuth) {
        if (hostAuth == null) {
            return false;
        }
        Account account = SetupData.getAccount();
        HostAuth recv = account.getOrCreateHostAuthRecv(context);
        HostAuth send = account.getOrCreateHostAuthSend(context);
        recv.setConnection("eas", hostAuth.getAddress(), hostAuth.getPort(), hostAuth.getFlags());
        send.setConnection("eas", hostAuth.getAddress(), hostAuth.getPort(), hostAuth.getFlags());
        if (!TextUtils.isEmpty(hostAuth.getLogin())) {
            recv.setLoginInfo(hostAuth.getLogin(), recv.getPassword());
            send.setLoginInfo(hostAuth.getLogin(), send.getPassword());
            usernameView.setText(hostAuth.getLogin());
        }
        setServer(recv);
        return true;
    }

    /** Done on the settings screen: the edited fields go through the same check as a sign-in. */
    @Override
    public void onSave() {
        startLogin();
    }

    /** A new account is saved by the setup activity once the check has passed. */
    @Override
    public void onNewAccountFlow() {
    }

    /** An edited account's server settings are written once the check has passed. */
    @Override
    public void onEditAccountFlow() {
        Activity activity = getActivity();
        if (activity != null) {
            AccountSetupHelper.saveAccount(activity, SetupData.getAccount());
        }
    }
}
