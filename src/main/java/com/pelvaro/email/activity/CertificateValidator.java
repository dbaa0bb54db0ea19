package com.pelvaro.email.activity;

import com.pelvaro.emailcommon.provider.MessageCertificate;
import com.pelvaro.emailcommon.account.RecipientCertificate;
import com.pelvaro.emailcommon.account.RecipientInfo;
import com.pelvaro.emailcommon.account.RecipientInfoSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Helper class to verify certificates for the users.
 */
public class CertificateValidator {

    /**
     * Representing the validation status for the entire Mime message
     */
    public enum ValidationState {
        /**
         * Certificate Validation is enabled for the mail account.
         */
        ENABLED,

        /**
         * Disabled for this account. This is the default state.
         */
        DISABLED,
        /**
         * One or more certificates have been marked as failed for the list of recipients of
         * this mime message.
         */
        NOT_RESOLVED,
        /**
         * Certificate Validation is in progress for one or more recipients of
         * the mime message.
         */
        VALIDATING
    }

    /**
     * Representing the validation status for the each of the recipient of a mime message
     */
    public enum ValidationStatus {
        /**
         * For Non Smime recipients.
         */
        NOT_REQUIRED,
        /**
         * Represents a recipient whose certificate is currently being verified.
         */
        IN_PROGRESS,
        /**
         * Certificate of the recipient is invalid or missing.
         */
        FAILED,
        /**
         * Certificate of the recipient has been marked as verified.
         */
        VERIFIED
    }

    /**
     * Validation record for one address. New entries start as NOT_REQUIRED, and the certificate is
     * kept only when it checked as valid.
     */
    public static class RecipientEntry {
        private String address;
        private ValidationStatus status;
        private RecipientCertificate certificate;

        public RecipientEntry(String address) {
            status = ValidationStatus.NOT_REQUIRED;
            this.address = address;
        }

        public ValidationStatus getStatus() {
            return status;
        }

        public void setStatus(ValidationStatus status) {
            this.status = status;
        }

        public void validateCertificate(RecipientCertificate certificate) {
            if (certificate != null && certificate.isvalidCertificate()) {
                this.certificate = certificate;
                setStatus(ValidationStatus.VERIFIED);
            } else {
                this.certificate = null;
                setStatus(ValidationStatus.FAILED);
            }
        }
    }

    private ValidationState state = ValidationState.DISABLED;

    private HashMap<String, RecipientEntry> recipients;

    public CertificateValidator() {
        recipients = new HashMap<>();
    }

    /**
     * Update the status of the recipients based on the status of each
     * entry in the recipients list
     */
    private void updateState() {
        if (state == ValidationState.DISABLED) { return; };
        ValidationState effectiveState = ValidationState.ENABLED;
        for (HashMap.Entry<String, RecipientEntry> entry: recipients.entrySet()) {
            RecipientEntry recipient = entry.getValue();

            switch (recipient.getStatus()) {
                case FAILED:
                    effectiveState = ValidationState.NOT_RESOLVED;
                    break;
                case IN_PROGRESS:
                    effectiveState = ValidationState.VALIDATING;
                    break;
                default:
                    break;
            }
            if (effectiveState == ValidationState.VALIDATING) {
                break;
            }
        }
        setState(effectiveState);
    }

    /**
     * Get the current status of the certificate validation.
     * @return One of the ValidationState values
     */
    public synchronized ValidationState getState() {
        return state;
    }

    /**
     * Mark the status of the current recipient list as in progress
     * for the subsequent calls to updateState() to use this
     * @param addresses list of addresses to mark
     */
    public synchronized void markPending(ArrayList<String> addresses) {
        for (String address: addresses) {
            setRecipientStatus(address, ValidationStatus.IN_PROGRESS);
        }
        updateState();
    }

    /**
     * Remove a recipient from our list
     * @param address email address of the recipient
     */
    public synchronized void removeRecipient(String address) {
        recipients.remove(address);
        updateState();
    }

    /**
     * Set the overall validation state
     * @param state One of the ValidationState values
     */
    public synchronized void setState(ValidationState state) {
        this.state = state;
    }

    /**
     * Get the status of a particular recipient
     *
     * @param address email address for the recipient
     * @return One of the ValidationStatus values
     */
    public synchronized  ValidationStatus getRecipientStatus(String address) {
        // Returns NOT_REQUIRED while disabled, and null for an unknown address once enabled.
        if (state == ValidationState.DISABLED) { return ValidationStatus.NOT_REQUIRED;}
        RecipientEntry recipient = recipients.get(address);
        if (recipient != null) {
            return recipient.getStatus();
        } else {
            return null;
        }
    }

    /**
     * Reset the validation status of all of the recipients.
     */
    public synchronized void reset() {
        // Also disables validation, so enable() or a found certificate is needed before any state
        // is computed again.
        recipients.clear();
        state = ValidationState.DISABLED;
    }

    /**
     * Set the overall state to ENABLED.
     */
    public synchronized void enable() {
        state = ValidationState.ENABLED;
    }

    /**
     * Applies the validation results on a given set of recipients
     * @param addresses list of recipient addresses in the outgoing message
     * @param certificateSource the holder of all of the certificates
     */
    public synchronized void applyValidation(ArrayList<String> addresses,
                                             RecipientInfoSource certificateSource) {
        for (String address: addresses) {
            if (recipients.containsKey(address)) {
                RecipientEntry existing = new RecipientEntry(address);
                RecipientInfo info = null;
                if (certificateSource != null) {
                    info = certificateSource.getRecipientInfo(address);
                }
                if (info != null) {
                    enable();
                    existing.validateCertificate(info.getRecipientCertificate());
                } else {
                    existing.setStatus(ValidationStatus.FAILED);
                }
                // Replace our existing record
                recipients.remove(address);
                recipients.put(address, existing);
            }
        }
        updateState();
    }

    /**
     * Update the current state of the recipient
     * @param address email address
     * @param status ValidationStatus status of the recipient
     */
    private synchronized void setRecipientStatus(String address, ValidationStatus status) {
        // Always replaces the entry with a new one, which drops any stored certificate.
        RecipientEntry recipient;
        if (recipients.containsKey(address)) {
            recipients.remove(address);
        }
        recipient = new RecipientEntry(address);
        recipient.setStatus(status);
        recipients.put(address, recipient);
    }

    /**
     * Get all of the recipients based on the indicate status
     * @param status Status to check for
     * @return List of addresses that match the specified status
     */
    public synchronized ArrayList<String> getRecipientsByStatus(ValidationStatus status) {
        ArrayList<String> results = new ArrayList<>();
        Iterator iterator = recipients.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry pair = (Map.Entry) iterator.next();
            RecipientEntry recipient = (RecipientEntry)pair.getValue();
            if (recipient.getStatus() == status) {
                results.add((String)pair.getKey());
            }
        }
        return results;
    }

    /**
     * Build a list of MessageCertificate records based on the verified certificates of the
     * current recipient list.
     *
     * @param messageId The message id associated with the records
     * @param accountId The account id associated with the recipient
     * @return List of MessageCertificate records that represents all of the verified
     * certificates for all of the recipients.
     */
    public synchronized ArrayList<MessageCertificate> buildCertificateRecords(
                                                                        long messageId, long accountId) {
        ArrayList<MessageCertificate> results = new ArrayList<>(recipients.size());
        Iterator iterator = recipients.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry pair = (Map.Entry) iterator.next();
            RecipientEntry recipient = (RecipientEntry)pair.getValue();

            if (recipient != null && recipient.getStatus() == ValidationStatus.VERIFIED) {

                if (recipient.certificate != null) {
                    byte certificates[] = recipient.certificate.getCertificates();
                    if (certificates != null) {
                        results.add(new MessageCertificate(messageId,
                                                        recipient.address,
                                                        certificates,
                                                        1,
                                                        accountId));
                    }
                }
            }
        }
        return results;
    }
}
