package com.pelvaro.authmanagerlite;

import com.pelvaro.authmanagerlite.database.UserInfoRepository;

/**
 * Factory function of arity two returning a new UserInfoRepository each call, regardless of the
 * scope or parameters given.
 */
final class UserInfoRepositoryDefinition extends e.f.b.k implements
        e.f.a.m {

    public static final UserInfoRepositoryDefinition INSTANCE = new UserInfoRepositoryDefinition();

    UserInfoRepositoryDefinition() {
        super(2);
    }

    /**
     * Rejects null arguments up front; otherwise they play no part in construction.
     */
    public final UserInfoRepository createUserInfoRepository(org.b.b.j.a_2 receiver,
                                                             org.b.b.g.a_2 it) {
        e.f.b.j.c(receiver, "receiver$0");
        e.f.b.j.c(it, "it");
        return new UserInfoRepository();
    }

    @Override
    public Object invoke(Object scope, Object parameters) {
        // Casts the generic arguments to the expected types before building the repository.
        return createUserInfoRepository((org.b.b.j.a_2) scope, (org.b.b.g.a_2) parameters);
    }
}
