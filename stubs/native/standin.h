/*
 * Shared by the stand-ins for the Windows libraries: each call prints one line of what Windows
 * would show or do, flushed, on stdout, or appended to the file named by NATIVE_STANDIN_LOG.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static void say(const char *format, ...)
{
    const char *path = getenv("NATIVE_STANDIN_LOG");
    FILE *out = (path && *path) ? fopen(path, "a") : NULL;
    va_list args;
    va_start(args, format);
    vfprintf(out ? out : stdout, format, args);
    va_end(args);
    fputc('\n', out ? out : stdout);
    if (out)
        fclose(out);
    else
        fflush(stdout);
}
