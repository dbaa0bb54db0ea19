package com.pelvaro.vcard;

/** Told when a commit of parsed vCard entries starts, hands on a batch, and completes. */
public interface VCardCommitListener {
    void onCommitStart();

    void onBatch(ContactSource activeSource);

    void onCommitComplete();
}
