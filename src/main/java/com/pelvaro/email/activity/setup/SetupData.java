package com.pelvaro.email.activity.setup;

import android.accounts.AccountAuthenticatorResponse;
import android.os.Bundle;
import android.text.TextUtils;

import com.pelvaro.email.Email;
import com.pelvaro.emailcommon.provider.Account;
import com.pelvaro.emailcommon.provider.AccountPolicy;
import com.pelvaro.emailcommon.provider.HostAuth;

/**
 * What the account setup screens share while an account is being set up or edited: the flow
 * (0 normal, 2 editing an existing account, 5 configured from policy, 6, 7 OAuth sign-in, 8), the
 * account, whether autodiscovery may find its server and how it went, and the account manager's
 * request that started setup. Kept across the screens; saved with their instance state.
 */
public final class SetupData {
    private static final String STATE_FLOW_MODE = "SetupData.flowMode";
    private static final String STATE_ACCOUNT_ID = "SetupData.accountId";
    private static final String STATE_ALLOW_AUTODISCOVER = "SetupData.allowAutodiscover";
    private static final String STATE_AUTODISCOVER_ERROR = "SetupData.autoDiscoverError";
    private static final String STATE_AUTO_SETUP = "SetupData.autoSetup";
    private static final String STATE_CHECK_SETTINGS_MODE = "SetupData.checkSettingsMode";
    private static final String STATE_DEFAULT = "SetupData.default";

    private static int flowMode;
    private static Account account;
    private static AccountPolicy policy;
    private static boolean allowAutodiscover;
    private static boolean autoDiscoverError;
    private static boolean autoSetup;
    private static int checkSettingsMode;
    private static boolean isDefault;
    private static AccountAuthenticatorResponse accountAuthenticatorResponse;

    private SetupData() {
    }

    /** A new setup in the given flow, with a new account. */
    public static synchronized void init(int flowMode) {
        init(flowMode, new Account());
    }

    /** A setup in the given flow for the account (e.g. flow 2 to edit an account's settings). */
    public static synchronized void init(int flowMode, Account account) {
        SetupData.flowMode = flowMode;
        SetupData.account = account;
        policy = null;
        allowAutodiscover = false;
        autoDiscoverError = false;
        autoSetup = false;
        checkSettingsMode = 0;
        isDefault = false;
    }

    public static int getFlowMode() { return flowMode; }
    public static void setFlowMode(int mode) { flowMode = mode; }
    public static Account getAccount() { return account; }
    public static void setAccount(Account value) { account = value; }
    public static AccountPolicy getPolicy() { return policy; }
    public static boolean isDefault() { return isDefault; }
    public static void setDefault(boolean value) { isDefault = value; }
    public static boolean isAllowAutodiscover() { return allowAutodiscover; }
    public static void setAllowAutodiscover(boolean value) { allowAutodiscover = value; }
    public static void setAutoDiscoverError(boolean value) { autoDiscoverError = value; }
    public static void setAutoSetup(boolean value) { autoSetup = value; }
    public static void setCheckSettingsMode(int mode) { checkSettingsMode = mode; }
    public static AccountAuthenticatorResponse getAccountAuthenticatorResponse() { return accountAuthenticatorResponse; }
    public static void setAccountAuthenticatorResponse(AccountAuthenticatorResponse response) { accountAuthenticatorResponse = response; }

    /** The server was (or is being) found by autodiscovery from the mail address, without error. */
    public static boolean isEmailAutodiscovery() {
        return allowAutodiscover && !autoDiscoverError;
    }

    /** The account's incoming server has both a login and a password. */
    public static boolean hasLoginAndPassword() {
        HostAuth recv = account != null ? account.getHostAuthReceived() : null;
        return recv != null && !TextUtils.isEmpty(recv.getLogin()) && !TextUtils.isEmpty(recv.getPassword());
    }

    /** A setup configured from policy can go on by itself once it has a mail address, login and password. */
    public static boolean canProceedWithAutoConfiguration() {
        return autoSetup && account != null && !TextUtils.isEmpty(account.getEmailAddress()) && hasLoginAndPassword();
    }

    public static void save(Bundle outState) {
        outState.putInt(STATE_FLOW_MODE, flowMode);
        outState.putLong(STATE_ACCOUNT_ID, account != null ? account.getId() : Account.NOT_SAVED);
        outState.putBoolean(STATE_ALLOW_AUTODISCOVER, allowAutodiscover);
        outState.putBoolean(STATE_AUTODISCOVER_ERROR, autoDiscoverError);
        outState.putBoolean(STATE_AUTO_SETUP, autoSetup);
        outState.putInt(STATE_CHECK_SETTINGS_MODE, checkSettingsMode);
        outState.putBoolean(STATE_DEFAULT, isDefault);
    }

    /** Takes back what save kept when the process ended meanwhile (no account is held then). */
    public static void restore(Bundle savedInstanceState) {
        if (savedInstanceState == null || account != null) {
            return;
        }
        flowMode = savedInstanceState.getInt(STATE_FLOW_MODE);
        long accountId = savedInstanceState.getLong(STATE_ACCOUNT_ID, Account.NOT_SAVED);
        account = accountId != Account.NOT_SAVED ? Account.restoreAccountWithId(Email.getAppContext(), accountId) : new Account();
        allowAutodiscover = savedInstanceState.getBoolean(STATE_ALLOW_AUTODISCOVER);
        autoDiscoverError = savedInstanceState.getBoolean(STATE_AUTODISCOVER_ERROR);
        autoSetup = savedInstanceState.getBoolean(STATE_AUTO_SETUP);
        checkSettingsMode = savedInstanceState.getInt(STATE_CHECK_SETTINGS_MODE);
        isDefault = savedInstanceState.getBoolean(STATE_DEFAULT);
    }
}
