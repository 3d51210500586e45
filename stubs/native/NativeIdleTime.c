/*
 * Stand-in for NativeIdleTime.dll, the Windows idle-time hook of NativeLib.Win32.NativeIdleTime.
 * No input reaches it, so while enabled the idle time is the whole seconds since nativeEnable.
 */
#include <time.h>
#include "standin.h"

static int enabled = 0;
static time_t since;

static time_t now(void)
{
    struct timespec ts;
    clock_gettime(CLOCK_MONOTONIC, &ts);
    return ts.tv_sec;
}

JNIEXPORT jint JNICALL Java_NativeLib_Win32_NativeIdleTime_nativeGetIdleTime(JNIEnv *env, jclass cls)
{
    int idle = enabled ? (int)(now() - since) : 0;
    say("IdleTime: %d s", idle);
    return idle;
}

JNIEXPORT void JNICALL Java_NativeLib_Win32_NativeIdleTime_nativeEnable(JNIEnv *env, jobject self)
{
    enabled = 1;
    since = now();
    say("IdleTime: tracking on");
}

JNIEXPORT void JNICALL Java_NativeLib_Win32_NativeIdleTime_nativeDisable(JNIEnv *env, jobject self)
{
    enabled = 0;
    say("IdleTime: tracking off");
}
