package com.pelvaro.authmanagerlite;

import com.pelvaro.authmanagerlite.storage.AuthDataStore;
import com.pelvaro.authmanagerlite.storage.StoreRepository;
import com.pelvaro.authmanagerlite.database.UserInfoDbHelperImpl;
import com.pelvaro.authmanagerlite.database.UserInfoRepository;
import e.f.b.q;
import e.u;

/**
 * Module body that registers the database helper and the repository under separate named
 * qualifiers.
 */
final class UserInfoRepositoryModule extends e.f.b.k implements e.f.a.b_2 {

    public static final UserInfoRepositoryModule INSTANCE = new UserInfoRepositoryModule();

    UserInfoRepositoryModule() {
        super(1);
    }

    /**
     * The receiver must be non-null; both definitions are added to it in turn.
     */
    public final void invoke(org.b.b.f.a_2 receiver) {
        e.f.b.j.c(receiver, "receiver$0");
        org.b.b.h.a_2 dbHelperQualifier = (org.b.b.h.a_2) org.b.b.h.b_2.a("userInfoDBHelperName");
        e.f.a.m<org.b.b.j.a_2, org.b.b.g.a_2, UserInfoDbHelperImpl> createDbHelperFunction = (e.f.a.m) UserInfoDbHelperDefinition.INSTANCE;
        org.b.b.b.c_2 defaultScope = org.b.b.b.c_2.a;
        org.b.b.h.a_2 noQualifier = (org.b.b.h.a_2) null;
        org.b.b.b.d_2 singleKind = org.b.b.b.d_2.Single;
        // Bound as AuthDataStore, so callers resolve it by that type together with
        // "userInfoDBHelperName".
        org.b.b.b.a_2 dbHelperDefinition = new org.b.b.b.a_2<>(dbHelperQualifier, noQualifier, q.b(AuthDataStore.class));
        dbHelperDefinition.a(createDbHelperFunction);
        // Single kind: the function runs once and the same helper is shared by every later lookup.
        dbHelperDefinition.a(singleKind);
        // Uses the two-flag options constructor, unlike the repository registration below.
        receiver.a(dbHelperDefinition, new org.b.b.b.e_2(false, false));
        org.b.b.h.a_2 repositoryQualifier = (org.b.b.h.a_2) org.b.b.h.b_2.a("userInfoRepositoryName");
        e.f.a.m<org.b.b.j.a_2, org.b.b.g.a_2, UserInfoRepository> createRepositoryFunction = (e.f.a.m) UserInfoRepositoryDefinition.INSTANCE;
        org.b.b.b.c_2 repositoryScope = org.b.b.b.c_2.a;
        org.b.b.b.d_2 factoryKind = org.b.b.b.d_2.Factory;
        // Bound as StoreRepository under "userInfoRepositoryName".
        org.b.b.b.a_2 repositoryDefinition = new org.b.b.b.a_2<>(
            repositoryQualifier, noQualifier, q.b(StoreRepository.class));
        repositoryDefinition.a(createRepositoryFunction);
        // Factory kind: every lookup builds a new repository, in contrast to the shared helper.
        repositoryDefinition.a(factoryKind);
        receiver.a(repositoryDefinition, new org.b.b.b.e_2(false, false, 1, null));
    }

    @Override
    public Object invoke(Object module) {
        invoke((org.b.b.f.a_2) module);
        return u.a;
    }
}
