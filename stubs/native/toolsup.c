/*
 * Stand-in for the maker's Windows library "toolsup" behind
 * com.nokia.wtk.util.NativeSupport (and its tray icon, NativeTrayIcon),
 * for a POSIX host:
 * - there is no Windows registry, so registry look-ups find nothing (null);
 * - the environment is the process's own;
 * - a document or a browser is opened with the platform's opener, xdg-open;
 *   failure is an IOException (openDocument) or false (startBrowser);
 * - the toolkit port is kept per user in a small file, as the registry kept it;
 * - the logon-session lock is an exclusive lock on a per-user lock file;
 * - the tray icon has no system tray to sit in: show() marks it shown and
 *   returns when hide() is called, as the real one returned when the icon left
 *   the tray.
 */
#include <jni.h>
#include <errno.h>
#include <fcntl.h>
#include <pthread.h>
#include <spawn.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/file.h>
#include <sys/wait.h>
#include <time.h>
#include <unistd.h>

extern char **environ;

typedef struct {
    int lockFd;          /* the logon-session lock, -1 when not held */
} Support;

typedef struct {
    int icon;
    char *tip;
    int showing;
    pthread_mutex_t mutex;
    pthread_cond_t cond;
} Tray;

static void *getData(JNIEnv *env, jobject self) {
    jclass cls = (*env)->GetObjectClass(env, self);
    jfieldID f = (*env)->GetFieldID(env, cls, "nativeData", "J");
    return f ? (void *) (intptr_t) (*env)->GetLongField(env, self, f) : NULL;
}

static void setData(JNIEnv *env, jobject self, void *data) {
    jclass cls = (*env)->GetObjectClass(env, self);
    jfieldID f = (*env)->GetFieldID(env, cls, "nativeData", "J");
    if (f) (*env)->SetLongField(env, self, f, (jlong) (intptr_t) data);
}

static void userFile(char *buf, size_t len, const char *suffix) {
    const char *dir = getenv("TMPDIR");
    snprintf(buf, len, "%s/toolsup-%d.%s", dir && *dir ? dir : "/tmp", (int) getuid(), suffix);
}

static void *reap(void *pid) {
    waitpid((pid_t) (intptr_t) pid, NULL, 0);
    return NULL;
}

/*
 * Runs "xdg-open target". Returns its exit status, 0 if it is still running
 * after a few seconds (it then shows the document itself), -1 if it cannot
 * be started.
 */
static int xdgOpen(JNIEnv *env, jstring target) {
    if (target == NULL) return -1;
    const char *t = (*env)->GetStringUTFChars(env, target, NULL);
    if (t == NULL) return -1;
    char *argv[] = { "xdg-open", (char *) t, NULL };
    pid_t pid;
    int rc = posix_spawnp(&pid, "xdg-open", NULL, NULL, argv, environ);
    (*env)->ReleaseStringUTFChars(env, target, t);
    if (rc != 0) return -1;
    for (int i = 0; i < 60; i++) {
        int st;
        pid_t r = waitpid(pid, &st, WNOHANG);
        if (r == pid) return WIFEXITED(st) ? WEXITSTATUS(st) : -1;
        if (r < 0) return -1;
        struct timespec ts = { 0, 50 * 1000000L };
        nanosleep(&ts, NULL);
    }
    pthread_t th;
    if (pthread_create(&th, NULL, reap, (void *) (intptr_t) pid) == 0) pthread_detach(th);
    return 0;
}

/* ---- NativeSupport ---- */

JNIEXPORT void JNICALL
Java_com_nokia_wtk_util_NativeSupport_init(JNIEnv *env, jobject self) {
    Support *s = malloc(sizeof *s);
    if (s == NULL) return;
    s->lockFd = -1;
    setData(env, self, s);
}

JNIEXPORT void JNICALL
Java_com_nokia_wtk_util_NativeSupport_destroy(JNIEnv *env, jobject self) {
    Support *s = getData(env, self);
    if (s == NULL) return;
    if (s->lockFd >= 0) close(s->lockFd);
    free(s);
    setData(env, self, NULL);
}

static int readPort(int *port, int *app) {
    char path[512];
    userFile(path, sizeof path, "port");
    FILE *f = fopen(path, "r");
    if (f == NULL) return 0;
    int n = fscanf(f, "%d %d", port, app);
    fclose(f);
    return n == 2;
}

JNIEXPORT jint JNICALL
Java_com_nokia_wtk_util_NativeSupport_getToolkitPort(JNIEnv *env, jobject self) {
    int port, app;
    return readPort(&port, &app) ? port : 0;
}

JNIEXPORT jint JNICALL
Java_com_nokia_wtk_util_NativeSupport_getToolkitApp(JNIEnv *env, jobject self) {
    int port, app;
    return readPort(&port, &app) ? app : 0;    /* APP_NONE */
}

JNIEXPORT void JNICALL
Java_com_nokia_wtk_util_NativeSupport_setToolkitPort(JNIEnv *env, jobject self, jint port, jint app) {
    char path[512];
    userFile(path, sizeof path, "port");
    FILE *f = fopen(path, "w");
    if (f == NULL) return;
    fprintf(f, "%d %d\n", (int) port, (int) app);
    fclose(f);
}

JNIEXPORT jboolean JNICALL
Java_com_nokia_wtk_util_NativeSupport_deleteToolkitPort(JNIEnv *env, jobject self, jint port, jint app) {
    int p, a;
    char path[512];
    if (!readPort(&p, &a) || p != port || a != app) return JNI_FALSE;
    userFile(path, sizeof path, "port");
    return unlink(path) == 0 ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jboolean JNICALL
Java_com_nokia_wtk_util_NativeSupport_lockLogonSession(JNIEnv *env, jobject self) {
    Support *s = getData(env, self);
    char path[512];
    if (s == NULL || s->lockFd >= 0) return JNI_FALSE;
    userFile(path, sizeof path, "lock");
    int fd = open(path, O_RDWR | O_CREAT, 0600);
    if (fd < 0) return JNI_FALSE;
    if (flock(fd, LOCK_EX | LOCK_NB) != 0) {
        close(fd);
        return JNI_FALSE;
    }
    s->lockFd = fd;
    return JNI_TRUE;
}

JNIEXPORT void JNICALL
Java_com_nokia_wtk_util_NativeSupport_unlockLogonSession(JNIEnv *env, jobject self) {
    Support *s = getData(env, self);
    if (s == NULL || s->lockFd < 0) return;
    close(s->lockFd);
    s->lockFd = -1;
}

JNIEXPORT void JNICALL
Java_com_nokia_wtk_util_NativeSupport_openDocument(JNIEnv *env, jobject self, jstring path) {
    int rc = xdgOpen(env, path);
    if (rc != 0) {
        char msg[160];
        snprintf(msg, sizeof msg, rc < 0 ? "cannot start xdg-open" : "xdg-open failed (exit %d)", rc);
        jclass cls = (*env)->FindClass(env, "java/io/IOException");
        if (cls) (*env)->ThrowNew(env, cls, msg);
    }
}

JNIEXPORT jboolean JNICALL
Java_com_nokia_wtk_util_NativeSupport_startBrowser(JNIEnv *env, jobject self, jstring url) {
    return xdgOpen(env, url) == 0 ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jstring JNICALL
Java_com_nokia_wtk_util_NativeSupport_getenv__Ljava_lang_String_2(JNIEnv *env, jobject self, jstring name) {
    if (name == NULL) return NULL;
    const char *n = (*env)->GetStringUTFChars(env, name, NULL);
    if (n == NULL) return NULL;
    const char *v = getenv(n);
    (*env)->ReleaseStringUTFChars(env, name, n);
    return v ? (*env)->NewStringUTF(env, v) : NULL;
}

JNIEXPORT jobjectArray JNICALL
Java_com_nokia_wtk_util_NativeSupport_getenv__(JNIEnv *env, jobject self) {
    int n = 0;
    while (environ[n] != NULL) n++;
    jclass str = (*env)->FindClass(env, "java/lang/String");
    jobjectArray all = (*env)->NewObjectArray(env, n, str, NULL);
    for (int i = 0; all != NULL && i < n; i++) {
        jstring s = (*env)->NewStringUTF(env, environ[i]);   /* "NAME=value" */
        (*env)->SetObjectArrayElement(env, all, i, s);
        (*env)->DeleteLocalRef(env, s);
    }
    return all;
}

JNIEXPORT jstring JNICALL
Java_com_nokia_wtk_util_NativeSupport_getRegistryStrValue(JNIEnv *env, jobject self, jstring key, jstring name) {
    return NULL;    /* no registry on this host */
}

JNIEXPORT jobject JNICALL
Java_com_nokia_wtk_util_NativeSupport_getRegistryIntValue(JNIEnv *env, jobject self, jstring key, jstring name) {
    return NULL;    /* no registry on this host */
}

/* ---- NativeSupport.NativeTrayIcon ---- */

JNIEXPORT jboolean JNICALL
Java_com_nokia_wtk_util_NativeSupport_00024NativeTrayIcon_init(JNIEnv *env, jobject self, jint id, jstring tip, jobject listener) {
    Tray *t = calloc(1, sizeof *t);
    if (t == NULL) return JNI_FALSE;
    t->icon = id;
    if (tip != NULL) {
        const char *s = (*env)->GetStringUTFChars(env, tip, NULL);
        t->tip = s ? strdup(s) : NULL;
        if (s) (*env)->ReleaseStringUTFChars(env, tip, s);
    }
    pthread_mutex_init(&t->mutex, NULL);
    pthread_cond_init(&t->cond, NULL);
    setData(env, self, t);
    return JNI_TRUE;
}

JNIEXPORT void JNICALL
Java_com_nokia_wtk_util_NativeSupport_00024NativeTrayIcon_destroy(JNIEnv *env, jobject self) {
    Tray *t = getData(env, self);
    if (t == NULL) return;
    setData(env, self, NULL);
    pthread_mutex_destroy(&t->mutex);
    pthread_cond_destroy(&t->cond);
    free(t->tip);
    free(t);
}

JNIEXPORT void JNICALL
Java_com_nokia_wtk_util_NativeSupport_00024NativeTrayIcon_show(JNIEnv *env, jobject self) {
    Tray *t = getData(env, self);
    if (t == NULL) return;
    pthread_mutex_lock(&t->mutex);
    t->showing = 1;
    while (t->showing) pthread_cond_wait(&t->cond, &t->mutex);
    pthread_mutex_unlock(&t->mutex);
}

JNIEXPORT jboolean JNICALL
Java_com_nokia_wtk_util_NativeSupport_00024NativeTrayIcon_isShowing(JNIEnv *env, jobject self) {
    Tray *t = getData(env, self);
    if (t == NULL) return JNI_FALSE;
    pthread_mutex_lock(&t->mutex);
    int showing = t->showing;
    pthread_mutex_unlock(&t->mutex);
    return showing ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT void JNICALL
Java_com_nokia_wtk_util_NativeSupport_00024NativeTrayIcon_setToolTip(JNIEnv *env, jobject self, jstring text) {
    Tray *t = getData(env, self);
    if (t == NULL) return;
    const char *s = text ? (*env)->GetStringUTFChars(env, text, NULL) : NULL;
    pthread_mutex_lock(&t->mutex);
    free(t->tip);
    t->tip = s ? strdup(s) : NULL;
    pthread_mutex_unlock(&t->mutex);
    if (s) (*env)->ReleaseStringUTFChars(env, text, s);
}

JNIEXPORT void JNICALL
Java_com_nokia_wtk_util_NativeSupport_00024NativeTrayIcon_setIcon(JNIEnv *env, jobject self, jint id) {
    Tray *t = getData(env, self);
    if (t == NULL) return;
    pthread_mutex_lock(&t->mutex);
    t->icon = id;
    pthread_mutex_unlock(&t->mutex);
}

JNIEXPORT void JNICALL
Java_com_nokia_wtk_util_NativeSupport_00024NativeTrayIcon_hide(JNIEnv *env, jobject self) {
    Tray *t = getData(env, self);
    if (t == NULL) return;
    pthread_mutex_lock(&t->mutex);
    t->showing = 0;
    pthread_cond_broadcast(&t->cond);
    pthread_mutex_unlock(&t->mutex);
}
