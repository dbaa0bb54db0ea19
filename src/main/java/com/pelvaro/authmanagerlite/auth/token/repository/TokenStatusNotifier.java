/*
 * Reports primary token outcomes by writing an event constant into the client dependency's legacy
 * auth domain, one value when a token was obtained and another when it was not.
 */
package com.pelvaro.authmanagerlite.auth.token.repository;

import com.pelvaro.authmanagerlite.AmlKoinComponent;
import com.pelvaro.authmanagerlite.data.EventConstant;

public final class TokenStatusNotifier extends AuthDbDataSource implements AmlKoinComponent {
    @Override
    public void onTokenNotObtained() {
        getAmlClientDependency().setLegacyAuthDomain(EventConstant.Companion.getPRIMARY_TOKEN_NOT_OBTAINED());
    }

    @Override
    public void onTokenObtained() {
        getAmlClientDependency().setLegacyAuthDomain(EventConstant.Companion.getPRIMARY_TOKEN_OBTAINED());
    }
}
