package com.pelvaro.authmanagerlite;

import com.pelvaro.authmanagerlite.database.StoreRepositoryImpl;

/**
 * Factory function of arity two (scope, parameters) that builds a fresh StoreRepositoryImpl each
 * time it is invoked.
 */
final class UserInfoDbDefinition extends e.f.b.k implements e.f.a.m {

    public static final UserInfoDbDefinition INSTANCE = new UserInfoDbDefinition();

    UserInfoDbDefinition() {
        super(2);
    }

    /**
     * Both arguments must be non-null; neither is otherwise used to build the result.
     */
    public final StoreRepositoryImpl createUserInfoDb(org.b.b.j.a_2 receiver, org.b.b.g.a_2 it) {
        e.f.b.j.c(receiver, "receiver$0");
        e.f.b.j.c(it, "it");
        return new StoreRepositoryImpl();
    }

    @Override
    public Object invoke(Object scope, Object parameters) {
        // Unchecked casts: a scope or parameters object of another type fails here with
        // ClassCastException.
        return createUserInfoDb((org.b.b.j.a_2) scope, (org.b.b.g.a_2) parameters);
    }
}
