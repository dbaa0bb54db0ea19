package com.pelvaro.mdx.policy;

import com.pelvaro.mdx.plugins.Encryption;

/** The encryption plug-in's error domain (EncryptionPolicies), numbered by Encryption.EncryptionError. */
public class EncryptionPolicyStore extends ErrorCodeMapper {

    public EncryptionPolicyStore() {
        super(ErrorDomain.EncryptionPolicies, Encryption.EncryptionError.class);
    }
}
