package com.pelvaro.mdx.crypto.helper;

import com.pelvaro.sdk.appcore.api.MamSdk;
import com.pelvaro.sdk.crypto.api.CryptoAPI;

import javax.net.ssl.KeyManager;

/** The managed layer's crypto calls: the key managers the in-app proxy serves its TLS with. */
public final class CryptoHelper {
    private CryptoHelper() {
    }

    public static KeyManager[] getKeyManagers() throws Exception {
        return CryptoAPI.getInstance(MamSdk.getAppContext(), CryptoAPI.CryptoType.CITRIX_CRYPTO).generateTunnelKeyManager();
    }
}
