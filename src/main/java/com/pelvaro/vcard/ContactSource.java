package com.pelvaro.vcard;

import com.pelvaro.contacts.ContactBatch;

/** A source of parsed contacts that hands them on one batch at a time. */
public interface ContactSource {
    ContactBatch getBatch();
}
