/*
 * Stand-in for DesktopIndicator.dll, the Windows shell side of NativeLib.Win32.DesktopIndicator
 * and of XFileDialog.getFiles. There is no tray, mailer, registry or user here: each call prints
 * what Windows would show or do, and the password store, the registry, the auto-start entry and
 * the default associations are kept in memory while the program runs.
 */
#include <dirent.h>
#include <sys/stat.h>
#include "standin.h"

#define FN(name) JNICALL Java_NativeLib_Win32_DesktopIndicator_##name

/* The in-memory store: key to bytes. */
struct entry { char *key; jbyte *data; jsize len; struct entry *next; };
static struct entry *entries = NULL;
static int lastImage = 0;

static struct entry *find(const char *key)
{
    struct entry *e;
    for (e = entries; e; e = e->next)
        if (strcmp(e->key, key) == 0)
            return e;
    return NULL;
}

static void drop(const char *key)
{
    struct entry **p, *e;
    for (p = &entries; (e = *p); p = &e->next)
        if (strcmp(e->key, key) == 0) {
            *p = e->next;
            free(e->key);
            free(e->data);
            free(e);
            return;
        }
}

static void put(const char *key, const void *data, jsize len)
{
    struct entry *e = malloc(sizeof *e);
    drop(key);
    e->key = strdup(key);
    e->data = malloc(len + 1);
    memcpy(e->data, data, len);
    ((char *)e->data)[len] = 0;
    e->len = len;
    e->next = entries;
    entries = e;
}

/* A copy of the string, "(null)" for null; the caller frees it. */
static char *str(JNIEnv *env, jstring s)
{
    const char *chars;
    char *copy;
    if (!s)
        return strdup("(null)");
    chars = (*env)->GetStringUTFChars(env, s, NULL);
    copy = strdup(chars);
    (*env)->ReleaseStringUTFChars(env, s, chars);
    return copy;
}

/* prefix + a + sep + b as one key; the caller frees it. */
static char *keyOf(const char *prefix, const char *a, const char *sep, const char *b)
{
    char *key = malloc(strlen(prefix) + strlen(a) + strlen(sep) + strlen(b) + 1);
    sprintf(key, "%s%s%s%s", prefix, a, sep, b);
    return key;
}

/* The items of an Object[] as "a, b, c"; the caller frees it. */
static char *list(JNIEnv *env, jobjectArray items, const char *sep)
{
    jsize i, n = items ? (*env)->GetArrayLength(env, items) : 0;
    jmethodID toString = (*env)->GetMethodID(env, (*env)->FindClass(env, "java/lang/Object"),
        "toString", "()Ljava/lang/String;");
    char *text = strdup("");
    for (i = 0; i < n; i++) {
        jobject item = (*env)->GetObjectArrayElement(env, items, i);
        jstring s = item ? (*env)->CallObjectMethod(env, item, toString) : NULL;
        char *one = str(env, s), *joined = keyOf(text, i ? sep : "", one, "");
        free(one);
        free(text);
        text = joined;
    }
    return text;
}

/* Keeps the Java byte[] (null as empty) under the key; returns its length. */
static jsize putArray(JNIEnv *env, const char *key, jbyteArray array)
{
    jsize len = array ? (*env)->GetArrayLength(env, array) : 0;
    jbyte *buf = malloc(len + 1);
    if (array)
        (*env)->GetByteArrayRegion(env, array, 0, len, buf);
    put(key, buf, len);
    free(buf);
    return len;
}

static jbyteArray bytes(JNIEnv *env, struct entry *e)
{
    jbyteArray array;
    if (!e)
        return NULL;
    array = (*env)->NewByteArray(env, e->len);
    (*env)->SetByteArrayRegion(env, array, 0, e->len, e->data);
    return array;
}

/* The path as UTF-16LE bytes, as Windows hands back file names. */
static jbyteArray utf16(JNIEnv *env, jstring path)
{
    jclass cls = (*env)->FindClass(env, "java/lang/String");
    jmethodID getBytes = (*env)->GetMethodID(env, cls, "getBytes", "(Ljava/lang/String;)[B");
    return (*env)->CallObjectMethod(env, path, getBytes, (*env)->NewStringUTF(env, "UTF-16LE"));
}

JNIEXPORT jint FN(nativeLoadImage)(JNIEnv *env, jclass cls, jstring resID)
{
    char *name = str(env, resID), id[16];
    sprintf(id, "image:%d", ++lastImage);
    put(id, name, strlen(name));
    say("LoadImage %s -> %d", name, lastImage);
    free(name);
    return lastImage;
}

JNIEXPORT void FN(nativeFreeImage)(JNIEnv *env, jclass cls, jint image)
{
    char id[16];
    sprintf(id, "image:%d", image);
    drop(id);
    say("FreeImage %d", image);
}

JNIEXPORT void FN(nativeEnable)(JNIEnv *env, jobject self, jint type, jint image, jobjectArray menu, jstring tip)
{
    char id[16], *text = str(env, tip), *labels = list(env, menu, " | ");
    struct entry *e;
    sprintf(id, "image:%d", image);
    e = find(id);
    say("Tray icon %d: image %d (%s), tooltip \"%s\"%s%s", type, image, e ? (char *)e->data : "?",
        text, menu ? ", menu: " : "", labels);
    free(text);
    free(labels);
}

JNIEXPORT void FN(nativeDisable)(JNIEnv *env, jobject self, jint type)
{
    say("Tray icon %d removed", type);
}

JNIEXPORT void FN(nativeNotifyMessage)(JNIEnv *env, jobject self, jstring msg, jint title, jint showtime)
{
    char *text = str(env, msg);
    say("Notify window: \"%s\" (title %d, %d ms)", text, title, showtime);
    free(text);
}

JNIEXPORT jboolean FN(nativeSendMail)(JNIEnv *env, jobject self, jobjectArray to, jobjectArray cc,
    jobjectArray bcc, jstring subject, jstring body, jobjectArray attachments, jstring source, jboolean dialog)
{
    char *t = list(env, to, ", "), *c = list(env, cc, ", "), *b = list(env, bcc, ", "),
         *s = str(env, subject), *a = list(env, attachments, ", ");
    say("SendMail to [%s] cc [%s] bcc [%s] subject \"%s\" attachments [%s]", t, c, b, s, a);
    free(t); free(c); free(b); free(s); free(a);
    return JNI_TRUE;
}

JNIEXPORT jboolean FN(nativeShowDocument)(JNIEnv *env, jobject self, jstring fileName)
{
    char *name = str(env, fileName);
    say("ShowDocument %s", name);
    free(name);
    return JNI_TRUE;
}

JNIEXPORT void FN(nativeWindowAlpha)(JNIEnv *env, jobject self, jobject window, jint alpha)
{
    say("Window transparency %d", alpha);
}

JNIEXPORT void FN(nativeFlashWindow)(JNIEnv *env, jobject self, jobject frame)
{
    jclass cls = (*env)->GetObjectClass(env, frame);
    jstring title = (*env)->CallObjectMethod(env, frame,
        (*env)->GetMethodID(env, cls, "getTitle", "()Ljava/lang/String;"));
    char *text = str(env, title);
    say("FlashWindow \"%s\"", text);
    free(text);
}

JNIEXPORT void FN(nativeUpdateStatus)(JNIEnv *env, jobject self, jint type, jint status)
{
    say("Tray menu %d: status %d", type, status);
}

JNIEXPORT void FN(nativeSetAutoStart)(JNIEnv *env, jobject self, jstring cmdLine)
{
    char *text = str(env, cmdLine);
    if (!cmdLine || !*text)
        drop("autostart");
    else
        put("autostart", text, strlen(text));
    say("AutoStart %s", find("autostart") ? text : "off");
    free(text);
}

JNIEXPORT jboolean FN(nativeIsAutoStart)(JNIEnv *env, jobject self)
{
    return find("autostart") ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jboolean FN(nativeSavePwd)(JNIEnv *env, jobject self, jstring name, jbyteArray data)
{
    char *text = str(env, name), *key = keyOf("pwd:", text, "", "");
    jsize len = putArray(env, key, data);
    say("SavePwd %s (%d bytes)", text, (int)len);
    free(key); free(text);
    return JNI_TRUE;
}

JNIEXPORT jbyteArray FN(nativeGetPwd)(JNIEnv *env, jobject self, jstring name)
{
    char *text = str(env, name), *key = keyOf("pwd:", text, "", "");
    struct entry *e = find(key);
    say("GetPwd %s: %s", text, e ? "found" : "none");
    free(key); free(text);
    return bytes(env, e);
}

JNIEXPORT void FN(nativeLaunchAssociationUI)(JNIEnv *env, jobject self, jstring ext)
{
    char *text = str(env, ext);
    say("Association UI for %s", text);
    free(text);
}

JNIEXPORT jboolean FN(nativeIsCurrentAppDefaultAssociation)(JNIEnv *env, jobject self, jstring ext,
    jstring verb, jboolean isMime)
{
    char *text = str(env, ext), *key = keyOf("default:", text, "", "");
    jboolean answer = find(key) ? JNI_TRUE : JNI_FALSE;
    say("Default association of %s: %s", text, answer ? "this program" : "another");
    free(key); free(text);
    return answer;
}

JNIEXPORT void FN(nativeSetAppAsDefaultAll)(JNIEnv *env, jobject self, jstring ext)
{
    char *text = str(env, ext), *key = keyOf("default:", text, "", "");
    put(key, "", 0);
    say("Default association of %s set to this program", text);
    free(key); free(text);
}

JNIEXPORT jbyteArray FN(nativeGetRegistryValue)(JNIEnv *env, jobject self, jboolean bLM, jstring subKey,
    jstring valueName)
{
    char *sub = str(env, subKey), *name = str(env, valueName),
         *key = keyOf(bLM ? "HKLM\\" : "HKCU\\", sub, "\\", name);
    struct entry *e = find(key);
    say("Registry read %s: %s", key, e ? "found" : "none");
    free(key); free(name); free(sub);
    return bytes(env, e);
}

JNIEXPORT jboolean FN(nativeSetRegistryValue)(JNIEnv *env, jobject self, jboolean bLM, jstring subKey,
    jstring valueName, jbyteArray value, jint type)
{
    char *sub = str(env, subKey), *name = str(env, valueName),
         *key = keyOf(bLM ? "HKLM\\" : "HKCU\\", sub, "\\", name);
    jsize len = putArray(env, key, value);
    say("Registry write %s (type %d, %d bytes)", key, type, (int)len);
    free(key); free(name); free(sub);
    return JNI_TRUE;
}

static int byName(const void *a, const void *b)
{
    return strcmp(*(char *const *)a, *(char *const *)b);
}

/*
 * The user's pick: the preselected path when one is given, else the regular files of dir in
 * name order, all of them with multi-select, else the first. No files is a cancel.
 */
JNIEXPORT jobjectArray JNICALL Java_NativeLib_Win32_XFileDialog_getFiles(JNIEnv *env, jobject self,
    jobject parent, jstring title, jstring dir, jstring selectedPath, jstring filters,
    jboolean multiSelect, jboolean isOpen)
{
    char *t = str(env, title), *d = str(env, dir), *f = str(env, filters), **names = NULL;
    jclass byteArray = (*env)->FindClass(env, "[B");
    jobjectArray picks;
    int i, n = 0, count;
    DIR *folder;
    struct dirent *de;
    say("FileDialog %s \"%s\" in %s, filters %s", isOpen ? "open" : "save", t, d, f);
    free(t); free(f);
    if (selectedPath) {
        picks = (*env)->NewObjectArray(env, 1, byteArray, utf16(env, selectedPath));
        free(d);
        return picks;
    }
    folder = dir ? opendir(d) : NULL;
    while (folder && (de = readdir(folder))) {
        struct stat st;
        char *path = keyOf(d, "/", de->d_name, "");
        if (stat(path, &st) == 0 && S_ISREG(st.st_mode)) {
            names = realloc(names, (n + 1) * sizeof *names);
            names[n++] = path;
        } else {
            free(path);
        }
    }
    if (folder)
        closedir(folder);
    if (n)
        qsort(names, n, sizeof *names, byName);
    count = (multiSelect || n == 0) ? n : 1;
    picks = (*env)->NewObjectArray(env, count, byteArray, NULL);
    for (i = 0; i < n; i++) {
        if (i < count) {
            say("FileDialog picked %s", names[i]);
            (*env)->SetObjectArrayElement(env, picks, i, utf16(env, (*env)->NewStringUTF(env, names[i])));
        }
        free(names[i]);
    }
    free(names);
    free(d);
    return picks;
}
