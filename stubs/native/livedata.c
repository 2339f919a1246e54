/*
 * STAND-IN for the LiveData native library, which can't be had here. Each JNI function of
 * FTLDServer and FTLDGroup hands its call on to com.talvaria.livedata.LiveDataStandIn
 * (stubs/java), which does the server's work in memory. An exception that the Java side throws
 * stays pending and reaches the caller of the native method. nativeSetItemActive and
 * nativeRequestType are called by nothing, so they are left out.
 */
#include <jni.h>

#define PKG     "com/talvaria/livedata/"
#define SERVER  "L" PKG "FTLDServer;"
#define GROUP   "L" PKG "FTLDGroup;"
#define ITEM    "L" PKG "FTLDItem;"
#define STATE   "L" PKG "FTLDGroupState;"
#define TRAN    "L" PKG "FTLDTransaction;"
#define STRING  "Ljava/lang/String;"

/* Finds a static method of the stand-in: gives its class, or NULL with an exception pending. */
static jclass standIn(JNIEnv *env, const char *name, const char *sig, jmethodID *method)
{
    jclass c = (*env)->FindClass(env, PKG "LiveDataStandIn");
    *method = c ? (*env)->GetStaticMethodID(env, c, name, sig) : NULL;
    return *method ? c : NULL;
}

/* The group's name, server and state are given by the stand-in. */
JNIEXPORT jobject JNICALL Java_com_talvaria_livedata_FTLDServer_nativeCreateGroup(JNIEnv *env, jobject server, jstring name)
{
    jmethodID m;
    /* FTLDGroup's constructor is private: only native code makes a group. */
    jclass groupClass = (*env)->FindClass(env, PKG "FTLDGroup");
    jmethodID init = groupClass ? (*env)->GetMethodID(env, groupClass, "<init>", "()V") : NULL;
    jobject group = init ? (*env)->NewObject(env, groupClass, init) : NULL;
    jclass c = group ? standIn(env, "createGroup", "(" SERVER GROUP STRING ")V", &m) : NULL;
    if (c) (*env)->CallStaticVoidMethod(env, c, m, server, group, name);
    return (*env)->ExceptionCheck(env) ? NULL : group;
}

JNIEXPORT void JNICALL Java_com_talvaria_livedata_FTLDServer_nativeDeleteGroup(JNIEnv *env, jobject server, jobject group)
{
    jmethodID m;
    jclass c = standIn(env, "deleteGroup", "(" GROUP ")V", &m);
    if (c) (*env)->CallStaticVoidMethod(env, c, m, group);
}

JNIEXPORT jboolean JNICALL Java_com_talvaria_livedata_FTLDGroup_nativeIsPublic(JNIEnv *env, jobject group)
{
    jmethodID m;
    jclass c = standIn(env, "isPublic", "(" GROUP ")Z", &m);
    return c ? (*env)->CallStaticBooleanMethod(env, c, m, group) : JNI_FALSE;
}

JNIEXPORT jobject JNICALL Java_com_talvaria_livedata_FTLDGroup_nativeGetState(JNIEnv *env, jobject group)
{
    jmethodID m;
    jclass c = standIn(env, "getState", "(" GROUP ")" STATE, &m);
    return c ? (*env)->CallStaticObjectMethod(env, c, m, group) : NULL;
}

JNIEXPORT void JNICALL Java_com_talvaria_livedata_FTLDGroup_nativeSetState(JNIEnv *env, jobject group, jobject state)
{
    jmethodID m;
    jclass c = standIn(env, "setState", "(" GROUP STATE ")V", &m);
    if (c) (*env)->CallStaticVoidMethod(env, c, m, group, state);
}

JNIEXPORT jobject JNICALL Java_com_talvaria_livedata_FTLDGroup_nativeAddItem(JNIEnv *env, jobject group, jstring name, jstring requestedType)
{
    jmethodID m;
    jclass c = standIn(env, "addItem", "(" GROUP STRING STRING ")" ITEM, &m);
    return c ? (*env)->CallStaticObjectMethod(env, c, m, group, name, requestedType) : NULL;
}

JNIEXPORT void JNICALL Java_com_talvaria_livedata_FTLDGroup_nativeRemoveItem(JNIEnv *env, jobject group, jobject item)
{
    jmethodID m;
    jclass c = standIn(env, "removeItem", "(" GROUP ITEM ")V", &m);
    if (c) (*env)->CallStaticVoidMethod(env, c, m, group, item);
}

JNIEXPORT jobjectArray JNICALL Java_com_talvaria_livedata_FTLDGroup_nativeSyncRead(JNIEnv *env, jobject group, jint source, jobjectArray items)
{
    jmethodID m;
    jclass c = standIn(env, "syncRead", "(" GROUP "I[" ITEM ")[L" PKG "TagData;", &m);
    return c ? (*env)->CallStaticObjectMethod(env, c, m, group, source, items) : NULL;
}

JNIEXPORT jobjectArray JNICALL Java_com_talvaria_livedata_FTLDGroup_nativeSyncWrite(JNIEnv *env, jobject group, jobjectArray items, jobjectArray values)
{
    jmethodID m;
    jclass c = standIn(env, "syncWrite", "(" GROUP "[" ITEM "[Ljava/lang/Object;)[L" PKG "FTException;", &m);
    return c ? (*env)->CallStaticObjectMethod(env, c, m, group, items, values) : NULL;
}

JNIEXPORT void JNICALL Java_com_talvaria_livedata_FTLDGroup_nativeAsyncRead(JNIEnv *env, jobject group, jobjectArray items, jobject tran)
{
    jmethodID m;
    jclass c = standIn(env, "asyncRead", "(" GROUP "[" ITEM TRAN ")V", &m);
    if (c) (*env)->CallStaticVoidMethod(env, c, m, group, items, tran);
}

JNIEXPORT void JNICALL Java_com_talvaria_livedata_FTLDGroup_nativeAsyncWrite(JNIEnv *env, jobject group, jobjectArray items, jobjectArray values, jobject tran)
{
    jmethodID m;
    jclass c = standIn(env, "asyncWrite", "(" GROUP "[" ITEM "[Ljava/lang/Object;" TRAN ")V", &m);
    if (c) (*env)->CallStaticVoidMethod(env, c, m, group, items, values, tran);
}

JNIEXPORT void JNICALL Java_com_talvaria_livedata_FTLDGroup_nativeAsyncRefresh(JNIEnv *env, jobject group, jint source, jobject tran)
{
    jmethodID m;
    jclass c = standIn(env, "asyncRefresh", "(" GROUP "I" TRAN ")V", &m);
    if (c) (*env)->CallStaticVoidMethod(env, c, m, group, source, tran);
}

JNIEXPORT void JNICALL Java_com_talvaria_livedata_FTLDGroup_nativeAsyncCancel(JNIEnv *env, jobject group, jobject tran)
{
    jmethodID m;
    jclass c = standIn(env, "asyncCancel", "(" GROUP TRAN ")V", &m);
    if (c) (*env)->CallStaticVoidMethod(env, c, m, group, tran);
}

JNIEXPORT void JNICALL Java_com_talvaria_livedata_FTLDGroup_nativeStartListening(JNIEnv *env, jobject group)
{
    jmethodID m;
    jclass c = standIn(env, "startListening", "(" GROUP ")V", &m);
    if (c) (*env)->CallStaticVoidMethod(env, c, m, group);
}

JNIEXPORT void JNICALL Java_com_talvaria_livedata_FTLDGroup_nativeStopListening(JNIEnv *env, jobject group)
{
    jmethodID m;
    jclass c = standIn(env, "stopListening", "(" GROUP ")V", &m);
    if (c) (*env)->CallStaticVoidMethod(env, c, m, group);
}
