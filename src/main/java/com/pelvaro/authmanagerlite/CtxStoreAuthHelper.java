/*
 * Wraps StoreAuthTypeProvider to find which auth type a store URL uses, either asynchronously
 * through a callback or synchronously as an enum name string. It also tests such a string for
 * CIPDSAUTH.
 */
package com.pelvaro.authmanagerlite;

import com.pelvaro.workspace.helper.StoreAuthTypeProvider;
import com.pelvaro.workspace.helper.model.CtxStoreAuthType;
import com.pelvaro.workspace.helper.model.CtxStoreAuthTypeCallback;

public final class CtxStoreAuthHelper implements AmlKoinComponent {
    public final void requestAuthType(String url,
                                      CtxStoreAuthTypeCallback ctxStoreAuthTypeCallback) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(url, "url");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(ctxStoreAuthTypeCallback, "ctxStoreAuthTypeCallback");
        StoreAuthTypeProvider.getAuthTypeAsync(url, ctxStoreAuthTypeCallback);
    }

    public final boolean isCipdsAuthType(String type) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(type, "type");
        // The comparison with the enum constant name is exact and case-sensitive: "CIPDSAUTH"
        // gives true and "cipdsauth" gives false.
        return kotlin.jvm.internal.Intrinsics.areEqual(type, CtxStoreAuthType.CIPDSAUTH.name());
    }

    public final String getAuthType(String url) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(url, "url");
        // Waits for the provider's result and reduces it to two values. CIPDSAUTH stays CIPDSAUTH,
        // and any other data, including null, becomes UNDEFINED.
        return ((CtxStoreAuthType) StoreAuthTypeProvider.getAuthType(url).getData() == CtxStoreAuthType.CIPDSAUTH ?
                CtxStoreAuthType.CIPDSAUTH :
                CtxStoreAuthType.UNDEFINED).name();
    }

    @Override
    public org.koin.core.Koin getKoin() {
        return AmlKoinComponent.AmlKoinHelper.resolveKoin(this);
    }
}
