package com.pelvaro.emailcommon.mail;

/** A folder of a message store, which the store's messages name as theirs. */
public abstract class Folder {
}
