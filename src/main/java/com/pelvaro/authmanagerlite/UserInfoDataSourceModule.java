package com.pelvaro.authmanagerlite;

import com.pelvaro.authmanagerlite.storage.StoreProvider;
import com.pelvaro.authmanagerlite.database.StoreRepositoryImpl;
import com.pelvaro.authmanagerlite.database.UserInfoIpcDataSource;
import e.f.b.q;
import e.u;

/**
 * Module body of arity one that registers the two user-info data sources, each under its own named
 * qualifier.
 */
final class UserInfoDataSourceModule extends e.f.b.k implements e.f.a.b_2 {

    public static final UserInfoDataSourceModule INSTANCE = new UserInfoDataSourceModule();

    UserInfoDataSourceModule() {
        super(1);
    }

    /**
     * The receiver must be non-null; definitions are added to it in the order shown.
     */
    public final void invoke(org.b.b.f.a_2 receiver) {
        e.f.b.j.c(receiver, "receiver$0");
        org.b.b.h.a_2 dbDataSourceQualifier = (org.b.b.h.a_2) org.b.b.h.b_2.a("userInfoDbDataSourceName");
        e.f.a.m<org.b.b.j.a_2, org.b.b.g.a_2, StoreRepositoryImpl> createDbFunction = (e.f.a.m) UserInfoDbDefinition.INSTANCE;
        org.b.b.b.c_2 defaultScope = org.b.b.b.c_2.a;
        org.b.b.h.a_2 noQualifier = (org.b.b.h.a_2) null;
        org.b.b.b.d_2 kind = org.b.b.b.d_2.Factory;
        // Keyed by the qualifier plus the StoreProvider type, so lookups must pass
        // "userInfoDbDataSourceName" to get this one.
        org.b.b.b.a_2 dbDefinition = new org.b.b.b.a_2<>(dbDataSourceQualifier, noQualifier, q.b(StoreProvider.class));
        dbDefinition.a(createDbFunction);
        // Factory kind: each resolution calls the function again and yields a new instance.
        dbDefinition.a(kind);
        receiver.a(dbDefinition, new org.b.b.b.e_2(false, true, 1, null));
        // A distinct qualifier lets this definition share the StoreProvider type with the one
        // above.
        org.b.b.h.a_2 ipcDataSourceQualifier = (org.b.b.h.a_2) org.b.b.h.b_2.a("userInfoIpcDataSourceName");
        e.f.a.m<org.b.b.j.a_2, org.b.b.g.a_2, UserInfoIpcDataSource> createIpcFunction = (e.f.a.m) UserInfoIpcDefinition.INSTANCE;
        org.b.b.b.c_2 ipcScope = org.b.b.b.c_2.a;
        org.b.b.b.d_2 ipcKind = org.b.b.b.d_2.Factory;
        org.b.b.b.a_2 ipcDefinition = new org.b.b.b.a_2<>(ipcDataSourceQualifier, noQualifier, q.b(StoreProvider.class));
        ipcDefinition.a(createIpcFunction);
        ipcDefinition.a(ipcKind);
        // Same options object as the first definition, so both registrations behave alike.
        receiver.a(ipcDefinition, new org.b.b.b.e_2(false, true, 1, null));
    }

    @Override
    public Object invoke(Object module) {
        invoke((org.b.b.f.a_2) module);
        return u.a;
    }
}
