/*
 * Replaces the native library libapisecurity (the host lookup behind security/NativeGuard) with a
 * small one that answers every host slot from a setting: the system property todolist.server, else
 * the environment variable TODOLIST_SERVER, e.g. http://127.0.0.1:8080/ (a missing final "/" is
 * added). Without a setting the lookup answers null and the app falls back to its invalid host.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

/* The base URL of the app's server, or NULL when no setting names one. */
static jstring lookupHost(JNIEnv *env) {
    const char *value = NULL;
    const char *propertyChars = NULL;
    jstring property = NULL;
    jclass systemClass = (*env)->FindClass(env, "java/lang/System");
    if (systemClass != NULL) {
        jmethodID getProperty = (*env)->GetStaticMethodID(env, systemClass, "getProperty",
                "(Ljava/lang/String;)Ljava/lang/String;");
        if (getProperty != NULL) {
            jstring key = (*env)->NewStringUTF(env, "todolist.server");
            property = (jstring) (*env)->CallStaticObjectMethod(env, systemClass, getProperty, key);
            if ((*env)->ExceptionCheck(env)) {
                (*env)->ExceptionClear(env);
                property = NULL;
            }
        }
    }
    if (property != NULL) {
        propertyChars = (*env)->GetStringUTFChars(env, property, NULL);
        value = propertyChars;
    }
    if (value == NULL || value[0] == '\0') {
        value = getenv("TODOLIST_SERVER");
    }
    jstring result = NULL;
    if (value != NULL && value[0] != '\0') {
        size_t length = strlen(value);
        char *url = malloc(length + 2);
        if (url != NULL) {
            memcpy(url, value, length + 1);
            if (url[length - 1] != '/') {
                url[length] = '/';
                url[length + 1] = '\0';
            }
            result = (*env)->NewStringUTF(env, url);
            free(url);
        }
    }
    if (propertyChars != NULL) {
        (*env)->ReleaseStringUTFChars(env, property, propertyChars);
    }
    return result;
}

/* Every slot (main, main for the Google channel, assist, image) is the same server here. */
JNIEXPORT jstring JNICALL
Java_com_welrovel_todolist_security_NativeGuard_nativeGetHost(JNIEnv *env, jclass clazz, jobject context, jint idx) {
    (void) clazz;
    (void) context;
    if (idx < 0 || idx > 3) {
        return NULL;
    }
    return lookupHost(env);
}

/* Nothing to report to on this machine; NativeGuard clears its cache itself. */
JNIEXPORT void JNICALL
Java_com_welrovel_todolist_security_NativeGuard_nativeReportTamper(JNIEnv *env, jclass clazz) {
    (void) env;
    (void) clazz;
}

/* There is no protection to arm in this replacement. */
JNIEXPORT void JNICALL
Java_com_welrovel_todolist_security_NativeGuard_nativeArm(JNIEnv *env, jclass clazz, jboolean strict) {
    (void) env;
    (void) clazz;
    (void) strict;
}
