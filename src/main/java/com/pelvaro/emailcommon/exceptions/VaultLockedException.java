package com.pelvaro.emailcommon.exceptions;

/** The user's vault is locked (its setup is still to be done), so work needing the accounts can't run now. */
public class VaultLockedException extends Exception {
    public VaultLockedException(String message) {
        super(message);
    }
}
