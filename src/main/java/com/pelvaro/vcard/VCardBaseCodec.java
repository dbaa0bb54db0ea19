package com.pelvaro.vcard;

import java.util.Set;

/** Base of the per-version vCard value codecs: each names its version and the property types it knows. */
abstract class VCardBaseCodec {
    protected abstract String decode(String str);

    protected abstract Set<String> getTypes();

    protected abstract int getVersionIndex();

    protected abstract String getVersion();
}
