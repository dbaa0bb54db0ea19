package com.pelvaro.mdx.policy;

import com.pelvaro.mdx.plugins.Networking;

/** The policy of the network domain: its codes are the Networking.NetworkError values. */
public class NetworkPolicies extends ErrorCodeMapper {

    public NetworkPolicies() {
        super(ErrorDomain.NetworkPolicies, Networking.NetworkError.class);
    }
}
