/*
 * Holds the upper-case property names vCard 4.0 defines in a read-only set: add or remove throws,
 * and a lookup matches only the exact case, so a name must be upper-cased before it is tested.
 */
package com.pelvaro.vcard;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/** vCard constants: the property names vCard 4.0 (RFC 6350) defines. */
final class VCardConstants {
    private VCardConstants() {
    }

    static final Set<String> TYPES_V40 = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(
            "BEGIN", "END", "SOURCE", "KIND", "XML", "FN", "N", "NICKNAME", "PHOTO", "BDAY",
            "ANNIVERSARY", "GENDER", "ADR", "TEL", "EMAIL", "IMPP", "LANG", "TZ", "GEO", "TITLE",
            "ROLE", "LOGO", "ORG", "MEMBER", "RELATED", "CATEGORIES", "NOTE", "PRODID", "REV",
            "SOUND", "UID", "CLIENTPIDMAP", "URL", "VERSION", "KEY", "FBURL", "CALADRURI", "CALURI")));
}
