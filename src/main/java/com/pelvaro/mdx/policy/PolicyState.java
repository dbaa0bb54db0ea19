package com.pelvaro.mdx.policy;

import android.content.Context;

import com.pelvaro.MAM.Android.ManagedApp.AppPreferences;
import com.pelvaro.mdx.lib.PolicyParser;
import com.pelvaro.mdx.managers.ActivationStateManager;
import com.pelvaro.mdx.plugins.Encryption;
import com.pelvaro.mdx.plugins.Logging;

/**
 * The encryption policies in force: the private and public file encryption types (Application,
 * SecurityGroup or Disabled, which also name the key each vault takes) and the security group.
 * They live in Encryption's state and the app's preferences; a server change of a type the files
 * are already encrypted under is not applied and raises UnsupportedPolicyChange.
 */
public class PolicyState {

    private static PolicyState instance = read();

    public String privateEncryption;
    public String publicEncryption;
    public String privateKeyType;
    public String publicKeyType;
    public String securityGroup;

    public static synchronized PolicyState getInstance() {
        return instance;
    }

    /** Reads the state again from what Encryption holds. */
    public static synchronized void refresh() {
        instance = read();
    }

    /** Takes the encryption policies the server sent. */
    public static synchronized void update(Context context, PolicyParser serverPolicies) {
        String privateType = serverPolicies.getString(PolicyParser.POLICY_FILE_ENCRYPTION_ENABLE_PRIVATE);
        String publicType = serverPolicies.getString(PolicyParser.POLICY_FILE_ENCRYPTION_ENABLE_PUBLIC);
        String group = serverPolicies.getString(PolicyParser.POLICY_SECURITY_GROUP);

        PolicyState current = read();
        if (changed(current.privateEncryption, privateType) || changed(current.publicEncryption, publicType)) {
            Logging.getPlugin().Warning("MDX-PolicyState", "Unsupported encryption policy change: private "
                    + current.privateEncryption + " -> " + privateType + ", public "
                    + current.publicEncryption + " -> " + publicType);
            ActivationStateManager.addErrorCode(Encryption.ERROR_CODE_UNSUPPORTED_POLICY_CHANGE);
            return;
        }
        ActivationStateManager.removeErrorCode(Encryption.ERROR_CODE_UNSUPPORTED_POLICY_CHANGE);

        Encryption.setPrivateFileEncryption(privateType);
        Encryption.setPublicFileEncryption(publicType);
        Encryption.setSecurityGroup(group);
        if (context != null) {
            AppPreferences.putValues(context,
                    new Object[]{"KeyPrivateFileEncryptionType", privateType,
                            "KeyPublicFileEncryptionType", publicType,
                            "KeySecurityGroup", group});
        }
        instance = read();
    }

    /** A type set before that the server now sets otherwise. */
    private static boolean changed(String current, String next) {
        return current != null && next != null && !current.equals(next);
    }

    private static PolicyState read() {
        PolicyState state = new PolicyState();
        state.privateEncryption = Encryption.getPrivateFileEncryption();
        state.publicEncryption = Encryption.getPublicFileEncryption();
        state.privateKeyType = state.privateEncryption;
        state.publicKeyType = state.publicEncryption;
        state.securityGroup = Encryption.getSecurityGroup();
        return state;
    }
}
