/*
 * Stand-in for the managed-app layer's native log libraries, libctxlog.so and liblog4cpp.so, which
 * can't be had: the logging plug-in loads both before it binds CtxLog, whose Java side
 * (com.pelvaro.worx.sdk.CtxLog) writes the log files. No Java method is bound to them. Built by
 * the pom with gcc into target/native under both names.
 */
#include <jni.h>

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
    (void)vm; (void)reserved;
    return JNI_VERSION_1_6;
}
