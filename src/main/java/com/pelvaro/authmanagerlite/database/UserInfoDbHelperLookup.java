/*
 * Supplies an AuthDataStore from a Koin scope as a zero-argument Kotlin function, so a lazy field
 * can defer the lookup until first access.
 */
package com.pelvaro.authmanagerlite.database;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.qualifier.Qualifier;
import org.koin.core.scope.Scope;

import com.pelvaro.authmanagerlite.storage.AuthDataStore;

/**
 * Lookup to return instance of User Info Database Helper
 */
public final class UserInfoDbHelperLookup extends Lambda implements Function0 {
    final Function0 $parameters;
    final Qualifier $qualifier;
    final Scope $this_inject;

    public UserInfoDbHelperLookup(Scope $receiver, Qualifier $qualifier, Function0 $parameters) {
        super(0);
        this.$this_inject = $receiver;
        this.$qualifier = $qualifier;
        this.$parameters = $parameters;
    }

    public final Object invoke() {
        // The qualifier picks which AuthDataStore definition is returned; StoreRepositoryImpl
        // passes the name userInfoDBHelperName and no parameters.
        return this.$this_inject.get(Reflection.getOrCreateKotlinClass(AuthDataStore.class), this.$qualifier, this.$parameters);
    }
}
