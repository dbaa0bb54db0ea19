/*
 * Stand-in for the office suite's native document engine, libpolarisofficeSDK.so (with the
 * libpolarisoffice8.so and libEX_Engine8.so it comes with), which can't be had. It renders and
 * edits nothing. It lets the Java side run:
 *
 *  - IBeginNative (the first native call, made by EvNative's constructor) binds every other native
 *    method of com.privenex.office.evengine.EvNative. Each one answers plainly: nothing for void,
 *    0 / false for numbers and flags, "" for a string, an empty array for an array of primitives
 *    or strings, null for any other object. So ICheckLicense answers 0 (licence invalid).
 *  - A few calls do what the Java side waits for: IInitialize reports OnInitComplete(0); IOpen
 *    and IOpenEx read the document and report OnLoadComplete (then ask for the screen bitmap,
 *    report it drawn and OnTotalLoadComplete) or OnLoadFail; INewDocument makes a blank
 *    document of the type its path names and reports it loaded the same way; IClose reports
 *    OnCloseDoc; IFinalize reports OnFinalizeComplete; IInitInterfaceHandle hands out handles;
 *    IGetSecretKey gives random key bytes; IGetConfig gives a loaded document's current page
 *    as 1 (the first page, where a document opens). IIsPDFPrintAble, IIsPDFSaveAble and IIsPDFAddnoteAble
 *    answer true: a PDF restricts these only through its security settings, which the stand-in
 *    does not read, so an opened PDF carries no restriction.
 *
 * Opening: when the host app gives documents through its secure-file interface, the document is
 * read through the Java side's buffer calls (OpenBufferFile / ReadBufferFile / CloseBufferFile);
 * closing the READ transfer makes the Java side call IOpen again, which then finds the bytes read.
 * Otherwise a path that names a readable file on disk is read whole. Neither gives OnLoadFail(-1),
 * the engine's "can't open".
 *
 * Built by the pom with gcc into target/native; the tests find it through java.library.path.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static jlong g_next_handle = 0;

/* The screen size IInitialize gave. */
static jint g_width = 0;
static jint g_height = 0;

/* The open document: its path or key and its bytes. */
static char *g_doc_path = NULL;
static unsigned char *g_doc_data = NULL;
static size_t g_doc_len = 0;

/* Bytes read through the secure-file buffer, kept until the Java side opens the key again. */
static char *g_buffered_key = NULL;
static unsigned char *g_buffered_data = NULL;
static size_t g_buffered_len = 0;

static void close_document(void)
{
    free(g_doc_path);
    free(g_doc_data);
    g_doc_path = NULL;
    g_doc_data = NULL;
    g_doc_len = 0;
}

static void call_void(JNIEnv *env, jobject thiz, const char *name, const char *sig, ...)
{
    jclass cls = (*env)->GetObjectClass(env, thiz);
    jmethodID mid = (*env)->GetMethodID(env, cls, name, sig);
    if (mid == NULL)
        return; /* NoSuchMethodError stays pending for the Java caller */
    va_list args;
    va_start(args, sig);
    (*env)->CallVoidMethodV(env, thiz, mid, args);
    va_end(args);
}

/* ---- plain answers, one per return type (the arguments are not looked at) ---- */

static void ret_void(JNIEnv *env, jobject thiz) { (void)env; (void)thiz; }
static jboolean ret_boolean(JNIEnv *env, jobject thiz) { (void)env; (void)thiz; return JNI_FALSE; }
static jbyte ret_byte(JNIEnv *env, jobject thiz) { (void)env; (void)thiz; return 0; }
static jchar ret_char(JNIEnv *env, jobject thiz) { (void)env; (void)thiz; return 0; }
static jshort ret_short(JNIEnv *env, jobject thiz) { (void)env; (void)thiz; return 0; }
static jint ret_int(JNIEnv *env, jobject thiz) { (void)env; (void)thiz; return 0; }
static jlong ret_long(JNIEnv *env, jobject thiz) { (void)env; (void)thiz; return 0; }
static jfloat ret_float(JNIEnv *env, jobject thiz) { (void)env; (void)thiz; return 0.0f; }
static jdouble ret_double(JNIEnv *env, jobject thiz) { (void)env; (void)thiz; return 0.0; }
static jobject ret_null(JNIEnv *env, jobject thiz) { (void)env; (void)thiz; return NULL; }
static jstring ret_string(JNIEnv *env, jobject thiz) { (void)thiz; return (*env)->NewStringUTF(env, ""); }
static jobject ret_booleans(JNIEnv *env, jobject thiz) { (void)thiz; return (*env)->NewBooleanArray(env, 0); }
static jobject ret_bytes(JNIEnv *env, jobject thiz) { (void)thiz; return (*env)->NewByteArray(env, 0); }
static jobject ret_chars(JNIEnv *env, jobject thiz) { (void)thiz; return (*env)->NewCharArray(env, 0); }
static jobject ret_shorts(JNIEnv *env, jobject thiz) { (void)thiz; return (*env)->NewShortArray(env, 0); }
static jobject ret_ints(JNIEnv *env, jobject thiz) { (void)thiz; return (*env)->NewIntArray(env, 0); }
static jobject ret_longs(JNIEnv *env, jobject thiz) { (void)thiz; return (*env)->NewLongArray(env, 0); }
static jobject ret_floats(JNIEnv *env, jobject thiz) { (void)thiz; return (*env)->NewFloatArray(env, 0); }
static jobject ret_doubles(JNIEnv *env, jobject thiz) { (void)thiz; return (*env)->NewDoubleArray(env, 0); }
static jobject ret_strings(JNIEnv *env, jobject thiz)
{
    (void)thiz;
    return (*env)->NewObjectArray(env, 0, (*env)->FindClass(env, "java/lang/String"), NULL);
}

static void *plain_answer(const char *ret)
{
    switch (ret[0]) {
    case 'V': return (void *)ret_void;
    case 'Z': return (void *)ret_boolean;
    case 'B': return (void *)ret_byte;
    case 'C': return (void *)ret_char;
    case 'S': return (void *)ret_short;
    case 'I': return (void *)ret_int;
    case 'J': return (void *)ret_long;
    case 'F': return (void *)ret_float;
    case 'D': return (void *)ret_double;
    case '[':
        switch (ret[1]) {
        case 'Z': return (void *)ret_booleans;
        case 'B': return (void *)ret_bytes;
        case 'C': return (void *)ret_chars;
        case 'S': return (void *)ret_shorts;
        case 'I': return (void *)ret_ints;
        case 'J': return (void *)ret_longs;
        case 'F': return (void *)ret_floats;
        case 'D': return (void *)ret_doubles;
        }
        return strcmp(ret, "[Ljava/lang/String;") == 0 ? (void *)ret_strings : (void *)ret_null;
    }
    return strcmp(ret, "Ljava/lang/String;") == 0 ? (void *)ret_string : (void *)ret_null;
}

/* ---- the calls that do something ---- */

/* After a load: asks the Java side for the screen bitmap (the size IInitialize gave), reports it
 * drawn (nothing is drawn into it), then that the whole document is loaded. */
static void report_loaded(JNIEnv *env, jobject thiz)
{
    call_void(env, thiz, "OnLoadComplete", "(I)V", 0);
    if ((*env)->ExceptionCheck(env))
        return;
    if (g_width > 0 && g_height > 0) {
        jclass cls = (*env)->GetObjectClass(env, thiz);
        jmethodID getBitmap = (*env)->GetMethodID(env, cls, "GetBitmap", "(IIZ)Landroid/graphics/Bitmap;");
        if (getBitmap == NULL)
            return;
        jobject bitmap = (*env)->CallObjectMethod(env, thiz, getBitmap, g_width, g_height, JNI_FALSE);
        if ((*env)->ExceptionCheck(env))
            return;
        if (bitmap != NULL) {
            (*env)->DeleteLocalRef(env, bitmap);
            call_void(env, thiz, "OnDrawBitmap", "(IIIII[I)V", 0, 1, 0, 0, 0, NULL);
            if ((*env)->ExceptionCheck(env))
                return;
        }
    }
    call_void(env, thiz, "OnTotalLoadComplete", "()V");
}

/* Reads a file on disk whole; 0 when it can't be opened or read. */
static int read_file(const char *path, unsigned char **data, size_t *len)
{
    FILE *f = fopen(path, "rb");
    if (f == NULL)
        return 0;
    size_t cap = 65536, n = 0;
    unsigned char *buf = malloc(cap);
    for (;;) {
        if (buf == NULL)
            break;
        n += fread(buf + n, 1, cap - n, f);
        if (n < cap)
            break;
        unsigned char *bigger = realloc(buf, cap * 2);
        if (bigger == NULL) {
            free(buf);
            buf = NULL;
            break;
        }
        buf = bigger;
        cap *= 2;
    }
    int ok = buf != NULL && !ferror(f);
    fclose(f);
    if (!ok) {
        free(buf);
        return 0;
    }
    *data = buf;
    *len = n;
    return 1;
}

/* Reads the document through the Java side's secure-file buffer; 0 when it gives nothing. */
static int read_buffer_file(JNIEnv *env, jobject thiz, jstring key, const char *ckey)
{
    jclass cls = (*env)->GetObjectClass(env, thiz);
    jmethodID open_buffer = (*env)->GetMethodID(env, cls, "OpenBufferFile", "(Ljava/lang/String;)I");
    jmethodID read_buffer = (*env)->GetMethodID(env, cls, "ReadBufferFile", "(Ljava/lang/String;)[B");
    jmethodID close_buffer = (*env)->GetMethodID(env, cls, "CloseBufferFile", "(Ljava/lang/String;Z)V");
    if (open_buffer == NULL || read_buffer == NULL || close_buffer == NULL)
        return 0;

    jint length = (*env)->CallIntMethod(env, thiz, open_buffer, key);
    if ((*env)->ExceptionCheck(env) || length <= 0)
        return 0;

    unsigned char *data = malloc((size_t)length);
    size_t got = 0;
    while (data != NULL && got < (size_t)length) {
        jbyteArray chunk = (*env)->CallObjectMethod(env, thiz, read_buffer, key);
        if ((*env)->ExceptionCheck(env) || chunk == NULL)
            break;
        jsize n = (*env)->GetArrayLength(env, chunk);
        if (n <= 0)
            break;
        if ((size_t)n > (size_t)length - got)
            n = (jsize)((size_t)length - got);
        (*env)->GetByteArrayRegion(env, chunk, 0, n, (jbyte *)(data + got));
        (*env)->DeleteLocalRef(env, chunk);
        got += (size_t)n;
    }
    if (data == NULL || got < (size_t)length || (*env)->ExceptionCheck(env)) {
        free(data);
        return 0;
    }

    free(g_buffered_key);
    free(g_buffered_data);
    g_buffered_key = strdup(ckey);
    g_buffered_data = data;
    g_buffered_len = got;
    /* Ends the READ transfer; the Java side then opens the key again (see open_document). */
    (*env)->CallVoidMethod(env, thiz, close_buffer, key, JNI_TRUE);
    return 1;
}

static void open_document(JNIEnv *env, jobject thiz, jstring path)
{
    if (path == NULL) {
        call_void(env, thiz, "OnLoadFail", "(I)V", -1);
        return;
    }
    const char *cpath = (*env)->GetStringUTFChars(env, path, NULL);
    if (cpath == NULL)
        return;
    close_document();

    if (g_buffered_key != NULL && strcmp(g_buffered_key, cpath) == 0) {
        g_doc_data = g_buffered_data;
        g_doc_len = g_buffered_len;
        free(g_buffered_key);
        g_buffered_key = NULL;
        g_buffered_data = NULL;
        g_buffered_len = 0;
        g_doc_path = strdup(cpath);
        (*env)->ReleaseStringUTFChars(env, path, cpath);
        report_loaded(env, thiz);
        return;
    }

    if (read_buffer_file(env, thiz, path, cpath) || (*env)->ExceptionCheck(env)) {
        (*env)->ReleaseStringUTFChars(env, path, cpath);
        return;
    }

    if (read_file(cpath, &g_doc_data, &g_doc_len)) {
        g_doc_path = strdup(cpath);
        (*env)->ReleaseStringUTFChars(env, path, cpath);
        report_loaded(env, thiz);
        return;
    }
    (*env)->ReleaseStringUTFChars(env, path, cpath);
    call_void(env, thiz, "OnLoadFail", "(I)V", -1);
}

static jstring path_field(JNIEnv *env, jobject open)
{
    if (open == NULL)
        return NULL;
    jclass cls = (*env)->GetObjectClass(env, open);
    jfieldID fid = (*env)->GetFieldID(env, cls, "szFilePath", "Ljava/lang/String;");
    return fid == NULL ? NULL : (*env)->GetObjectField(env, open, fid);
}

static void engine_open(JNIEnv *env, jobject thiz, jobject open, jstring resDir)
{
    (void)resDir;
    jstring path = path_field(env, open);
    if (!(*env)->ExceptionCheck(env))
        open_document(env, thiz, path);
}

static void engine_open_ex(JNIEnv *env, jobject thiz, jobject open)
{
    jstring path = path_field(env, open);
    if (!(*env)->ExceptionCheck(env))
        open_document(env, thiz, path);
}

/* INewDocument: a blank document of the type its path names (nothing is on disk until it is
 * saved), which holds no bytes; reported loaded as an open is. */
static void engine_new_document(JNIEnv *env, jobject thiz, jobject doc, jstring hwpPath)
{
    (void)hwpPath;
    jstring path = path_field(env, doc);
    if ((*env)->ExceptionCheck(env))
        return;
    const char *cpath = path != NULL ? (*env)->GetStringUTFChars(env, path, NULL) : NULL;
    if (cpath == NULL) {
        if (!(*env)->ExceptionCheck(env))
            call_void(env, thiz, "OnLoadFail", "(I)V", -1);
        return;
    }
    close_document();
    g_doc_path = strdup(cpath);
    (*env)->ReleaseStringUTFChars(env, path, cpath);
    report_loaded(env, thiz);
}

static void engine_initialize(JNIEnv *env, jobject thiz, jint documentType, jint font, jint width,
                              jint height, jint codePage, jint stringId, jint dpiX, jint dpiY)
{
    (void)documentType; (void)font; (void)codePage; (void)stringId; (void)dpiX; (void)dpiY;
    g_width = width;
    g_height = height;
    call_void(env, thiz, "OnInitComplete", "(I)V", 0);
}

static void engine_close(JNIEnv *env, jobject thiz)
{
    close_document();
    call_void(env, thiz, "OnCloseDoc", "()V");
}

static void engine_finalize(JNIEnv *env, jobject thiz)
{
    close_document();
    call_void(env, thiz, "OnFinalizeComplete", "()V");
}

static jlong engine_init_interface_handle(JNIEnv *env, jobject thiz)
{
    (void)env; (void)thiz;
    return ++g_next_handle;
}

static jlong engine_interface_handle_value(JNIEnv *env, jobject thiz)
{
    (void)env; (void)thiz;
    return g_next_handle;
}

static jbyteArray engine_secret_key(JNIEnv *env, jobject thiz, jint size)
{
    (void)thiz;
    if (size < 0)
        size = 0;
    jbyteArray key = (*env)->NewByteArray(env, size);
    if (key == NULL || size == 0)
        return key;
    jbyte *bytes = malloc((size_t)size);
    if (bytes == NULL)
        return key;
    FILE *f = fopen("/dev/urandom", "rb");
    size_t n = f != NULL ? fread(bytes, 1, (size_t)size, f) : 0;
    if (f != NULL)
        fclose(f);
    if (n == (size_t)size)
        (*env)->SetByteArrayRegion(env, key, 0, size, bytes);
    free(bytes);
    return key;
}

/* IGetConfig: a loaded document is on its first page; with none loaded every field stays 0. */
static void engine_get_config(JNIEnv *env, jobject thiz, jobject config)
{
    (void)thiz;
    if (config == NULL || g_doc_path == NULL)
        return;
    jfieldID cur_page = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, config), "nCurPage", "I");
    if (cur_page != NULL)
        (*env)->SetIntField(env, config, cur_page, 1);
}

static jboolean ret_true(JNIEnv *env, jobject thiz) { (void)env; (void)thiz; return JNI_TRUE; }

static const struct { const char *name; const char *sig; void *fn; } k_calls[] = {
    { "IOpen", "(Lcom/privenex/office/evengine/EV$OPEN;Ljava/lang/String;)V", (void *)engine_open },
    { "IOpenEx", "(Lcom/privenex/office/evengine/EV$OPEN_EX;)V", (void *)engine_open_ex },
    { "INewDocument", "(Lcom/privenex/office/evengine/EV$NEW_DOC;Ljava/lang/String;)V", (void *)engine_new_document },
    { "IInitialize", "(IIIIIIII)V", (void *)engine_initialize },
    { "IClose", "()V", (void *)engine_close },
    { "IFinalize", "()V", (void *)engine_finalize },
    { "IInitInterfaceHandle", "()J", (void *)engine_init_interface_handle },
    { "IGetInterfaceHandleValue", "()J", (void *)engine_interface_handle_value },
    { "IGetSecretKey", "(I)[B", (void *)engine_secret_key },
    { "IGetConfig", "(Lcom/privenex/office/evengine/EV$CONFIG_INFO;)V", (void *)engine_get_config },
    { "IIsPDFPrintAble", "()Z", (void *)ret_true },
    { "IIsPDFSaveAble", "()Z", (void *)ret_true },
    { "IIsPDFAddnoteAble", "()Z", (void *)ret_true },
};

/* ---- binding: each native method of EvNative, found by reflection ---- */

struct text { char *s; size_t len, cap; };

static void append(struct text *t, const char *s)
{
    size_t n = strlen(s);
    if (t->len + n + 1 > t->cap) {
        size_t cap = (t->len + n + 1) * 2;
        char *bigger = realloc(t->s, cap);
        if (bigger == NULL)
            return;
        t->s = bigger;
        t->cap = cap;
    }
    memcpy(t->s + t->len, s, n + 1);
    t->len += n;
}

/* Appends the JNI descriptor of a java.lang.Class. */
static void append_descriptor(JNIEnv *env, struct text *t, jobject type)
{
    jclass classClass = (*env)->FindClass(env, "java/lang/Class");
    jmethodID getName = (*env)->GetMethodID(env, classClass, "getName", "()Ljava/lang/String;");
    jmethodID isPrimitive = (*env)->GetMethodID(env, classClass, "isPrimitive", "()Z");
    jstring jname = (*env)->CallObjectMethod(env, type, getName);
    const char *name = (*env)->GetStringUTFChars(env, jname, NULL);

    if ((*env)->CallBooleanMethod(env, type, isPrimitive)) {
        static const char *k_primitives[][2] = {
            { "void", "V" }, { "boolean", "Z" }, { "byte", "B" }, { "char", "C" },
            { "short", "S" }, { "int", "I" }, { "long", "J" }, { "float", "F" }, { "double", "D" },
        };
        for (size_t i = 0; i < sizeof k_primitives / sizeof k_primitives[0]; i++)
            if (strcmp(name, k_primitives[i][0]) == 0)
                append(t, k_primitives[i][1]);
    } else {
        char *slashed = strdup(name);
        for (char *c = slashed; c != NULL && *c; c++)
            if (*c == '.')
                *c = '/';
        if (name[0] != '[')
            append(t, "L");
        append(t, slashed != NULL ? slashed : "");
        if (name[0] != '[')
            append(t, ";");
        free(slashed);
    }
    (*env)->ReleaseStringUTFChars(env, jname, name);
    (*env)->DeleteLocalRef(env, jname);
    (*env)->DeleteLocalRef(env, classClass);
}

static void bind_natives(JNIEnv *env, jclass cls)
{
    jclass classClass = (*env)->FindClass(env, "java/lang/Class");
    jclass methodClass = (*env)->FindClass(env, "java/lang/reflect/Method");
    jmethodID getDeclaredMethods = (*env)->GetMethodID(env, classClass, "getDeclaredMethods", "()[Ljava/lang/reflect/Method;");
    jmethodID getName = (*env)->GetMethodID(env, methodClass, "getName", "()Ljava/lang/String;");
    jmethodID getModifiers = (*env)->GetMethodID(env, methodClass, "getModifiers", "()I");
    jmethodID getReturnType = (*env)->GetMethodID(env, methodClass, "getReturnType", "()Ljava/lang/Class;");
    jmethodID getParameterTypes = (*env)->GetMethodID(env, methodClass, "getParameterTypes", "()[Ljava/lang/Class;");
    const jint NATIVE = 0x100;

    jobjectArray methods = (*env)->CallObjectMethod(env, cls, getDeclaredMethods);
    if ((*env)->ExceptionCheck(env))
        return;
    jsize count = (*env)->GetArrayLength(env, methods);
    for (jsize i = 0; i < count; i++) {
        jobject m = (*env)->GetObjectArrayElement(env, methods, i);
        if (((*env)->CallIntMethod(env, m, getModifiers) & NATIVE) == 0) {
            (*env)->DeleteLocalRef(env, m);
            continue;
        }
        jstring jname = (*env)->CallObjectMethod(env, m, getName);
        const char *name = (*env)->GetStringUTFChars(env, jname, NULL);

        struct text sig = { NULL, 0, 0 };
        append(&sig, "(");
        jobjectArray params = (*env)->CallObjectMethod(env, m, getParameterTypes);
        jsize nparams = (*env)->GetArrayLength(env, params);
        for (jsize p = 0; p < nparams; p++) {
            jobject type = (*env)->GetObjectArrayElement(env, params, p);
            append_descriptor(env, &sig, type);
            (*env)->DeleteLocalRef(env, type);
        }
        append(&sig, ")");
        size_t ret_at = sig.len;
        jobject ret = (*env)->CallObjectMethod(env, m, getReturnType);
        append_descriptor(env, &sig, ret);

        if (sig.s != NULL && strcmp(name, "IBeginNative") != 0) {
            void *fn = plain_answer(sig.s + ret_at);
            for (size_t k = 0; k < sizeof k_calls / sizeof k_calls[0]; k++)
                if (strcmp(name, k_calls[k].name) == 0 && strcmp(sig.s, k_calls[k].sig) == 0)
                    fn = k_calls[k].fn;
            JNINativeMethod binding = { (char *)name, sig.s, fn };
            (*env)->RegisterNatives(env, cls, &binding, 1);
        }
        free(sig.s);
        (*env)->ReleaseStringUTFChars(env, jname, name);
        (*env)->DeleteLocalRef(env, jname);
        (*env)->DeleteLocalRef(env, params);
        (*env)->DeleteLocalRef(env, ret);
        (*env)->DeleteLocalRef(env, m);
        if ((*env)->ExceptionCheck(env))
            return;
    }
}

JNIEXPORT jint JNICALL
Java_com_privenex_office_evengine_EvNative_IBeginNative(JNIEnv *env, jobject thiz, jstring dataPath,
                                                       jstring reserved, jboolean neon, jstring extLibPath)
{
    (void)dataPath; (void)reserved; (void)neon; (void)extLibPath;
    bind_natives(env, (*env)->GetObjectClass(env, thiz));
    return 0;
}
