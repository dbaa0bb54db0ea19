package com.pelvaro.authmanagerlite.contracts;

/** Contract for an event that carries a value */
public interface Result2<T> {
    /**
     * Payload of the event: a token or code string on success, a Throwable on failure.
     */
    T getValue();
}
