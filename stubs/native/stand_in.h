/*
 * Shared by the native stand-ins: say() prints one call through Java's System.out, so the lines
 * keep their order with the Java side's output. STAND_IN names the library in each line.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>

static void say(JNIEnv *env, const char *fmt, ...) {
    char line[512];
    va_list args;
    va_start(args, fmt);
    int n = snprintf(line, sizeof line, "[" STAND_IN "] ");
    vsnprintf(line + n, sizeof line - n, fmt, args);
    va_end(args);
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jobject out = (*env)->GetStaticObjectField(env, system,
            (*env)->GetStaticFieldID(env, system, "out", "Ljava/io/PrintStream;"));
    (*env)->CallVoidMethod(env, out, (*env)->GetMethodID(env, (*env)->GetObjectClass(env, out),
            "println", "(Ljava/lang/String;)V"), (*env)->NewStringUTF(env, line));
}
