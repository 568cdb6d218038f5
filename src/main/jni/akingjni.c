/*
 * akingjni.c - native engine of the long-exposure camera (libakingjni.so).
 *
 * Serves com.TelvoBex.CollationGameView:
 *  - a ring of NV21 frames written by the camera thread and drained by
 *    consumer threads (factory index = write position, consumer = read);
 *  - the long-exposure picture: per-pixel sums of Y, U, V and a frame count,
 *    the picture being the per-pixel mean of every frame mixed so far;
 *  - the live-preview decode (NV21 -> YUV 4:4:4 -> ARGB);
 *  - the purchase lock: a licence derived from the package signature and
 *    the device identity, or a market purchase of the full version.
 *
 * Colour conversion everywhere is full-range JFIF BT.601.
 * Ring and picture share one mutex; the lock state has its own.
 */
#include <jni.h>
#include <pthread.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

#define FN(name) Java_com_TelvoBex_CollationGameView_##name

/* ---- state ---------------------------------------------------------- */

static pthread_mutex_t mu = PTHREAD_MUTEX_INITIALIZER;  /* ring + picture */
static pthread_mutex_t lk = PTHREAD_MUTEX_INITIALIZER;  /* lock state */

static uint8_t *ring;           /* count frames of frame_size bytes */
static int ring_count, frame_size, factory_idx, consumer_idx;

static int pic_w, pic_h;
static uint8_t *yuv444;         /* preview decode, Y,U,V per pixel */
static uint32_t *sums;          /* picture accumulator, Y,U,V per pixel */
static uint32_t mixed;          /* frames in the sums */

static char *sig, *ident;       /* signature text and device identity */
static int sig_len, ident_len;
static int unlocked;

#define LICENCE_LEN 32
static const char FULL_ITEM[] = "longexposurefullversion001";

/* ---- helpers -------------------------------------------------------- */

/* Full-range BT.601 to opaque ARGB, rounded to nearest and clamped. */
static int clamp8(double x)
{
    return x <= 0.0 ? 0 : x >= 255.0 ? 255 : (int)(x + 0.5);
}

static jint to_argb(int y, int u, int v)
{
    double cb = u - 128, cr = v - 128;
    int r = clamp8(y + 1.402 * cr);
    int g = clamp8(y - 0.344136 * cb - 0.714136 * cr);
    int b = clamp8(y + 1.772 * cb);
    return (jint)(0xFF000000u | (uint32_t)r << 16 | (uint32_t)g << 8 | (uint32_t)b);
}

/* Bytes of one w x h NV21 frame: Y plane, then V,U per 2x2 block. */
static size_t nv21_size(int w, int h)
{
    return (size_t)w * h + (size_t)2 * ((w + 1) / 2) * ((h + 1) / 2);
}

/* Walks an NV21 frame pixel by pixel: stores Y,U,V into dec when given,
 * otherwise adds them into acc. */
static void nv21_walk(const uint8_t *src, int w, int h, uint8_t *dec, uint32_t *acc)
{
    const uint8_t *vu = src + (size_t)w * h;
    size_t stride = (size_t)2 * ((w + 1) / 2), p = 0;
    for (int r = 0; r < h; r++) {
        const uint8_t *c = vu + (size_t)(r / 2) * stride;
        for (int x = 0; x < w; x++, p++) {
            int y = src[p], v = c[x & ~1], u = c[(x & ~1) + 1];
            if (dec) {
                dec[3 * p] = (uint8_t)y; dec[3 * p + 1] = (uint8_t)u; dec[3 * p + 2] = (uint8_t)v;
            } else {
                acc[3 * p] += y; acc[3 * p + 1] += u; acc[3 * p + 2] += v;
            }
        }
    }
}

/* Adds one stored frame into the picture (caller holds mu). */
static void mix_frame(const uint8_t *src)
{
    if (!sums || (size_t)frame_size < nv21_size(pic_w, pic_h))
        return;
    nv21_walk(src, pic_w, pic_h, NULL, sums);
    mixed++;
}

static void free_ring(void)
{
    free(ring);
    ring = NULL;
    ring_count = frame_size = factory_idx = consumer_idx = 0;
}

static void free_picture(void)
{
    free(yuv444);
    free(sums);
    yuv444 = NULL;
    sums = NULL;
    pic_w = pic_h = 0;
    mixed = 0;
}

static int alloc_ring(int count, int size)
{
    int ok = 0;
    pthread_mutex_lock(&mu);
    free_ring();
    if (count > 0 && size > 0 && (ring = malloc((size_t)count * size)) != NULL) {
        ring_count = count;
        frame_size = size;
        ok = 1;
    }
    pthread_mutex_unlock(&mu);
    return ok ? 0 : -1;
}

static int alloc_picture(int w, int h)
{
    int ok = 0;
    pthread_mutex_lock(&mu);
    free_picture();
    if (w > 0 && h > 0) {
        size_t n = (size_t)3 * w * h;
        yuv444 = calloc(n, 1);
        sums = calloc(n, sizeof *sums);
        if ((ok = yuv444 && sums))
            pic_w = w, pic_h = h;
        else
            free_picture();
    }
    pthread_mutex_unlock(&mu);
    return ok ? 0 : -1;
}

/* Copies min(len, array length) bytes of a Java array into a fresh buffer. */
static void take_bytes(JNIEnv *env, jbyteArray a, jint len, char **dst, int *dlen)
{
    int n = a ? (*env)->GetArrayLength(env, a) : 0;
    if (len < n)
        n = len < 0 ? 0 : len;
    free(*dst);
    *dlen = 0;
    if ((*dst = malloc((size_t)n + 1)) == NULL)
        return;
    if (n > 0)
        (*env)->GetByteArrayRegion(env, a, 0, n, (jbyte *)*dst);
    (*dst)[n] = 0;
    *dlen = n;
}

/* 64-bit FNV-1a, continuing from hash h. */
static uint64_t fnv1a(uint64_t h, const void *data, size_t n)
{
    const uint8_t *p = data;
    while (n--)
        h = (h ^ *p++) * 0x100000001B3ull;
    return h;
}

/* FNV-1a over salt + signature + separator + identity. */
static uint64_t keyed_digest(const char *salt)
{
    uint64_t h = fnv1a(0xCBF29CE484222325ull, salt, strlen(salt));
    h = fnv1a(h, sig, sig ? (size_t)sig_len : 0);
    h = fnv1a(h, "\x1f", 1);
    return fnv1a(h, ident, ident ? (size_t)ident_len : 0);
}

/* Licence for the current signature and identity: 32 hex chars (lk held). */
static void issue_licence(char out[LICENCE_LEN + 1])
{
    static const char hex[] = "0123456789abcdef";
    uint64_t d[2] = { keyed_digest("aking/exposure/north"),
                      keyed_digest("aking/light/trail") };
    for (int i = 0; i < LICENCE_LEN; i++)
        out[i] = hex[(d[i / 16] >> (60 - 4 * (i % 16))) & 15];
    out[LICENCE_LEN] = 0;
}

/* ---- frame store ---------------------------------------------------- */

JNIEXPORT jint JNICALL FN(InitMem)(JNIEnv *env, jobject thiz, jint count, jint size)
{
    return alloc_ring(count, size);
}

JNIEXPORT void JNICALL FN(ReDimMem)(JNIEnv *env, jobject thiz, jint count, jint size)
{
    alloc_ring(count, size);
}

JNIEXPORT jint JNICALL FN(AddtoMem)(JNIEnv *env, jobject thiz, jbyteArray frame)
{
    pthread_mutex_lock(&mu);
    if (ring && frame) {
        int n = (*env)->GetArrayLength(env, frame);
        uint8_t *slot = ring + (size_t)factory_idx * frame_size;
        if (n > frame_size)
            n = frame_size;
        (*env)->GetByteArrayRegion(env, frame, 0, n, (jbyte *)slot);
        memset(slot + n, 0, (size_t)(frame_size - n));
        factory_idx = (factory_idx + 1) % ring_count;
    }
    jint idx = factory_idx;
    pthread_mutex_unlock(&mu);
    return idx;
}

static jint get_index(const int *i)
{
    pthread_mutex_lock(&mu);
    jint v = *i;
    pthread_mutex_unlock(&mu);
    return v;
}

static void set_index(int *i, jint v)
{
    pthread_mutex_lock(&mu);
    if (ring && v >= 0)
        *i = v % ring_count;
    pthread_mutex_unlock(&mu);
}

JNIEXPORT jint JNICALL FN(GetFactoryIndex)(JNIEnv *env, jobject thiz) { return get_index(&factory_idx); }
JNIEXPORT jint JNICALL FN(GetConsumerIndex)(JNIEnv *env, jobject thiz) { return get_index(&consumer_idx); }
JNIEXPORT void JNICALL FN(SetFactoryIndex)(JNIEnv *env, jobject thiz, jint i) { set_index(&factory_idx, i); }
JNIEXPORT void JNICALL FN(SetConsumerIndex)(JNIEnv *env, jobject thiz, jint i) { set_index(&consumer_idx, i); }

/* ---- picture -------------------------------------------------------- */

JNIEXPORT jint JNICALL FN(InitBuffer)(JNIEnv *env, jobject thiz, jint w, jint h)
{
    return alloc_picture(w, h);
}

JNIEXPORT jint JNICALL FN(ReSizeBuffer)(JNIEnv *env, jobject thiz, jint w, jint h)
{
    return alloc_picture(w, h);
}

/* Restarts the picture from stored frame i; that frame counts as consumed. */
JNIEXPORT void JNICALL FN(ConsunerDecToBase)(JNIEnv *env, jobject thiz, jint i)
{
    pthread_mutex_lock(&mu);
    if (ring && i >= 0 && i < ring_count) {
        if (sums)
            memset(sums, 0, (size_t)3 * pic_w * pic_h * sizeof *sums);
        mixed = 0;
        mix_frame(ring + (size_t)i * frame_size);
        consumer_idx = (i + 1) % ring_count;
    }
    pthread_mutex_unlock(&mu);
}

/* Claims the next waiting frame and mixes it in, all under one lock. */
JNIEXPORT void JNICALL FN(ConsumerMix)(JNIEnv *env, jobject thiz)
{
    pthread_mutex_lock(&mu);
    if (ring && factory_idx != consumer_idx) {
        mix_frame(ring + (size_t)consumer_idx * frame_size);
        consumer_idx = (consumer_idx + 1) % ring_count;
    }
    pthread_mutex_unlock(&mu);
}

JNIEXPORT void JNICALL FN(Dec2BufferYUV444)(JNIEnv *env, jobject thiz, jbyteArray frame)
{
    pthread_mutex_lock(&mu);
    size_t need = nv21_size(pic_w, pic_h);
    if (yuv444 && frame && (size_t)(*env)->GetArrayLength(env, frame) >= need) {
        jbyte *src = (*env)->GetByteArrayElements(env, frame, NULL);
        if (src) {
            nv21_walk((const uint8_t *)src, pic_w, pic_h, yuv444, NULL);
            (*env)->ReleaseByteArrayElements(env, frame, src, JNI_ABORT);
        }
    }
    pthread_mutex_unlock(&mu);
}

/* Writes min(array length, w*h) ARGB pixels, from the preview decode or
 * from the long-exposure mean. */
static void to_rgb(JNIEnv *env, jintArray pic, int from_sums)
{
    pthread_mutex_lock(&mu);
    jint *px;
    if (yuv444 && pic && (px = (*env)->GetIntArrayElements(env, pic, NULL)) != NULL) {
        size_t n = (size_t)pic_w * pic_h, len = (size_t)(*env)->GetArrayLength(env, pic);
        uint32_t c = mixed, half = mixed / 2;
        if (len < n)
            n = len;
        for (size_t i = 0; i < n; i++) {
            if (!from_sums) {
                const uint8_t *s = yuv444 + 3 * i;
                px[i] = to_argb(s[0], s[1], s[2]);
            } else if (c) {
                const uint32_t *s = sums + 3 * i;
                px[i] = to_argb((s[0] + half) / c, (s[1] + half) / c, (s[2] + half) / c);
            } else {
                px[i] = (jint)0xFF000000u;
            }
        }
        (*env)->ReleaseIntArrayElements(env, pic, px, 0);
    }
    pthread_mutex_unlock(&mu);
}

JNIEXPORT void JNICALL FN(PreviceBufferToRGB)(JNIEnv *env, jobject thiz, jintArray pic)
{
    to_rgb(env, pic, 0);
}

JNIEXPORT void JNICALL FN(BufferToRGB)(JNIEnv *env, jobject thiz, jintArray pic)
{
    to_rgb(env, pic, 1);
}

JNIEXPORT void JNICALL FN(FreeAll)(JNIEnv *env, jobject thiz)
{
    pthread_mutex_lock(&mu);
    free_ring();
    free_picture();
    pthread_mutex_unlock(&mu);
    pthread_mutex_lock(&lk);
    free(sig);
    free(ident);
    sig = ident = NULL;
    sig_len = ident_len = 0;
    unlocked = 0;
    pthread_mutex_unlock(&lk);
}

/* ---- saving: the Java side encodes and writes the bitmap ------------ */

static void call_back(JNIEnv *env, jobject thiz, const char *name)
{
    jclass cls = (*env)->GetObjectClass(env, thiz);
    jmethodID m = cls ? (*env)->GetMethodID(env, cls, name, "()V") : NULL;
    if (m)
        (*env)->CallVoidMethod(env, thiz, m);
    if (cls)
        (*env)->DeleteLocalRef(env, cls);
}

JNIEXPORT void JNICALL FN(SaveFull)(JNIEnv *env, jobject thiz)
{
    call_back(env, thiz, "savePreview");
}

JNIEXPORT void JNICALL FN(SaveSmall)(JNIEnv *env, jobject thiz)
{
    call_back(env, thiz, "savePoweredPreview");
}

/* ---- the lock ------------------------------------------------------- */

JNIEXPORT void JNICALL FN(IIS)(JNIEnv *env, jobject thiz, jbyteArray b, jint len)
{
    pthread_mutex_lock(&lk);
    take_bytes(env, b, len, &sig, &sig_len);
    pthread_mutex_unlock(&lk);
}

JNIEXPORT void JNICALL FN(IM)(JNIEnv *env, jobject thiz, jbyteArray b, jint len)
{
    pthread_mutex_lock(&lk);
    take_bytes(env, b, len, &ident, &ident_len);
    pthread_mutex_unlock(&lk);
}

/* Sets the lock afresh from the stored licence. */
JNIEXPORT void JNICALL FN(IL)(JNIEnv *env, jobject thiz, jbyteArray b, jint len)
{
    char *given = NULL, want[LICENCE_LEN + 1];
    int n = 0;
    take_bytes(env, b, len, &given, &n);
    pthread_mutex_lock(&lk);
    issue_licence(want);
    unlocked = given && n == LICENCE_LEN && memcmp(given, want, LICENCE_LEN) == 0;
    pthread_mutex_unlock(&lk);
    free(given);
}

/* A market purchase of the full version unlocks; other items change nothing. */
JNIEXPORT void JNICALL FN(IB)(JNIEnv *env, jobject thiz, jbyteArray b, jint len)
{
    char *item = NULL;
    int n = 0;
    take_bytes(env, b, len, &item, &n);
    if (item && n == (int)sizeof FULL_ITEM - 1 && memcmp(item, FULL_ITEM, (size_t)n) == 0) {
        pthread_mutex_lock(&lk);
        unlocked = 1;
        pthread_mutex_unlock(&lk);
    }
    free(item);
}

JNIEXPORT jint JNICALL FN(GetLock)(JNIEnv *env, jobject thiz)
{
    pthread_mutex_lock(&lk);
    jint v = unlocked ? 1 : 0;
    pthread_mutex_unlock(&lk);
    return v;
}

/* The licence to store while unlocked; an empty array while locked. */
JNIEXPORT jbyteArray JNICALL FN(OC)(JNIEnv *env, jobject thiz)
{
    char lic[LICENCE_LEN + 1];
    pthread_mutex_lock(&lk);
    int n = unlocked ? LICENCE_LEN : 0;
    if (n)
        issue_licence(lic);
    pthread_mutex_unlock(&lk);
    jbyteArray out = (*env)->NewByteArray(env, n);
    if (out && n)
        (*env)->SetByteArrayRegion(env, out, 0, n, (const jbyte *)lic);
    return out;
}
