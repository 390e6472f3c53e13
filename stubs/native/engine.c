/* Stand-in for the maker's native indoor location engine (libEvvaVio.so, the natives of LocationEvaluator).
 * It keeps what it is given (config options, sensor and beacon flatbuffer records, requests, points) and
 * answers as a running engine without a radio map: no fix (x 0, y 0, floor -99), no geofence. Each position
 * update of a started engine calls LocalizationHandler.onLocalizationUpdated(), so the Java result path runs. */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <stdint.h>
#include <string.h>
#include <time.h>

enum { UNINITIALIZED, INITIALIZED, LAUNCHED, STARTED, STOPPED, SHUTDOWN, FINALIZED };

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static int state = UNINITIALIZED;
static jobject context;                    /* the object initializeJni was given (the LocalizationHandler) */
static char version[128], configPath[256], request[512], route[1024];
static char options[16][2][128];           /* "namespace.key" -> value */
static int optionCount;
static long samples[8];                    /* sensor samples kept, by sensor type */
static float lastValue[8][3];
static long scans, lastScanSize, strongestRss;
static char strongestMac[128];
static double matched[4];

#define FN(name) JNICALL Java_com_velsanix_navigation_location_services_main_offline_LocationEvaluator_##name

static void copy(JNIEnv *env, jstring s, char *to, size_t size) {
    to[0] = 0;
    if (!s) return;
    const char *c = (*env)->GetStringUTFChars(env, s, NULL);
    snprintf(to, size, "%s", c);
    (*env)->ReleaseStringUTFChars(env, s, c);
}

static void setOption(const char *ns, const char *key, const char *value) {
    char name[128];
    snprintf(name, sizeof name, "%s.%s", ns, key);
    int i = 0;
    while (i < optionCount && strcmp(options[i][0], name)) i++;
    if (i == 16) return;
    if (i == optionCount) optionCount++;
    snprintf(options[i][0], 128, "%s", name);
    snprintf(options[i][1], 128, "%s", value);
}

static const char *option(const char *name) {
    for (int i = 0; i < optionCount; i++) if (!strcmp(options[i][0], name)) return options[i][1];
    return "";
}

/* --- flatbuffers (little-endian) --- */
typedef struct { unsigned char *b; long n; } Buf;

static long u32(Buf f, long at) { uint32_t v; if (at < 0 || at + 4 > f.n) return -1; memcpy(&v, f.b + at, 4); return v; }

/* Position of field id of the table at t, or 0 when absent. */
static long field(Buf f, long t, int id) {
    long soff = t ? u32(f, t) : -1;
    if (soff < 0) return 0;
    long vt = t - (int32_t) soff;
    uint16_t vlen, fo;
    if (vt < 0 || vt + 4 > f.n) return 0;
    memcpy(&vlen, f.b + vt, 2);
    if (4 + 2 * id + 2 > vlen || vt + 4 + 2 * id + 2 > f.n) return 0;
    memcpy(&fo, f.b + vt + 4 + 2 * id, 2);
    return fo && t + fo < f.n ? t + fo : 0;
}

/* Follows the offset stored at pos (a table, vector or string). */
static long deref(Buf f, long pos) { long o = pos ? u32(f, pos) : -1; return o < 0 || pos + o >= f.n ? 0 : pos + o; }
static long root(Buf f) { long o = u32(f, 0); return o > 0 && o < f.n ? o : 0; }
static long length(Buf f, long vec) { return vec ? u32(f, vec) : 0; }
static long element(Buf f, long vec, long i) { return deref(f, vec + 4 + 4 * i); }
static float f32(Buf f, long pos) { float v = 0; if (pos && pos + 4 <= f.n) memcpy(&v, f.b + pos, 4); return v; }
static void put(Buf f, long pos, const void *v, int size) { if (pos && pos + size <= f.n) memcpy(f.b + pos, v, size); }

/* Writes "no fix" into a LocalizationResult table, keeping its time. */
static int fillResult(Buf f) {
    long t = root(f);
    if (!t) return -1;
    double zero = 0;
    float noFloor = -99, fzero = 0;
    int32_t izero = 0, error = 1;
    int doubles[] = {1, 2, 13, 14, 15, 16, 19}, ints[] = {4, 5, 6, 9, 11, 12, 17, 18, 21}, floats[] = {7, 8};
    for (int i = 0; i < 7; i++) put(f, field(f, t, doubles[i]), &zero, 8);
    for (int i = 0; i < 9; i++) put(f, field(f, t, ints[i]), &izero, 4);
    for (int i = 0; i < 2; i++) put(f, field(f, t, floats[i]), &fzero, 4);
    put(f, field(f, t, 3), &noFloor, 4);
    put(f, field(f, t, 10), &error, 4);
    put(f, deref(f, field(f, t, 22)), &izero, 4);   /* geofence name: empty */
    return 0;
}

JNIEXPORT jint FN(initializeJni)(JNIEnv *env, jclass c, jobject ctx, jstring ver) {
    pthread_mutex_lock(&lock);
    if (context) (*env)->DeleteGlobalRef(env, context);
    context = ctx ? (*env)->NewGlobalRef(env, ctx) : NULL;
    copy(env, ver, version, sizeof version);
    state = INITIALIZED;
    pthread_mutex_unlock(&lock);
    return 0;
}

static jint to(int s) { pthread_mutex_lock(&lock); state = s; pthread_mutex_unlock(&lock); return 0; }
JNIEXPORT jint FN(launchJni)(JNIEnv *env, jclass c, jstring ver) { copy(env, ver, version, sizeof version); return to(LAUNCHED); }
JNIEXPORT jint FN(startJni)(JNIEnv *env, jclass c) { return to(STARTED); }
JNIEXPORT jint FN(stopJni)(JNIEnv *env, jclass c) { return to(STOPPED); }
JNIEXPORT jint FN(shutdownJni)(JNIEnv *env, jclass c) { return to(SHUTDOWN); }

JNIEXPORT jint FN(finalizeJni)(JNIEnv *env, jclass c) {
    pthread_mutex_lock(&lock);
    if (context) (*env)->DeleteGlobalRef(env, context);
    context = NULL;
    state = FINALIZED;
    pthread_mutex_unlock(&lock);
    return 0;
}

JNIEXPORT jint FN(relocationJni)(JNIEnv *env, jclass c) {
    pthread_mutex_lock(&lock);
    memset(samples, 0, sizeof samples);
    scans = lastScanSize = 0;
    pthread_mutex_unlock(&lock);
    return 0;
}

JNIEXPORT jint FN(putSensorDataJni)(JNIEnv *env, jclass c, jint type, jint count, jbyteArray data) {
    if (!data) return -1;
    Buf f = {(unsigned char *) (*env)->GetByteArrayElements(env, data, NULL), (*env)->GetArrayLength(env, data)};
    long t = root(f), items = deref(f, field(f, t, 2)), n = length(f, items);
    int rc = t && n > 0 && type >= 0 && type < 8 ? 0 : -1;
    pthread_mutex_lock(&lock);
    for (long i = 0; rc == 0 && i < n; i++) {
        long value = deref(f, field(f, element(f, items, i), 1));
        for (int k = 0; k < 3; k++) lastValue[type][k] = f32(f, field(f, value, k));
        samples[type]++;
    }
    pthread_mutex_unlock(&lock);
    (*env)->ReleaseByteArrayElements(env, data, (jbyte *) f.b, JNI_ABORT);
    return rc;
}

JNIEXPORT jint FN(putBeaconScanJni)(JNIEnv *env, jclass c, jint count, jbyteArray data) {
    if (!data) return -1;
    Buf f = {(unsigned char *) (*env)->GetByteArrayElements(env, data, NULL), (*env)->GetArrayLength(env, data)};
    long t = root(f), items = deref(f, field(f, t, 2)), n = length(f, items);
    pthread_mutex_lock(&lock);
    if (t && n > 0) {
        long first = element(f, items, 0), mac = deref(f, field(f, first, 2)), len = length(f, mac);
        long rss = u32(f, field(f, first, 3));
        scans++;
        lastScanSize = n;
        strongestRss = (int32_t) rss;
        snprintf(strongestMac, sizeof strongestMac, "%.*s", (int) (len < 127 && mac + 4 + len <= f.n ? len : 0), (char *) f.b + mac + 4);
    }
    pthread_mutex_unlock(&lock);
    (*env)->ReleaseByteArrayElements(env, data, (jbyte *) f.b, JNI_ABORT);
    return t && n > 0 ? 0 : -1;
}

JNIEXPORT jint FN(setConfigFilePathJni)(JNIEnv *env, jclass c, jstring path) { copy(env, path, configPath, sizeof configPath); return 0; }

/* Calls LocalizationHandler.onLocalizationUpdated() when started: a result (without a fix) is ready. */
JNIEXPORT jint FN(updatePositionResultJni)(JNIEnv *env, jclass c) {
    pthread_mutex_lock(&lock);
    jobject ctx = state == STARTED && context ? (*env)->NewLocalRef(env, context) : NULL;
    pthread_mutex_unlock(&lock);
    if (!ctx) return -1;
    jclass handler = (*env)->GetObjectClass(env, ctx);
    jmethodID updated = (*env)->GetStaticMethodID(env, handler, "onLocalizationUpdated", "()V");
    if (updated) (*env)->CallStaticVoidMethod(env, handler, updated);
    return 0;
}

JNIEXPORT jint FN(getLocalizationResultJni)(JNIEnv *env, jclass c, jint reserve, jbyteArray out) {
    if (!out) return -1;
    Buf f = {(unsigned char *) (*env)->GetByteArrayElements(env, out, NULL), (*env)->GetArrayLength(env, out)};
    int rc = fillResult(f);
    (*env)->ReleaseByteArrayElements(env, out, (jbyte *) f.b, 0);
    return rc;
}

JNIEXPORT jint FN(getLocalizationResultJniByteBuffer)(JNIEnv *env, jclass c, jobject buffer) {
    Buf f = {buffer ? (*env)->GetDirectBufferAddress(env, buffer) : NULL, buffer ? (*env)->GetDirectBufferCapacity(env, buffer) : 0};
    return f.b ? fillResult(f) : -1;
}

static void escape(char *to, size_t size, const char *s) {
    size_t j = 0;
    for (; *s && j + 2 < size; s++) {
        if (*s == '"' || *s == '\\') to[j++] = '\\';
        to[j++] = *s;
    }
    to[j] = 0;
}

#define V(t) samples[t], lastValue[t][0], lastValue[t][1], lastValue[t][2]

JNIEXPORT jstring FN(getPositionResultJni)(JNIEnv *env, jclass c, jint ret) {
    char message[900], text[1200];
    struct timespec now;
    clock_gettime(CLOCK_REALTIME, &now);
    pthread_mutex_lock(&lock);
    snprintf(message, sizeof message,
             "no radio map for building %s in %s; kept: request of %zu chars, %ld beacon scans (last %ld beacons, strongest %s %ld),"
             " sensor samples (last x y z) accelerometer %ld (%g %g %g) orientation %ld (%g %g %g) magnetic %ld (%g %g %g)"
             " pressure %ld (%g %g %g)",
             option("main.bdid"), option("main.resDir"), strlen(request), scans, lastScanSize, strongestMac, strongestRss,
             V(1), V(3), V(5), V(4));
    pthread_mutex_unlock(&lock);
    char escaped[1000];
    escape(escaped, sizeof escaped, message);
    snprintf(text, sizeof text, "{\"BuildingId\":0,\"FloorId\":0,\"X\":0,\"Y\":0,\"Accuracy\":0,\"Timestamp\":%lld,"
             "\"EnvironmentState\":0,\"Error\":1,\"Message\":\"%s\"}", (long long) now.tv_sec * 1000 + now.tv_nsec / 1000000, escaped);
    return (*env)->NewStringUTF(env, text);
}

JNIEXPORT void FN(setPositionRequestJni)(JNIEnv *env, jclass c, jstring req) {
    pthread_mutex_lock(&lock);
    copy(env, req, request, sizeof request);
    pthread_mutex_unlock(&lock);
}

JNIEXPORT jstring FN(getLastGeofenceNameJni)(JNIEnv *env, jclass c) { return (*env)->NewStringUTF(env, ""); }
JNIEXPORT jint FN(getLocationStateJni)(JNIEnv *env, jclass c) { return 0; }

JNIEXPORT jint FN(matchLocationPointJni)(JNIEnv *env, jclass c, jdouble x, jdouble y, jdouble z, jdouble heading) {
    pthread_mutex_lock(&lock);
    matched[0] = x, matched[1] = y, matched[2] = z, matched[3] = heading;
    pthread_mutex_unlock(&lock);
    return 0;
}

static jint setText(JNIEnv *env, jstring ns, jstring key, const char *value) {
    char n[64], k[64];
    copy(env, ns, n, sizeof n);
    copy(env, key, k, sizeof k);
    pthread_mutex_lock(&lock);
    setOption(n, k, value);
    pthread_mutex_unlock(&lock);
    return 0;
}

JNIEXPORT jint FN(createConfigOptionsJni)(JNIEnv *env, jclass c, jstring ns, jstring ver) {
    char v[64];
    copy(env, ver, v, sizeof v);
    return setText(env, ns, (*env)->NewStringUTF(env, "version"), v);
}

JNIEXPORT jint FN(setConfigOptionsInteger32Jni)(JNIEnv *env, jclass c, jstring ns, jstring key, jint value) {
    char v[32];
    snprintf(v, sizeof v, "%d", value);
    return setText(env, ns, key, v);
}

JNIEXPORT jint FN(setConfigOptionsFloat64Jni)(JNIEnv *env, jclass c, jstring ns, jstring key, jdouble value) {
    char v[32];
    snprintf(v, sizeof v, "%g", value);
    return setText(env, ns, key, v);
}

JNIEXPORT jint FN(setConfigOptionsTextJni)(JNIEnv *env, jclass c, jstring ns, jstring key, jstring value) {
    char v[128];
    copy(env, value, v, sizeof v);
    return setText(env, ns, key, v);
}

JNIEXPORT jint FN(setDeviceConfigJni)(JNIEnv *env, jclass c, jstring ns, jstring deviceName) {
    char v[128];
    copy(env, deviceName, v, sizeof v);
    return setText(env, ns, (*env)->NewStringUTF(env, "device"), v);
}

JNIEXPORT jint FN(startRouteMatchJni)(JNIEnv *env, jclass c, jstring points) {
    pthread_mutex_lock(&lock);
    copy(env, points, route, sizeof route);
    pthread_mutex_unlock(&lock);
    return 0;
}

JNIEXPORT jint FN(stopRouteMatchJni)(JNIEnv *env, jclass c) {
    pthread_mutex_lock(&lock);
    route[0] = 0;
    pthread_mutex_unlock(&lock);
    return 0;
}
