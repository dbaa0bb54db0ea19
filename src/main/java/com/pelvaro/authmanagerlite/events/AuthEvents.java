/*
 * Four immutable event types sit in one holder, and each wraps a single non-null value. Each
 * exposes that value through Result2.getValue as well as through a named getter. Success events
 * carry a String, and failure events carry a Throwable. Each type compares and hashes by its
 * wrapped value and prints a fixed label with that value. This lets instances be published and
 * matched as plain value objects, for example through EventBus.observe with the class.
 */
package com.pelvaro.authmanagerlite.events;

import com.pelvaro.authmanagerlite.contracts.Result2;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class AuthEvents {

    /**
     * Token-fetch success; getValue and getRawTokenString return the same stored string, so
     * generic Result2 handlers and typed callers see one value.
     */
    public final static class AuthTokenFetchSuccess implements Result2<String> {
        @NotNull
        private final String rawTokenString;

        @Override
        @NotNull
        public String getValue() {
            return getRawTokenString();
        }

        @NotNull
        public final String getRawTokenString() {
            return this.rawTokenString;
        }

        public AuthTokenFetchSuccess(@NotNull String rawTokenString) {
            this.rawTokenString = rawTokenString;
        }

        @Override
        public boolean equals(@Nullable Object obj) {
            // The same reference returns true at once; otherwise only another
            // AuthTokenFetchSuccess whose string is equal matches, and Intrinsics.areEqual also
            // treats two nulls as equal.
            if (this != obj) {
                if (obj instanceof AuthTokenFetchSuccess) {
                    AuthTokenFetchSuccess authTokenFetchSuccess = (AuthTokenFetchSuccess) obj;
                    if (Intrinsics.areEqual(this.rawTokenString, authTokenFetchSuccess.rawTokenString)) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            String str = this.rawTokenString;
            // Equal strings give equal hashes, matching equals; a null string hashes to 0 instead
            // of throwing.
            if (str != null) {
                return str.hashCode();
            }
            return 0;
        }

        @Override
        @NotNull
        public String toString() {
            // The label text differs from the class name, so log searches must use
            // EventDSAuthTokenFetchSuccess.
            return "EventDSAuthTokenFetchSuccess(rawTokenString=" + this.rawTokenString + ")";
        }
    }

    /**
     * Token-fetch failure wrapping the Throwable that caused it; getValue returns it as the
     * Result2 value.
     */
    public final static class AuthTokenFetchFailure implements Result2<Throwable> {
        @NotNull
        private final Throwable error;

        @Override
        @NotNull
        public Throwable getValue() {
            return getError();
        }

        @NotNull
        public final Throwable getError() {
            return this.error;
        }

        public AuthTokenFetchFailure(@NotNull Throwable error) {
            this.error = error;
        }

        @Override
        public boolean equals(@Nullable Object obj) {
            if (this != obj) {
                if (obj instanceof AuthTokenFetchFailure) {
                    AuthTokenFetchFailure authTokenFetchFailure = (AuthTokenFetchFailure) obj;
                    // Throwable keeps Object's equals, so two failure events are equal only when
                    // they wrap the very same Throwable instance, not two errors with equal
                    // messages.
                    if (Intrinsics.areEqual(this.error, authTokenFetchFailure.error)) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            Throwable th = this.error;
            // Follows the Throwable's identity hash, which is consistent with the identity-based
            // equals above.
            if (th != null) {
                return th.hashCode();
            }
            return 0;
        }

        @Override
        @NotNull
        public String toString() {
            return "EventDSAuthTokenFetchFailure(error=" + this.error + ")";
        }
    }

    /**
     * Success event whose value is a code string; equality and hashing follow the string's
     * content.
     */
    public final static class OidcCodeFetchSuccess implements Result2<String> {
        @NotNull
        private final String code;

        @Override
        @NotNull
        public String getValue() {
            return getCode();
        }

        @NotNull
        public final String getCode() {
            return this.code;
        }

        public OidcCodeFetchSuccess(@NotNull String code) {
            this.code = code;
        }

        @Override
        public boolean equals(@Nullable Object obj) {
            if (this != obj) {
                if (obj instanceof OidcCodeFetchSuccess) {
                    OidcCodeFetchSuccess oidcCodeFetchSuccess = (OidcCodeFetchSuccess) obj;
                    if (Intrinsics.areEqual(this.code, oidcCodeFetchSuccess.code)) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            String str = this.code;
            if (str != null) {
                return str.hashCode();
            }
            return 0;
        }

        @Override
        @NotNull
        public String toString() {
            // The printed label is EventOIDCCodeFetchSuccess, which is the text to look for in
            // logs.
            return "EventOIDCCodeFetchSuccess(code=" + this.code + ")";
        }
    }

    /**
     * Failure event for the code fetch; like AuthTokenFetchFailure, two instances match only when
     * they share one Throwable instance.
     */
    public final static class OidcCodeFetchFailure implements Result2<Throwable> {
        @NotNull
        private final Throwable error;

        @Override
        @NotNull
        public Throwable getValue() {
            return getError();
        }

        @NotNull
        public final Throwable getError() {
            return this.error;
        }

        public OidcCodeFetchFailure(@NotNull Throwable error) {
            this.error = error;
        }

        @Override
        public boolean equals(@Nullable Object obj) {
            if (this != obj) {
                if (obj instanceof OidcCodeFetchFailure) {
                    OidcCodeFetchFailure oidcCodeFetchFailure = (OidcCodeFetchFailure) obj;
                    if (Intrinsics.areEqual(this.error, oidcCodeFetchFailure.error)) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            Throwable th = this.error;
            if (th != null) {
                return th.hashCode();
            }
            return 0;
        }

        @Override
        @NotNull
        public String toString() {
            return "EventOIDCCodeFetchFailure(error=" + this.error + ")";
        }
    }
}
