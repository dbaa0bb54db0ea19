package com.pelvaro.mdx.lib;

import com.pelvaro.mdx.plugins.Logging;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Arrays;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encryption of the dictionaries kept by the agent's provider: AES with a key built from the
 * security group's key half, the group's salt and the group's name (or, without a key half, a
 * static key of the package). The random IV leads the encrypted bytes.
 */
public class MDXDictionaryEncryption {

    private static final int IV_LENGTH = 16;

    private final byte[] key;

    public MDXDictionaryEncryption(byte[] key) {
        this.key = key;
    }

    /** The bundle entry that carries the key half of the security group (the app's key without a group). */
    public static String keyName(String securityGroup) {
        String name = "Mam_Encryption_Key" + MDXTransparentFileEnc.ENCRYPTION_VERSION2;
        String group = securityGroup == null ? "" : securityGroup.trim().toLowerCase(Locale.getDefault());
        if (!group.isEmpty()) {
            name += MDXTransparentFileEnc.ENCRYPTION_SECURITY_GROUP_PREFIX + "secgroup:" + group;
        }
        return name;
    }

    /** The key of a package that has no key half: the hash of its name and "static". */
    public static byte[] generateStaticEncKey(String packageName) {
        return MDXCryptoFunctions.performHash(256,
                (packageName + MDXTransparentFileEnc.VAULT_NAME_STATIC).getBytes(StandardCharsets.UTF_8));
    }

    /** The dictionary key: the hash of the key half, the group's salt and the group's name. */
    public static byte[] buildKey(byte[] halfKey, byte[] salt, String securityGroup) {
        ByteArrayOutputStream material = new ByteArrayOutputStream();
        if (halfKey != null) {
            material.write(halfKey, 0, halfKey.length);
        }
        if (salt != null) {
            material.write(salt, 0, salt.length);
        }
        if (securityGroup != null) {
            byte[] group = securityGroup.getBytes(StandardCharsets.UTF_8);
            material.write(group, 0, group.length);
        }
        return MDXCryptoFunctions.performHash(256, material.toByteArray());
    }

    public byte[] encrypt(byte[] data) {
        if (data == null || key == null) {
            return null;
        }
        try {
            byte[] iv = new byte[IV_LENGTH];
            MDXCryptoFunctions.fillWithRandom(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            byte[] body = cipher.doFinal(data);
            byte[] result = Arrays.copyOf(iv, IV_LENGTH + body.length);
            System.arraycopy(body, 0, result, IV_LENGTH, body.length);
            return result;
        } catch (GeneralSecurityException e) {
            Logging.getPlugin().Error("MDX-DictionaryEncryption", "encrypt failed", e);
            return null;
        }
    }

    /** Null when the data was not encrypted with this key. */
    public byte[] decrypt(byte[] data) {
        if (data == null || key == null || data.length < IV_LENGTH) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(data, 0, IV_LENGTH));
            return cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
        } catch (GeneralSecurityException e) {
            Logging.getPlugin().Error("MDX-DictionaryEncryption", "decrypt failed", e);
            return null;
        }
    }
}
