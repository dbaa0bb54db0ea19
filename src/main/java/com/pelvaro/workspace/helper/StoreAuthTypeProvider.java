package com.pelvaro.workspace.helper;

import com.pelvaro.workspace.helper.model.CtxStoreAuthType;
import com.pelvaro.workspace.helper.model.CtxStoreAuthTypeCallback;
import com.pelvaro.workspace.helper.model.IWHProvider;
import com.pelvaro.workspace.helper.model.Result;

import e.f.b.o;
import e.f.b.q;
import e.i_2;

public final class StoreAuthTypeProvider implements KoinAware {
    public static final StoreAuthTypeProvider INSTANCE = new StoreAuthTypeProvider();

    static final e.i.e_2[] delegatedProperties = new e.i.e_2[] {
        (e.i.e_2) q.a(new o(q.b(StoreAuthTypeProvider.class),
                "whProvider", "getWhProvider()Lcom/pelvaro/workspace/helper/model/IWHProvider;"))
    };

    /**
     * Must stay after INSTANCE, because static fields initialise in textual order and INSTANCE
     * would still be null here. Koin must also be resolvable when this class first loads.
     */
    private static final e.h_2 whProvider = i_2.a((e.f.a.a_2) new WhProviderInit(
            INSTANCE.getKoin().b(), (org.b.b.h.a_2) null, (e.f.a.a_2) null));

    private StoreAuthTypeProvider() {
    }

    @Override
    public org.b.b.a_2 getKoin() {
        return KoinAware.KoinAccessor.resolveKoin(this);
    }

    /**
     * Blocks until the provider answers for this url.
     */
    public static final Result.Success<CtxStoreAuthType> getAuthType(String url) {
        return INSTANCE.getWhProvider2().authenticationTypeForStoreSync(url);
    }

    /**
     * Returns at once, and the result arrives through the callback.
     */
    public static final void getAuthTypeAsync(String url, CtxStoreAuthTypeCallback ctxStoreAuthTypeCallback) {
        INSTANCE.getWhProvider2().authenticationTypeForStoreAsync(url, ctxStoreAuthTypeCallback);
    }

    private final IWHProvider getWhProvider2() {
        e.h_2 lazy = whProvider;
        e.i.e_2 property = delegatedProperties[0];
        return (IWHProvider) lazy.a();
    }
}
