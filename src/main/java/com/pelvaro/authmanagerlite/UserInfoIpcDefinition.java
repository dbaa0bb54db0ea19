package com.pelvaro.authmanagerlite;

import com.pelvaro.authmanagerlite.database.UserInfoIpcDataSource;

/**
 * Factory function of arity two that builds a new UserInfoIpcDataSource on every invocation,
 * ignoring its inputs.
 */
final class UserInfoIpcDefinition extends e.f.b.k implements e.f.a.m {

    public static final UserInfoIpcDefinition INSTANCE = new UserInfoIpcDefinition();

    UserInfoIpcDefinition() {
        super(2);
    }

    /**
     * Both arguments must be non-null, yet neither shapes the returned data source.
     */
    public final UserInfoIpcDataSource createUserInfoIpc(org.b.b.j.a_2 receiver, org.b.b.g.a_2 it) {
        e.f.b.j.c(receiver, "receiver$0");
        e.f.b.j.c(it, "it");
        return new UserInfoIpcDataSource();
    }

    @Override
    public Object invoke(Object scope, Object parameters) {
        // Casts the untyped arguments before delegating, so mismatched types throw
        // ClassCastException.
        return createUserInfoIpc((org.b.b.j.a_2) scope, (org.b.b.g.a_2) parameters);
    }
}
