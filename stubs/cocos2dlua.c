/*
 * Stand-in for the game's native library libcocos2dlua (engine and Lua game are not rebuilt here).
 * It gathers each message that ChannelManager builds between nativeMessageBegin and
 * nativeMessageEnd and logs it as one line, "key=value key=value", through android.util.Log under
 * the tag "cocos2dlua"; MessageBox.nativeExitApp logs that the game exits.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>

static char message[4096];

static void logLine(JNIEnv *env, const char *text) {
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, info, (*env)->NewStringUTF(env, "cocos2dlua"),
                                (*env)->NewStringUTF(env, text));
}

static void add(JNIEnv *env, jstring key, const char *value) {
    const char *k = (*env)->GetStringUTFChars(env, key, NULL);
    size_t used = strlen(message);
    snprintf(message + used, sizeof message - used, "%s%s=%s", used ? " " : "", k, value);
    (*env)->ReleaseStringUTFChars(env, key, k);
}

JNIEXPORT void JNICALL Java_com_veldavia_gcld_channel_ChannelManager_nativeMessageBegin(JNIEnv *env, jclass c) {
    message[0] = '\0';
}

JNIEXPORT void JNICALL Java_com_veldavia_gcld_channel_ChannelManager_nativeMessageEnd(JNIEnv *env, jclass c) {
    logLine(env, message);
}

JNIEXPORT void JNICALL Java_com_veldavia_gcld_channel_ChannelManager_nativeAddInt(JNIEnv *env, jclass c, jstring key, jint value) {
    char text[16];
    snprintf(text, sizeof text, "%d", (int) value);
    add(env, key, text);
}

JNIEXPORT void JNICALL Java_com_veldavia_gcld_channel_ChannelManager_nativeAddString(JNIEnv *env, jclass c, jstring key, jstring value) {
    const char *v = value ? (*env)->GetStringUTFChars(env, value, NULL) : NULL;
    add(env, key, v ? v : "null");
    if (v) (*env)->ReleaseStringUTFChars(env, value, v);
}

JNIEXPORT void JNICALL Java_com_veldavia_gcld_channel_ChannelManager_nativeAddBoolean(JNIEnv *env, jclass c, jstring key, jboolean value) {
    add(env, key, value ? "true" : "false");
}

JNIEXPORT void JNICALL Java_com_veldavia_gcld_channel_ChannelManager_nativeAddFloat(JNIEnv *env, jclass c, jstring key, jfloat value) {
    char text[32];
    snprintf(text, sizeof text, "%g", (double) value);
    add(env, key, text);
}

JNIEXPORT void JNICALL Java_com_veldavia_gcld_helper_MessageBox_nativeExitApp(JNIEnv *env, jclass c) {
    logLine(env, "exit app");
}
