package com.pelvaro.ctxandroidsdk

/*
 * NDK based obfuscation helper: obfuscated values are turned back into
 * their secret values at runtime by the native "obfuscator" library.
 */
class CtxObfuscationHelper {
    companion object {
        /**
         * The native library is loaded when the companion is first used, before any external call
         * can run.
         */
        init {
            System.loadLibrary("obfuscator")
        }

        @JvmStatic
        external fun obfuscateNative(value: String): String
        @JvmStatic
        external fun unobfuscateNative(value: String): String

        fun unobfuscateValue(value: String): String {
            return unobfuscateNative(value)
        }

        @JvmStatic
        fun unobfuscateSecret(secret: String): String {
            return unobfuscateValue(secret)
        }
    }
}
