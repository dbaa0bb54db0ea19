package com.pelvaro.authmanagerlite.auth.token.repository;

import com.pelvaro.authmanagerlite.sso.SaveTokenToTrustedAppsHelper;

import e.f.b.q;

/**
 * Deferred lookup of the SaveTokenToTrustedAppsHelper binding, which schedules token sharing with
 * trusted apps after a successful fetch.
 */
public final class SaveTokenToTrustedAppsProvider extends e.f.b.k implements e.f.a.a_2 {
    final e.f.a.a_2 $parameters;
    final org.b.b.h.a_2 $qualifier;
    final org.b.b.j.a_2 $scope;

    public SaveTokenToTrustedAppsProvider(org.b.b.j.a_2 aScope, org.b.b.h.a_2 aQualifier, e.f.a.a_2 parameters) {
        super(0);
        this.$scope = aScope;
        this.$qualifier = aQualifier;
        this.$parameters = parameters;
    }

    @Override
    public final Object invoke() {
        org.b.b.j.a_2 aScope = this.$scope;
        org.b.b.h.a_2 aQualifier = this.$qualifier;
        e.f.a.a_2 parameters = this.$parameters;
        // Resolved once, on the first access by the owning lazy field.
        return aScope.a(q.b(SaveTokenToTrustedAppsHelper.class), aQualifier, parameters);
    }
}
