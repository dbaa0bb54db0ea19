package com.pelvaro.MAM.Android.AuthSSO.MITM;

import java.util.ArrayList;

/**
 * The tunnel's exclusion list as secure browse arguments start with it: the loopback range
 * 127.0.0.1/8 is never sent through the tunnel.
 */
class DefaultExcludeDomainList extends ArrayList<String> {
    DefaultExcludeDomainList(SecureBrowseArgs args) {
        add("127.0.0.1/8");
    }
}
