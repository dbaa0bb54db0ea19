package com.pelvaro.mdx.lib;

import android.os.Bundle;

/** What the file encryption is set up from: the bundle carrying the key halves, and the policies. */
public class EncryptionParams {
    public Bundle bundle;
    public PolicyParser policyParser;
}
