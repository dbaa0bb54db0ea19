package com.pelvaro.common.util;

import android.text.TextUtils;
import android.view.View;

import java.util.Locale;

/**
 * Right-to-left helpers for the mail screens: the layout direction of the current locale, the
 * direction of a piece of text (its first strongly directed letter), and the embedding marks that
 * keep names (right to left) and mail addresses (left to right) readable inside text of the other
 * direction.
 */
public final class DeviceUtils2 {

    private static final char RIGHT_TO_LEFT_EMBEDDING = '\u202B';
    private static final char LEFT_TO_RIGHT_EMBEDDING = '\u202A';
    private static final char POP_DIRECTIONAL_FORMATTING = '\u202C';

    private DeviceUtils2() {
    }

    public static boolean isRtl() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }

    public static boolean isRightToLeft() {
        return isRtl();
    }

    /** The text's first strongly directed letter is a right-to-left one. */
    public static boolean isRtlText(String text) {
        if (text == null) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            byte direction = Character.getDirectionality(text.charAt(i));
            if (direction == Character.DIRECTIONALITY_RIGHT_TO_LEFT
                    || direction == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC) {
                return true;
            }
            if (direction == Character.DIRECTIONALITY_LEFT_TO_RIGHT) {
                return false;
            }
        }
        return false;
    }

    /** The text embedded right to left, as EmailAddress.toRtlFriendly writes names. */
    public static String wrapRtl(String text) {
        return RIGHT_TO_LEFT_EMBEDDING + text + POP_DIRECTIONAL_FORMATTING;
    }

    /** Addresses are re-embedded only under a right-to-left locale. */
    public static boolean isEnabled() {
        return isRtl();
    }

    /** The address embedded left to right, so it reads in its own order inside right-to-left text. */
    public static String format(String address) {
        return TextUtils.isEmpty(address) ? address : LEFT_TO_RIGHT_EMBEDDING + address + POP_DIRECTIONAL_FORMATTING;
    }
}
