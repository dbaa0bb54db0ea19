package com.pelvaro.authmanagerlite;

import com.pelvaro.authmanagerlite.database.UserInfoDbHelperImpl;

/**
 * Factory function of arity two that returns a new UserInfoDbHelperImpl; its caching depends on
 * the kind it is registered with.
 */
final class UserInfoDbHelperDefinition extends e.f.b.k implements e.f.a.m {

    public static final UserInfoDbHelperDefinition INSTANCE = new UserInfoDbHelperDefinition();

    UserInfoDbHelperDefinition() {
        super(2);
    }

    /**
     * Both arguments must be non-null even though the helper is built without them.
     */
    public final UserInfoDbHelperImpl createUserInfoDbHelper(org.b.b.j.a_2 receiver,
                                                             org.b.b.g.a_2 it) {
        e.f.b.j.c(receiver, "receiver$0");
        e.f.b.j.c(it, "it");
        return new UserInfoDbHelperImpl();
    }

    @Override
    public Object invoke(Object scope, Object parameters) {
        // Unchecked casts from the untyped entry point; wrong argument types raise
        // ClassCastException.
        return createUserInfoDbHelper((org.b.b.j.a_2) scope, (org.b.b.g.a_2) parameters);
    }
}
