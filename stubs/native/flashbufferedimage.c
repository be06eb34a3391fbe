/*
 * Stand-in for Nokia's native Flash Lite engine "flashbufferedimage"
 * (the JNI library behind com.nokia.flashlite.FlashBufferedImage).
 *
 * It reads the SWF header of the buffer it is given (FWS uncompressed or
 * CWS zlib-compressed): the frame count and the frame rate. It does not run
 * the movie: every frame it hands back is blank, in the player's background
 * pixel 0xFFFFFFFF. A buffer that is not a SWF movie is refused.
 */
#include <jni.h>
#include <pthread.h>
#include <stdlib.h>
#include <string.h>
#include <zlib.h>

typedef struct {
    int width, height;
    int loaded;
    int frameCount;     /* from the SWF header */
    int frameInterval;  /* ms per frame, from the header's frame rate; 0 if none */
    int current;        /* frame shown, 0-based */
} Player;

#define MAX_PLAYERS 1024
static Player *players[MAX_PLAYERS + 1];   /* ids 1..MAX_PLAYERS */
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

static Player *player(JNIEnv *env, jint id) {
    Player *p = NULL;
    pthread_mutex_lock(&lock);
    if (id > 0 && id <= MAX_PLAYERS) p = players[id];
    pthread_mutex_unlock(&lock);
    if (p == NULL) {
        jclass cls = (*env)->FindClass(env, "java/lang/IllegalStateException");
        if (cls) (*env)->ThrowNew(env, cls, "no such Flash player");
    }
    return p;
}

/*
 * Parses the header after the 8-byte file prefix: RECT frame size (5 bits of
 * field size, then four fields), UI16 frame rate (8.8 fixed point), UI16 frame
 * count. Returns 0 if it does not fit.
 */
static int parseHeader(Player *p, const unsigned char *h, size_t len) {
    if (len < 1) return 0;
    int nbits = h[0] >> 3;
    size_t rectBytes = (5 + 4 * nbits + 7) / 8;
    if (len < rectBytes + 4) return 0;
    unsigned rate = h[rectBytes] | (h[rectBytes + 1] << 8);
    unsigned count = h[rectBytes + 2] | (h[rectBytes + 3] << 8);
    p->frameCount = (int) count;
    p->frameInterval = rate ? (int) ((256000u + rate / 2) / rate) : 0;
    p->current = 0;
    p->loaded = 1;
    return 1;
}

static int load(Player *p, const unsigned char *d, size_t len) {
    unsigned char head[32];
    if (len < 8 || d[1] != 'W' || d[2] != 'S') return 0;
    if (d[0] == 'F')
        return parseHeader(p, d + 8, len - 8);
    if (d[0] != 'C')
        return 0;
    /* CWS: everything after the 8-byte prefix is one zlib stream */
    z_stream z;
    memset(&z, 0, sizeof z);
    if (inflateInit(&z) != Z_OK) return 0;
    z.next_in = (unsigned char *) d + 8;
    z.avail_in = (uInt) (len - 8);
    z.next_out = head;
    z.avail_out = sizeof head;
    int rc = inflate(&z, Z_SYNC_FLUSH);
    size_t got = sizeof head - z.avail_out;
    inflateEnd(&z);
    if (rc != Z_OK && rc != Z_STREAM_END && rc != Z_BUF_ERROR) return 0;
    return parseHeader(p, head, got);
}

JNIEXPORT jint JNICALL
Java_com_nokia_flashlite_FlashBufferedImage_nativeInit(JNIEnv *env, jobject self, jint w, jint h) {
    Player *p = calloc(1, sizeof *p);
    if (p == NULL) return 0;
    p->width = w;
    p->height = h;
    pthread_mutex_lock(&lock);
    for (int id = 1; id <= MAX_PLAYERS; id++)
        if (players[id] == NULL) {
            players[id] = p;
            pthread_mutex_unlock(&lock);
            return id;
        }
    pthread_mutex_unlock(&lock);
    free(p);
    return 0;
}

JNIEXPORT jboolean JNICALL
Java_com_nokia_flashlite_FlashBufferedImage_nativeSetSWFBuffer(JNIEnv *env, jobject self, jint id, jbyteArray data) {
    Player *p = player(env, id);
    if (p == NULL || data == NULL) return JNI_FALSE;
    jsize len = (*env)->GetArrayLength(env, data);
    jbyte *bytes = (*env)->GetByteArrayElements(env, data, NULL);
    if (bytes == NULL) return JNI_FALSE;
    Player parsed = *p;
    int ok = load(&parsed, (const unsigned char *) bytes, (size_t) len);
    (*env)->ReleaseByteArrayElements(env, data, bytes, JNI_ABORT);
    if (ok) *p = parsed;
    return ok ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jint JNICALL
Java_com_nokia_flashlite_FlashBufferedImage_nativeGetPixels(JNIEnv *env, jobject self, jint id, jintArray wdata) {
    Player *p = player(env, id);
    if (p == NULL || wdata == NULL) return 0;
    jsize n = (*env)->GetArrayLength(env, wdata);
    if ((long) p->width * p->height < n) n = p->width * p->height;
    jint *pix = (*env)->GetIntArrayElements(env, wdata, NULL);
    if (pix == NULL) return 0;
    for (jsize i = 0; i < n; i++) pix[i] = (jint) 0xFFFFFFFF;   /* blank frame */
    (*env)->ReleaseIntArrayElements(env, wdata, pix, 0);
    return n;
}

JNIEXPORT void JNICALL
Java_com_nokia_flashlite_FlashBufferedImage_nativeStep(JNIEnv *env, jobject self, jint id) {
    Player *p = player(env, id);
    if (p != NULL && p->loaded && p->frameCount > 0)
        p->current = (p->current + 1) % p->frameCount;   /* movies loop */
}

JNIEXPORT void JNICALL
Java_com_nokia_flashlite_FlashBufferedImage_nativeRewind(JNIEnv *env, jobject self, jint id) {
    Player *p = player(env, id);
    if (p != NULL) p->current = 0;
}

JNIEXPORT jint JNICALL
Java_com_nokia_flashlite_FlashBufferedImage_nativeGetNumberOfFrames(JNIEnv *env, jobject self, jint id) {
    Player *p = player(env, id);
    return p != NULL && p->loaded ? p->frameCount : 0;
}

JNIEXPORT jint JNICALL
Java_com_nokia_flashlite_FlashBufferedImage_nativeGetFrameInterval(JNIEnv *env, jobject self, jint id) {
    Player *p = player(env, id);
    return p != NULL && p->loaded ? p->frameInterval : 0;
}

JNIEXPORT jboolean JNICALL
Java_com_nokia_flashlite_FlashBufferedImage_nativeIsPlaying(JNIEnv *env, jobject self, jint id) {
    Player *p = player(env, id);
    /* no script runs to stop the movie: one of several frames plays on */
    return p != NULL && p->loaded && p->frameCount > 1 ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT void JNICALL
Java_com_nokia_flashlite_FlashBufferedImage_nativeDestroy(JNIEnv *env, jobject self, jint id) {
    Player *p = NULL;
    pthread_mutex_lock(&lock);
    if (id > 0 && id <= MAX_PLAYERS) {
        p = players[id];
        players[id] = NULL;
    }
    pthread_mutex_unlock(&lock);
    free(p);    /* destroying twice (finalize after an explicit call) is harmless */
}
