package com.pelvaro.emailcommon.utility;

import android.text.Editable;
import android.text.TextUtils;

/** Swaps an account's signature in text being edited when the sending account changes. */
public final class SignatureUtils {
    private SignatureUtils() {
    }

    /**
     * Replaces the last occurrence of oldSignature in text with newSignature; when the old one is
     * empty or not found, the new one (if any) is appended.
     */
    public static void replaceSignature(Editable text, String oldSignature, String newSignature) {
        if (text == null || TextUtils.equals(oldSignature, newSignature)) {
            return;
        }
        String replacement = newSignature == null ? "" : newSignature;
        int index = TextUtils.isEmpty(oldSignature) ? -1 : text.toString().lastIndexOf(oldSignature);
        if (index >= 0) {
            text.replace(index, index + oldSignature.length(), replacement);
        } else if (!replacement.isEmpty()) {
            text.append(replacement);
        }
    }
}
