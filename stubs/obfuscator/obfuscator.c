/*
 * Stand-in for the SDK's native library libobfuscator.so, which can't be had:
 * com.pelvaro.ctxandroidsdk.CtxObfuscationHelper loads it and binds its external methods
 * obfuscateNative and unobfuscateNative to it, which turn the code's hidden strings back with a key
 * that only that library holds. This stand-in has no key and turns nothing back: each call fails as a
 * call whose key can't be had, with a Java IllegalStateException that the callers' own handlers take
 * (the feature-flag refresh then ends as a failed refresh). Built by the pom with gcc into target/native.
 */
#include <jni.h>

static jstring no_key(JNIEnv *env)
{
    jclass failure = (*env)->FindClass(env, "java/lang/IllegalStateException");
    if (failure != NULL) {
        (*env)->ThrowNew(env, failure, "obfuscator stand-in: no key");
    }
    return NULL;
}

/* Kotlin makes a @JvmStatic external of the companion a static native method of the outer class; the
   companion's own method only calls it */
JNIEXPORT jstring JNICALL Java_com_pelvaro_ctxandroidsdk_CtxObfuscationHelper_obfuscateNative(
        JNIEnv *env, jclass helper, jstring value)
{
    (void)helper; (void)value;
    return no_key(env);
}

JNIEXPORT jstring JNICALL Java_com_pelvaro_ctxandroidsdk_CtxObfuscationHelper_unobfuscateNative(
        JNIEnv *env, jclass helper, jstring value)
{
    (void)helper; (void)value;
    return no_key(env);
}
