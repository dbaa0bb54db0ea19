package com.pelvaro.authmanagerlite;

/**
 * Two-argument factory that ignores its scope and parameters and always returns a new
 * OidcDiscoveryDataSource.
 */
final class OidcDiscoveryDataSourceFactory extends e.f.b.k implements e.f.a.m {
    public static final OidcDiscoveryDataSourceFactory INSTANCE = new OidcDiscoveryDataSourceFactory();

    OidcDiscoveryDataSourceFactory() {
        super(2);
    }

    public final com.pelvaro.authmanagerlite.datasource.OidcDiscoveryDataSource create(org.b.b.j.a_2 receiver, org.b.b.g.a_2 it) {
        e.f.b.j.c(receiver, "receiver$0");
        e.f.b.j.c(it, "it");
        return new com.pelvaro.authmanagerlite.datasource.OidcDiscoveryDataSource();
    }

    @Override
    public Object invoke(Object o, Object o1) {
        return create((org.b.b.j.a_2) o, (org.b.b.g.a_2) o1);
    }
}
