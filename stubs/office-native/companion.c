/*
 * Stand-in for the libraries loaded beside the office suite's document engine: libcrypto.so
 * (the OpenSSL crypto library, loaded by EvNative) and libEX_Engine8.so and libpolarisoffice8.so
 * (loaded by CipherModule), which can't be had. No Java method is bound to them; the engine
 * stand-in (engine.c, built as libpolarisofficeSDK.so) answers every native call. Built by the
 * pom with gcc into target/native under each of the three names.
 */
#include <jni.h>

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
    (void)vm; (void)reserved;
    return JNI_VERSION_1_6;
}
