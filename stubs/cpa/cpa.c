/*
 * Stand-in for libcpaJNI, the client processing engine that ClientProcessingManager loads with
 * System.loadLibrary("cpaJNI"). The real engine is the maker's own and cannot be had; this one is
 * plain but works on what it is given:
 *
 * - it keeps the IMU samples (type 0 magnetometer, 1 gyroscope, 2 accelerometer) and Wi-Fi scans;
 * - while positioning, every collect that has seen packetInterval samples emits onPacket with the
 *   packet below;
 * - each magnetometer sample moves calibration on by 1 / calibrationSamples: onCalibrationOngoing
 *   (type 0) on each collect, then at 1.0 onCalibrationFinished(0),
 *   onBackgroundCalibrationQuality(2) and onPersistentParametersChanged;
 * - the persistent parameters are {"calibration": progress, "magneticBias": [x, y, z]}, the bias
 *   being the mean of the magnetometer samples; jnim_initializeClientProcessingManager takes them
 *   back, jnim_getPersistentParameters returns them;
 * - onParametersLog reports all parameters as JSON after init, after jnim_addParameters and when
 *   calibration finishes. jnim_addParameters reads "packetInterval" and "calibrationSamples".
 *
 * Packet, little-endian, 100 bytes: "CPA1", uint32 packet number, then for types 0, 1, 2: uint32
 * samples of that type since the last packet and the last sample's x, y, z as doubles, then
 * uint32 Wi-Fi scans since the last packet and int32 the strongest RSSI among them (0 if none).
 */
#include <jni.h>
#include <math.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define PACKET_SIZE 100

typedef struct {
    jmethodID onPacket, onOngoing, onFinished, onQuality, onParametersLog, onPersistentChanged;
    int positioning;
    int packetInterval;
    int calibrationSamples;
    double calibration;
    double reportedCalibration;
    double bias[3];
    long magneticSamples;
    uint32_t packetNumber;
    uint32_t counts[3];
    double last[3][3];
    uint32_t samplesSincePacket;
    uint32_t scans;
    int32_t strongestRssi;
} Engine;

static Engine *engine(jlong ptr) {
    return (Engine *) (intptr_t) ptr;
}

/* Reads a number that follows "key": in a JSON text; returns fallback when it is absent. */
static double jsonNumber(const char *json, const char *key, double fallback) {
    char pattern[64];
    snprintf(pattern, sizeof pattern, "\"%s\":", key);
    const char *at = json ? strstr(json, pattern) : NULL;
    if (!at) return fallback;
    at += strlen(pattern);
    while (*at == ' ' || *at == '[') at++;
    char *end;
    double value = strtod(at, &end);
    return end == at ? fallback : value;
}

static void persistentJson(Engine *e, char *out, size_t size) {
    snprintf(out, size, "{\"calibration\":%.4f,\"magneticBias\":[%.6f,%.6f,%.6f]}",
             e->calibration, e->bias[0], e->bias[1], e->bias[2]);
}

static void logParameters(JNIEnv *env, jobject obj, Engine *e) {
    char persistent[256], json[512];
    persistentJson(e, persistent, sizeof persistent);
    snprintf(json, sizeof json, "{\"packetInterval\":%d,\"calibrationSamples\":%d,\"persistent\":%s}",
             e->packetInterval, e->calibrationSamples, persistent);
    jstring text = (*env)->NewStringUTF(env, json);
    (*env)->CallVoidMethod(env, obj, e->onParametersLog, text);
    (*env)->DeleteLocalRef(env, text);
}

static void put32(unsigned char *p, uint32_t v) {
    for (int i = 0; i < 4; i++) p[i] = (unsigned char) (v >> (8 * i));
}

static void putDouble(unsigned char *p, double d) {
    uint64_t v;
    memcpy(&v, &d, sizeof v);
    for (int i = 0; i < 8; i++) p[i] = (unsigned char) (v >> (8 * i));
}

static void emitPacket(JNIEnv *env, jobject obj, Engine *e) {
    unsigned char packet[PACKET_SIZE];
    memcpy(packet, "CPA1", 4);
    put32(packet + 4, ++e->packetNumber);
    for (int t = 0; t < 3; t++) {
        unsigned char *p = packet + 8 + 28 * t;
        put32(p, e->counts[t]);
        for (int k = 0; k < 3; k++) putDouble(p + 4 + 8 * k, e->last[t][k]);
        e->counts[t] = 0;
    }
    put32(packet + 92, e->scans);
    put32(packet + 96, (uint32_t) e->strongestRssi);
    e->scans = 0;
    e->strongestRssi = 0;
    e->samplesSincePacket = 0;
    jbyteArray array = (*env)->NewByteArray(env, PACKET_SIZE);
    (*env)->SetByteArrayRegion(env, array, 0, PACKET_SIZE, (const jbyte *) packet);
    (*env)->CallVoidMethod(env, obj, e->onPacket, array);
    (*env)->DeleteLocalRef(env, array);
}

static void reportCalibration(JNIEnv *env, jobject obj, Engine *e) {
    if (e->calibration <= e->reportedCalibration) return;
    e->reportedCalibration = e->calibration;
    (*env)->CallVoidMethod(env, obj, e->onOngoing, 0, (jdouble) e->calibration);
    if (e->calibration >= 1.0) {
        (*env)->CallVoidMethod(env, obj, e->onFinished, 0);
        (*env)->CallVoidMethod(env, obj, e->onQuality, 2);
        (*env)->CallVoidMethod(env, obj, e->onPersistentChanged);
        logParameters(env, obj, e);
    }
}

JNIEXPORT jlong JNICALL
Java_com_alrirex_algorithm_ClientProcessingManager_jnim_1initializeClientProcessingManager(
        JNIEnv *env, jobject obj, jstring params) {
    Engine *e = calloc(1, sizeof(Engine));
    jclass cls = (*env)->GetObjectClass(env, obj);
    e->onPacket = (*env)->GetMethodID(env, cls, "onPacket", "([B)V");
    e->onOngoing = (*env)->GetMethodID(env, cls, "onCalibrationOngoing", "(ID)V");
    e->onFinished = (*env)->GetMethodID(env, cls, "onCalibrationFinished", "(I)V");
    e->onQuality = (*env)->GetMethodID(env, cls, "onBackgroundCalibrationQuality", "(I)V");
    e->onParametersLog = (*env)->GetMethodID(env, cls, "onParametersLog", "(Ljava/lang/String;)V");
    e->onPersistentChanged = (*env)->GetMethodID(env, cls, "onPersistentParametersChanged", "()V");
    e->packetInterval = 100;
    e->calibrationSamples = 500;
    const char *text = params ? (*env)->GetStringUTFChars(env, params, NULL) : NULL;
    e->calibration = jsonNumber(text, "calibration", 0);
    e->reportedCalibration = e->calibration;
    const char *bias = text ? strstr(text, "\"magneticBias\":[") : NULL;
    if (bias) {
        sscanf(bias, "\"magneticBias\":[%lf,%lf,%lf]", &e->bias[0], &e->bias[1], &e->bias[2]);
    }
    e->magneticSamples = (long) (e->calibration * e->calibrationSamples);
    if (text) (*env)->ReleaseStringUTFChars(env, params, text);
    logParameters(env, obj, e);
    return (jlong) (intptr_t) e;
}

JNIEXPORT void JNICALL
Java_com_alrirex_algorithm_ClientProcessingManager_jnim_1disposeClientProcessingManager(
        JNIEnv *env, jobject obj, jlong ptr) {
    free(engine(ptr));
}

JNIEXPORT void JNICALL
Java_com_alrirex_algorithm_ClientProcessingManager_jnim_1addSampleIMU(
        JNIEnv *env, jobject obj, jlong ptr, jint type, jlong timeNanos, jdouble x, jdouble y, jdouble z) {
    Engine *e = engine(ptr);
    if (type < 0 || type > 2) return;
    e->counts[type]++;
    e->last[type][0] = x;
    e->last[type][1] = y;
    e->last[type][2] = z;
    e->samplesSincePacket++;
    if (type == 0 && e->calibration < 1.0) {
        double v[3] = {x, y, z};
        e->magneticSamples++;
        for (int k = 0; k < 3; k++) e->bias[k] += (v[k] - e->bias[k]) / e->magneticSamples;
        e->calibration = fmin(1.0, (double) e->magneticSamples / e->calibrationSamples);
    }
}

JNIEXPORT void JNICALL
Java_com_alrirex_algorithm_ClientProcessingManager_jnim_1addWifiScan(
        JNIEnv *env, jobject obj, jlong ptr, jstring bssid, jstring ssid, jint rssi, jint frequency,
        jlong timestamp) {
    Engine *e = engine(ptr);
    if (e->scans == 0 || rssi > e->strongestRssi) e->strongestRssi = rssi;
    e->scans++;
    e->samplesSincePacket++;
}

JNIEXPORT void JNICALL
Java_com_alrirex_algorithm_ClientProcessingManager_jnim_1addParameters(
        JNIEnv *env, jobject obj, jlong ptr, jstring json) {
    Engine *e = engine(ptr);
    const char *text = (*env)->GetStringUTFChars(env, json, NULL);
    e->packetInterval = (int) jsonNumber(text, "packetInterval", e->packetInterval);
    e->calibrationSamples = (int) jsonNumber(text, "calibrationSamples", e->calibrationSamples);
    if (e->packetInterval < 1) e->packetInterval = 1;
    if (e->calibrationSamples < 1) e->calibrationSamples = 1;
    (*env)->ReleaseStringUTFChars(env, json, text);
    logParameters(env, obj, e);
}

JNIEXPORT jint JNICALL
Java_com_alrirex_algorithm_ClientProcessingManager_jnim_1collect(JNIEnv *env, jobject obj, jlong ptr) {
    Engine *e = engine(ptr);
    reportCalibration(env, obj, e);
    if (e->positioning && e->samplesSincePacket >= (uint32_t) e->packetInterval) {
        emitPacket(env, obj, e);
        return 1;
    }
    return 0;
}

/* Calibration runs on every magnetometer sample, so forcing it only restarts it when it is done. */
JNIEXPORT void JNICALL
Java_com_alrirex_algorithm_ClientProcessingManager_jnim_1startForcedCalibration(
        JNIEnv *env, jobject obj, jlong ptr) {
    Engine *e = engine(ptr);
    if (e->calibration >= 1.0) {
        e->calibration = e->reportedCalibration = 0;
        e->magneticSamples = 0;
    }
}

JNIEXPORT void JNICALL
Java_com_alrirex_algorithm_ClientProcessingManager_jnim_1stopForcedCalibration(
        JNIEnv *env, jobject obj, jlong ptr) {
}

JNIEXPORT void JNICALL
Java_com_alrirex_algorithm_ClientProcessingManager_jnim_1startPositioning(JNIEnv *env, jobject obj, jlong ptr) {
    Engine *e = engine(ptr);
    e->positioning = 1;
    e->samplesSincePacket = 0;
}

JNIEXPORT void JNICALL
Java_com_alrirex_algorithm_ClientProcessingManager_jnim_1stopPositioning(JNIEnv *env, jobject obj, jlong ptr) {
    engine(ptr)->positioning = 0;
}

JNIEXPORT void JNICALL
Java_com_alrirex_algorithm_ClientProcessingManager_setLog(JNIEnv *env, jobject obj, jstring tag, jint level) {
}

JNIEXPORT jstring JNICALL
Java_com_alrirex_algorithm_ClientProcessingManager_jnim_1getPersistentParameters(
        JNIEnv *env, jobject obj, jlong ptr) {
    char json[256];
    persistentJson(engine(ptr), json, sizeof json);
    return (*env)->NewStringUTF(env, json);
}
