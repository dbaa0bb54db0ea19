package com.pelvaro.sdk.appcore.auth;

import com.pelvaro.sdk.appcore.config.AuthResult2;
import com.pelvaro.sdk.appcore.gateway.GatewayAuthenticator;

import java.io.IOException;

/** One kind of gateway's sign-in, in the steps GatewayAuthenticator runs in order. */
public interface AuthHandler {
    AuthResult2 prepare(GatewayAuthenticator authenticator) throws IOException;

    AuthResult2 login(GatewayAuthenticator authenticator) throws IOException;

    AuthResult2 verifySession(GatewayAuthenticator authenticator) throws IOException;

    AuthResult2 fetchConfig(GatewayAuthenticator authenticator) throws IOException;
}
