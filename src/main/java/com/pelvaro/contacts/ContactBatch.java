package com.pelvaro.contacts;

/** One batch of parsed contacts that a vCard source hands on to be committed together. */
public class ContactBatch {
}
