package com.pelvaro.email.activity.setup;

/**
 * The signature screen's model and presenter: both read and store an account's signature as
 * {@link SignatureStorage.SignatureCallback} does.
 */
public interface SignatureSettingsContract {

    interface SignatureModel extends SignatureStorage.SignatureCallback {}

    interface SignatureSettingsPresenter extends SignatureStorage.SignatureCallback {}
}
