/*
 * Turns a certificate bundle into an in-memory private key, X.509 chain and PKCS12 byte blob. The
 * constructor reads type, password and id from the bundle and loads either from a PKCS12 blob in
 * the bundle or from the platform KeyChain by alias. The KeyChain path re-exports the key and
 * chain into a PKCS12 blob, so both paths can hand out bytes through getBlob. isValid checks the
 * dates of every chain entry, and the in-use flag, set only from within this package, controls how
 * describe shows the id.
 */
package com.pelvaro.mvpn.cert;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.security.KeyChain;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.security.KeyStore;
import java.security.KeyStore.Builder;
import java.security.KeyStore.PasswordProtection;
import java.security.KeyStore.PrivateKeyEntry;
import java.security.KeyStore.ProtectionParameter;
import java.security.KeyStoreException;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Enumeration;

public class ClientCertificate
{

    private static Logger2 logger = Logger2.getInstance();
    private String certType;
    private String alias;

    // User cert detials
    private byte[] blob;
    /**
     * Kept as a char array for the keystore calls; passwordString holds a String copy for callers
     * that need text.
     */
    private char[] password;
    /**
     * Stays null when the type is not recognised or no usable private key entry is found.
     */
    private X509Certificate[] chain;
    private PrivateKey privateKey;
    private String passwordString;
    private String certId;
    /**
     * Starts false for every new certificate and is set only through markInUse.
     */
    private boolean inUse;

    /**
     * Type matching ignores case; any other type leaves key, chain and blob unloaded, and such a
     * certificate still passes isValid because its chain is null.
     */
    public ClientCertificate (Bundle b, Context context) throws Exception
    {
        certType = b.getString ("CertType");
        password = b.getCharArray ("CertPassword");
        certId = b.getString ("CertID");

        // Convert certPassword from char[] to String
        if (password != null) {
            passwordString = new String(password);
        }

        if ("Blob".equalsIgnoreCase (certType)) {
            loadFromBlob (b);
        } else if ("KeyChain".equalsIgnoreCase (certType)) {
            loadFromKeyChain (b, context);
        }

        inUse = false;
    }

    /**
     * Returns null only for a null keystore; otherwise every alias in enumeration order, possibly
     * none.
     */
    private static ArrayList<String> listAliases (KeyStore ks) throws KeyStoreException
    {
        ArrayList<String> aliases = null;

        if (ks != null) {
            Enumeration<String> enumeration = ks.aliases ();
            aliases = new ArrayList<String> ();
            while (enumeration.hasMoreElements())
                aliases.add (enumeration.nextElement ());
        }

        return aliases;
    }

    /**
     * Leaves key, chain and alias null when no PKCS12 provider is registered or no alias holds a
     * private key entry; a wrong password or corrupt blob surfaces as an exception from load,
     * which the constructor passes on to its caller.
     */
    private void loadFromBlob (Bundle b) throws Exception
    {
        blob = b.getByteArray ("CertBlob");

        Provider pkcs12Provider = findPkcs12Provider ();
        if (pkcs12Provider != null) {
            PasswordProtection passwordProtection = new PasswordProtection (password);
            ProtectionParameter protectionParameter = passwordProtection;

            // keystore of type PKCS12
            Builder builder = Builder.newInstance ("PKCS12", pkcs12Provider, protectionParameter);

            // Creating keystore instance.
            KeyStore keystore = builder.getKeyStore ();

            // Load the key store from the blob and password.
            // and get the alias.
            keystore.load (new ByteArrayInputStream (blob), password);

            ArrayList<String> aliases = listAliases (keystore);
            if (aliases != null) {
                for (String ali : aliases) {
                    // The first alias with a private key entry is used.
                    if (keystore.entryInstanceOf (ali, PrivateKeyEntry.class)) {
                        // Get certs and private key of the user.
                        KeyStore.Entry entry = keystore.getEntry (ali, passwordProtection);
                        PrivateKeyEntry privateKeyEntry = (PrivateKeyEntry) entry;
                        privateKey = privateKeyEntry.getPrivateKey ();
                        chain = (X509Certificate[]) privateKeyEntry.getCertificateChain ();
                        alias = ali;
                        break;
                    } else {
                        logger.debug("MVPN-MITM-Certificate", "Keystore with non private key entry found: " + ali);
                    }
                }
            }
        }
    }

    /**
     * Only the first alias is used; below API level 14, or with no aliases, nothing is loaded.
     * KeyChain lookups may block and must not run on the main thread.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void loadFromKeyChain (Bundle b, Context context) throws Exception
    {
        ArrayList<String> aliases = b.getStringArrayList ("CertAlias");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            if (aliases != null && aliases.size () > 0) {
                privateKey = KeyChain.getPrivateKey (context, aliases.get (0));
                chain = KeyChain.getCertificateChain (context, aliases.get (0));  // This might contain the a full chain of certificates
                alias = aliases.get (0);
                // Caching the PKCS12 copy here means getBlob returns these bytes without another
                // export.
                blob = exportToBlob ();
            }
        }
    }

    /**
     * Prefers the second registered provider when there are two or more: three providers give
     * index 1, one provider gives index 0, none gives null.
     */
    private static Provider findPkcs12Provider ()
    {
        Provider[] providers = java.security.Security.getProviders ("KeyStore.PKCS12");

        if ((providers.length >= 2)) {
            return providers[1];
        } else if ((providers.length == 1)) {
            return providers[0];
        } else {
            return null;
        }
    }

    /**
     * Builds a new PKCS12 keystore with the default provider, stores the loaded key and chain
     * under the current alias protected by password, and caches the serialised bytes in blob as
     * well as returning them.
     */
    private byte[] exportToBlob () throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream ();
        PasswordProtection passwordProtection = new PasswordProtection (password);
        ProtectionParameter protectionParameter = passwordProtection;
        Builder builder = Builder.newInstance ("PKCS12", null, protectionParameter);
        KeyStore keystore = builder.getKeyStore ();

        // The alias must already be set by the caller. In loadFromKeyChain, alias is assigned
        // before exportToBlob.
        keystore.setKeyEntry (getAlias (), privateKey, password, chain);
        keystore.store (out, password);
        blob = out.toByteArray ();
        return blob;
    }

    /**
     * True only when the chain is non-empty and every entry has the keyCertSign bit; after the
     * first entry without it the result stays false. Example: a two-entry chain whose leaf lacks
     * the bit gives false even if the issuer has it.
     */
    private boolean isSelfSigned ()
    {
        boolean isSelfSigned = false;
        if (chain != null && chain.length > 0) {
            isSelfSigned = true;
            for (Certificate cert : chain) {
                if (isSelfSigned) {
                    boolean[] usage = ((X509Certificate) cert).getKeyUsage ();
                    // Index 5 of the KeyUsage array is keyCertSign. getKeyUsage returns null when
                    // the extension is absent, which counts as not set.
                    isSelfSigned = usage != null && usage [5];  // keyCertSign bit is set
                }
            }
        }

        return isSelfSigned;
    }

    public X509Certificate[] getChain ()
    {
        return chain;
    }

    public PrivateKey getPrivateKey ()
    {
        return privateKey;
    }

    public String getAlias ()
    {
        return alias;
    }

    public String getCertId ()
    {
        return certId;
    }
    /**
     * Exports on demand when nothing has been cached yet.
     */
    public byte[] getBlob () throws Exception
    {
        if (blob == null)
            return exportToBlob ();
        return blob;
    }

    public String getPasswordString ()
    {
        return passwordString;
    }

    /**
     * A null or empty chain counts as valid. Otherwise each entry is checked against the current
     * time and the first one that is expired or not yet valid makes the result false, so a valid
     * leaf with an expired intermediate fails.
     */
    public boolean isValid()
    {
        if ((chain != null) && (chain.length > 0)) {
            try {
                for (X509Certificate cert : chain) {
                    cert.checkValidity();
                }

                return true;
            } catch (CertificateExpiredException exp) {
                logger.errorWithThrowable("MVPN-MITM-Certificate",
                        String.format("AG user certificate is expired, cert id %s", certId), exp);
                return false;
            } catch (CertificateNotYetValidException exp) {
                logger.error("MVPN-MITM-Certificate",
                        String.format("AG user certificate is not yet valid, cert id %s", certId));
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * ClientCertManager sets this for AG user certificates after a fetch returns one.
     */
    void markInUse() {
        inUse = true;
    }

    boolean isInUse() {
        return inUse;
    }

    /**
     * Multi-line summary for logging: the real id appears only for a certificate marked in use, an
     * unmarked one with an id shows a placeholder, and a null id shows "<NullCert>". It calls
     * isValid, which logs when a chain entry is out of date.
     */
    public String describe()
    {
        String s ;
        String idField = "<NullCert>";
        if (inUse) {
            if (certId != null) {
                idField = certId;
            }
        } else {
            if (certId != null) {
                idField = "<AppCertID>";
            }
        }

        s = new StringBuffer()
                .append("CertID : " ).append( idField).append("\n")
                .append("Alias : ").append(alias == null ? " null " : alias).append("\n")
                .append("CertType : ").append(certType == null ? " null " : certType).append("\n")
                .append("isSelfSigned  : ").append(isSelfSigned() ? " Yes " : " No ").append("\n")
                .append("isItValid  : ").append(isValid() ? " Yes " : " No ").toString() ;

        return s ;
    }
}
