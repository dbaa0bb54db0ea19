/*
 * Presenter that forwards signature reads and writes unchanged to a SignatureSettingsModel it
 * creates in its constructor.
 */
package com.pelvaro.email.activity.setup;

import com.pelvaro.email.activity.setup.SignatureSettingsContract.SignatureModel;
import com.pelvaro.email.activity.setup.SignatureSettingsContract.SignatureSettingsPresenter;

import java.util.ArrayList;

public class SignatureSettingsDelegate implements SignatureSettingsPresenter {
    /**
     * Assigned once in the constructor; nothing here replaces it.
     */
    private SignatureModel model;

    public SignatureSettingsDelegate() {
        model = new SignatureSettingsModel();
    }

    @Override
    public String getSignature(long accountId) {
        return model.getSignature(accountId);
    }

    @Override
    public void setSignature(long accountId, String signatureHtmlContent, ArrayList<String> originalCids, boolean onAccountChangeParam) {
        // Inline image cleanup, and the account write when onAccountChangeParam is set, both
        // happen in the model.
        model.setSignature(accountId, signatureHtmlContent, originalCids, onAccountChangeParam);
    }

}
