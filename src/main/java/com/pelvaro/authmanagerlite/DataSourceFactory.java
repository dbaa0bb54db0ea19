package com.pelvaro.authmanagerlite;

import com.pelvaro.authmanagerlite.data.parser.TimeParser;

/**
 * Stateless factory; each call returns a new TimeParser and uses neither argument.
 */
final class DataSourceFactory extends e.f.b.k implements e.f.a.m {
    public static final DataSourceFactory instance = new DataSourceFactory();

    DataSourceFactory() {
        super(2);
    }

    public final TimeParser create(org.b.b.j.a_2 receiver, org.b.b.g.a_2 it) {
        e.f.b.j.c(receiver, "receiver$0");
        e.f.b.j.c(it, "it");
        return new TimeParser();
    }

    @Override
    public Object invoke(Object receiver, Object it) {
        // Casts both arguments; other types fail at the cast.
        return create((org.b.b.j.a_2) receiver, (org.b.b.g.a_2) it);
    }
}
