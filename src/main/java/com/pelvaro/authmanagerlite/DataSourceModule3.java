package com.pelvaro.authmanagerlite;

import com.pelvaro.authmanagerlite.data.parser.TimeParser;
import e.f.b.q;
import e.u;

/**
 * Registers TimeParser as a single unnamed entry keyed by its type.
 */
final class DataSourceModule3 extends e.f.b.k implements e.f.a.b_2 {
    public static final DataSourceModule3 instance = new DataSourceModule3();

    DataSourceModule3() {
        super(1);
    }

    public final void register(org.b.b.f.a_2 receiver) {
        e.f.b.j.c(receiver, "receiver$0");
        e.f.a.m<org.b.b.j.a_2, org.b.b.g.a_2, TimeParser> instance = (e.f.a.m) DataSourceFactory.instance;
        org.b.b.h.a_2 noName = null;
        org.b.b.b.c_2 singleInstanceFactory = org.b.b.b.c_2.a;
        // Kind Single, so this entry uses the two-argument e_2 form like the other Single entries.
        org.b.b.b.d_2 kind = org.b.b.b.d_2.Single;
        org.b.b.b.a_2 organizationData = new org.b.b.b.a_2<>(noName, noName, q.b(TimeParser.class));
        organizationData.a(instance);
        organizationData.a(kind);
        receiver.a(organizationData, new org.b.b.b.e_2(false, false));
    }

    @Override
    public Object invoke(Object receiver) {
        register((org.b.b.f.a_2) receiver);
        // u.a is returned only to satisfy invoke's Object result.
        return u.a;
    }
}
