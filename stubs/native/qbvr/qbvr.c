/*
 * Stand-in for the engine's native library "qbvr" (not in the sources): the natives of
 * com.tencent.qbvr.jniutil.QBVRJniUtil. Matrices are 4x4, column-major as android.opengl.Matrix
 * keeps them; angles are in radians. The matrix products, the ray-triangle hit, the
 * half-against-half image similarity and the panorama measures (a seam where the frame's edges
 * meet, near-uniform poles) are computed for real.
 */
#include <jni.h>
#include <math.h>
#include <string.h>

#define FN(name) Java_com_tencent_qbvr_jniutil_QBVRJniUtil_native_1##name

/* r = a * b; r may be a or b */
static void mul_mm(float *r, const float *a, const float *b) {
    float t[16];
    for (int col = 0; col < 4; col++)
        for (int row = 0; row < 4; row++) {
            float s = 0;
            for (int k = 0; k < 4; k++) s += a[k * 4 + row] * b[col * 4 + k];
            t[col * 4 + row] = s;
        }
    memcpy(r, t, sizeof(t));
}

static void rotation(float *m, float a, float x, float y, float z) {
    float len = sqrtf(x * x + y * y + z * z);
    if (len != 0) { x /= len; y /= len; z /= len; }
    float c = cosf(a), s = sinf(a), nc = 1 - c;
    memset(m, 0, 16 * sizeof(float));
    m[0] = x * x * nc + c;     m[4] = x * y * nc - z * s; m[8] = x * z * nc + y * s;
    m[1] = y * x * nc + z * s; m[5] = y * y * nc + c;     m[9] = y * z * nc - x * s;
    m[2] = x * z * nc - y * s; m[6] = y * z * nc + x * s; m[10] = z * z * nc + c;
    m[15] = 1;
}

static void translation(float *m, float x, float y, float z) {
    memset(m, 0, 16 * sizeof(float));
    m[0] = m[5] = m[10] = m[15] = 1;
    m[12] = x; m[13] = y; m[14] = z;
}

/* matrix = matrix * factor (right) or factor * matrix (left) */
static void apply(JNIEnv *env, jfloatArray matrix, const float *factor, int right) {
    float m[16];
    (*env)->GetFloatArrayRegion(env, matrix, 0, 16, m);
    if (right) mul_mm(m, m, factor); else mul_mm(m, factor, m);
    (*env)->SetFloatArrayRegion(env, matrix, 0, 16, m);
}

JNIEXPORT void JNICALL FN(applyRotateRight)(JNIEnv *env, jclass c, jfloatArray m, jfloat a, jfloat x, jfloat y, jfloat z) {
    float r[16]; rotation(r, a, x, y, z); apply(env, m, r, 1);
}

JNIEXPORT void JNICALL FN(applyRotateLeft)(JNIEnv *env, jclass c, jfloatArray m, jfloat a, jfloat x, jfloat y, jfloat z) {
    float r[16]; rotation(r, a, x, y, z); apply(env, m, r, 0);
}

JNIEXPORT void JNICALL FN(applyTranslateRight)(JNIEnv *env, jclass c, jfloatArray m, jfloat x, jfloat y, jfloat z) {
    float t[16]; translation(t, x, y, z); apply(env, m, t, 1);
}

JNIEXPORT void JNICALL FN(applyTranslateLeft)(JNIEnv *env, jclass c, jfloatArray m, jfloat x, jfloat y, jfloat z) {
    float t[16]; translation(t, x, y, z); apply(env, m, t, 0);
}

JNIEXPORT void JNICALL FN(applyMultiplyRight)(JNIEnv *env, jclass c, jfloatArray m, jfloatArray factor) {
    float f[16]; (*env)->GetFloatArrayRegion(env, factor, 0, 16, f); apply(env, m, f, 1);
}

JNIEXPORT void JNICALL FN(applyMultiplyLeft)(JNIEnv *env, jclass c, jfloatArray m, jfloatArray factor) {
    float f[16]; (*env)->GetFloatArrayRegion(env, factor, 0, 16, f); apply(env, m, f, 0);
}

/* Each x,y,z of vertices becomes matrix * (x, y, z, 1). */
JNIEXPORT void JNICALL FN(multiplyMVertex)(JNIEnv *env, jclass c, jfloatArray vertices, jfloatArray matrix) {
    float m[16];
    (*env)->GetFloatArrayRegion(env, matrix, 0, 16, m);
    jsize n = (*env)->GetArrayLength(env, vertices) / 3;
    float *v = (*env)->GetFloatArrayElements(env, vertices, NULL);
    for (jsize i = 0; i < n; i++) {
        float *p = v + i * 3, x = p[0], y = p[1], z = p[2];
        for (int row = 0; row < 3; row++) p[row] = m[row] * x + m[4 + row] * y + m[8 + row] * z + m[12 + row];
    }
    (*env)->ReleaseFloatArrayElements(env, vertices, v, 0);
}

JNIEXPORT void JNICALL FN(multiplyMV)(JNIEnv *env, jclass c, jfloatArray result, jfloatArray lhs, jfloatArray rhs) {
    float m[16], v[4], r[4];
    (*env)->GetFloatArrayRegion(env, lhs, 0, 16, m);
    (*env)->GetFloatArrayRegion(env, rhs, 0, 4, v);
    for (int row = 0; row < 4; row++) r[row] = m[row] * v[0] + m[4 + row] * v[1] + m[8 + row] * v[2] + m[12 + row] * v[3];
    (*env)->SetFloatArrayRegion(env, result, 0, 4, r);
}

JNIEXPORT void JNICALL FN(multiplyMM)(JNIEnv *env, jclass c, jfloatArray result, jfloatArray lhs, jfloatArray rhs) {
    float a[16], b[16];
    (*env)->GetFloatArrayRegion(env, lhs, 0, 16, a);
    (*env)->GetFloatArrayRegion(env, rhs, 0, 16, b);
    mul_mm(a, a, b);
    (*env)->SetFloatArrayRegion(env, result, 0, 16, a);
}

/*
 * Moller-Trumbore: does the ray from origin along direction meet the triangle (v1, v2, v3) at or
 * ahead of the origin? On a hit the point is written to hitPoint when it is not null.
 */
JNIEXPORT jboolean JNICALL FN(isIntersectTriangle)(JNIEnv *env, jclass c, jfloatArray origin, jfloatArray direction,
        jfloatArray v1, jfloatArray v2, jfloatArray v3, jfloatArray hitPoint) {
    float o[3], d[3], a[3], b[3], cc[3], e1[3], e2[3], p[3], t[3], q[3];
    (*env)->GetFloatArrayRegion(env, origin, 0, 3, o);
    (*env)->GetFloatArrayRegion(env, direction, 0, 3, d);
    (*env)->GetFloatArrayRegion(env, v1, 0, 3, a);
    (*env)->GetFloatArrayRegion(env, v2, 0, 3, b);
    (*env)->GetFloatArrayRegion(env, v3, 0, 3, cc);
    for (int i = 0; i < 3; i++) { e1[i] = b[i] - a[i]; e2[i] = cc[i] - a[i]; t[i] = o[i] - a[i]; }
    p[0] = d[1] * e2[2] - d[2] * e2[1]; p[1] = d[2] * e2[0] - d[0] * e2[2]; p[2] = d[0] * e2[1] - d[1] * e2[0];
    float det = e1[0] * p[0] + e1[1] * p[1] + e1[2] * p[2];
    if (fabsf(det) < 1e-8f) return JNI_FALSE;
    float inv = 1.0f / det;
    float u = (t[0] * p[0] + t[1] * p[1] + t[2] * p[2]) * inv;
    if (u < 0 || u > 1) return JNI_FALSE;
    q[0] = t[1] * e1[2] - t[2] * e1[1]; q[1] = t[2] * e1[0] - t[0] * e1[2]; q[2] = t[0] * e1[1] - t[1] * e1[0];
    float v = (d[0] * q[0] + d[1] * q[1] + d[2] * q[2]) * inv;
    if (v < 0 || u + v > 1) return JNI_FALSE;
    float dist = (e2[0] * q[0] + e2[1] * q[1] + e2[2] * q[2]) * inv;
    if (dist < 0) return JNI_FALSE;
    if (hitPoint != NULL) {
        float h[3] = {o[0] + dist * d[0], o[1] + dist * d[1], o[2] + dist * d[2]};
        (*env)->SetFloatArrayRegion(env, hitPoint, 0, 3, h);
    }
    return JNI_TRUE;
}

/* Red, green and blue of pixel at: BGRA bytes, or ARGB ints when bytes is NULL. */
static void rgb_at(const unsigned char *bytes, const jint *ints, long at, int *rgb) {
    if (bytes != NULL) {
        rgb[0] = bytes[at * 4 + 2]; rgb[1] = bytes[at * 4 + 1]; rgb[2] = bytes[at * 4];
    } else {
        rgb[0] = (ints[at] >> 16) & 0xff; rgb[1] = (ints[at] >> 8) & 0xff; rgb[2] = ints[at] & 0xff;
    }
}

/* Mean absolute difference of two pixels over red, green and blue (0..255). */
static double diff_at(const unsigned char *bytes, const jint *ints, long a, long b) {
    int p[3], q[3];
    rgb_at(bytes, ints, a, p);
    rgb_at(bytes, ints, b, q);
    return (fabs((double) (p[0] - q[0])) + fabs((double) (p[1] - q[1])) + fabs((double) (p[2] - q[2]))) / 3.0;
}

/* How far the sampleWidth samples of row y stray from their mean colour (0..255). */
static double row_spread(const unsigned char *bytes, const jint *ints, int width, int y, int sampleWidth) {
    double mean[3] = {0, 0, 0}, spread = 0;
    int rgb[3];
    for (int pass = 0; pass < 2; pass++)
        for (int i = 0; i < sampleWidth; i++) {
            rgb_at(bytes, ints, (long) y * width + (long) ((i + 0.5) * width / sampleWidth), rgb);
            for (int k = 0; k < 3; k++) {
                if (pass == 0) mean[k] += rgb[k] / (double) sampleWidth;
                else spread += fabs(rgb[k] - mean[k]) / (3.0 * sampleWidth);
            }
        }
    return spread;
}

/*
 * Does the frame look like an equirectangular panorama? Its left and right edges meet (the view
 * wraps around), and its top and bottom rows (the poles) are each nearly one colour. Over
 * sampleHeight rows: edges[0] = 1 - seam difference / difference of columns half the width apart
 * (the confidence, 0 when the frame has no variety), edges[1] = that half-width difference;
 * top[0]/bottom[0] = the spread of the first/last row; topCount/bottomCount = how many sampled
 * rows from the top/bottom stay under a spread of 60.
 */
static void panorama(const unsigned char *bytes, const jint *ints, int width, int height,
        int sampleWidth, int sampleHeight, float *edges, float *top, float *bottom, int *topCount, int *bottomCount) {
    edges[0] = edges[1] = *top = *bottom = 0;
    *topCount = *bottomCount = 0;
    if (sampleWidth <= 0 || sampleHeight <= 0 || width <= 1 || height <= 0) return;
    double seam = 0, across = 0;
    for (int j = 0; j < sampleHeight; j++) {
        long row = (long) ((j + 0.5) * height / sampleHeight) * width;
        seam += diff_at(bytes, ints, row, row + width - 1) / sampleHeight;
        across += diff_at(bytes, ints, row, row + width / 2) / sampleHeight;
    }
    edges[1] = (float) across;
    edges[0] = across > 0 && seam < across ? (float) (1.0 - seam / across) : 0;
    *top = (float) row_spread(bytes, ints, width, 0, sampleWidth);
    *bottom = (float) row_spread(bytes, ints, width, height - 1, sampleWidth);
    while (*topCount < sampleHeight
            && row_spread(bytes, ints, width, (int) ((*topCount + 0.5) * height / sampleHeight), sampleWidth) < 60) (*topCount)++;
    while (*bottomCount < sampleHeight
            && row_spread(bytes, ints, width, height - 1 - (int) ((*bottomCount + 0.5) * height / sampleHeight), sampleWidth) < 60) (*bottomCount)++;
}

static void set_panorama(JNIEnv *env, float *e, float t, float b, int tc, int bc, jfloatArray edges, jfloatArray bottom,
        jfloatArray top, jintArray bottomCount, jintArray topCount) {
    (*env)->SetFloatArrayRegion(env, edges, 0, 2, e);
    (*env)->SetFloatArrayRegion(env, bottom, 0, 1, &b);
    (*env)->SetFloatArrayRegion(env, top, 0, 1, &t);
    (*env)->SetIntArrayRegion(env, bottomCount, 0, 1, &bc);
    (*env)->SetIntArrayRegion(env, topCount, 0, 1, &tc);
}

JNIEXPORT void JNICALL FN(analyzeImagePanoramicPixel)(JNIEnv *env, jclass c, jint handle, jint sampleWidth, jint sampleHeight,
        jintArray pixels, jint width, jint height, jfloatArray edges, jint count, jfloatArray bottom, jfloatArray top,
        jintArray bottomCount, jintArray topCount) {
    float e[2] = {0, 0}, t = 0, b = 0;
    int tc = 0, bc = 0;
    if ((*env)->GetArrayLength(env, pixels) >= (jsize) width * height) {
        jint *p = (*env)->GetIntArrayElements(env, pixels, NULL);
        panorama(NULL, p, width, height, sampleWidth, sampleHeight, e, &t, &b, &tc, &bc);
        (*env)->ReleaseIntArrayElements(env, pixels, p, JNI_ABORT);
    }
    set_panorama(env, e, t, b, tc, bc, edges, bottom, top, bottomCount, topCount);
}

JNIEXPORT void JNICALL FN(analyzeImagePanoramicBGRA)(JNIEnv *env, jclass c, jint handle, jint sampleWidth, jint sampleHeight,
        jbyteArray pixels, jint width, jint height, jfloatArray edges, jint count, jfloatArray bottom, jfloatArray top,
        jintArray bottomCount, jintArray topCount) {
    float e[2] = {0, 0}, t = 0, b = 0;
    int tc = 0, bc = 0;
    if ((*env)->GetArrayLength(env, pixels) >= (jsize) width * height * 4) {
        jbyte *p = (*env)->GetByteArrayElements(env, pixels, NULL);
        panorama((const unsigned char *) p, NULL, width, height, sampleWidth, sampleHeight, e, &t, &b, &tc, &bc);
        (*env)->ReleaseByteArrayElements(env, pixels, p, JNI_ABORT);
    }
    set_panorama(env, e, t, b, tc, bc, edges, bottom, top, bottomCount, topCount);
}

/*
 * Similarity of two regions of one image, given as fractions {x, y, w, h} of the image in
 * rects[0..3] and rects[4..7], sampled on a sampleWidth x sampleHeight grid: 1 minus the mean
 * absolute difference of the red, green and blue values over 255 (1 for identical regions).
 */
static float similarity(const unsigned char *bytes, const jint *ints, int width, int height,
        int sampleWidth, int sampleHeight, const float *rects) {
    if (sampleWidth <= 0 || sampleHeight <= 0 || width <= 0 || height <= 0) return 0;
    double sum = 0;
    for (int j = 0; j < sampleHeight; j++)
        for (int i = 0; i < sampleWidth; i++) {
            int rgb[2][3];
            for (int r = 0; r < 2; r++) {
                const float *rc = rects + r * 4;
                int x = (int) ((rc[0] + rc[2] * (i + 0.5f) / sampleWidth) * width);
                int y = (int) ((rc[1] + rc[3] * (j + 0.5f) / sampleHeight) * height);
                if (x >= width) x = width - 1;
                if (y >= height) y = height - 1;
                rgb_at(bytes, ints, (long) y * width + x, rgb[r]);
            }
            for (int k = 0; k < 3; k++) sum += fabs((double) (rgb[0][k] - rgb[1][k]));
        }
    return (float) (1.0 - sum / (3.0 * 255.0 * sampleWidth * sampleHeight));
}

JNIEXPORT jfloat JNICALL FN(analyzeImageSimilarPixel)(JNIEnv *env, jclass c, jint handle, jint sampleWidth, jint sampleHeight,
        jintArray pixels, jint width, jint height, jfloatArray rects) {
    float rc[8];
    (*env)->GetFloatArrayRegion(env, rects, 0, 8, rc);
    if ((*env)->GetArrayLength(env, pixels) < (jsize) width * height) return 0;
    jint *p = (*env)->GetIntArrayElements(env, pixels, NULL);
    float s = similarity(NULL, p, width, height, sampleWidth, sampleHeight, rc);
    (*env)->ReleaseIntArrayElements(env, pixels, p, JNI_ABORT);
    return s;
}

JNIEXPORT jfloat JNICALL FN(analyzeImageSimilarBGRA)(JNIEnv *env, jclass c, jint handle, jint sampleWidth, jint sampleHeight,
        jbyteArray pixels, jint width, jint height, jfloatArray rects) {
    float rc[8];
    (*env)->GetFloatArrayRegion(env, rects, 0, 8, rc);
    if ((*env)->GetArrayLength(env, pixels) < (jsize) width * height * 4) return 0;
    jbyte *p = (*env)->GetByteArrayElements(env, pixels, NULL);
    float s = similarity((const unsigned char *) p, NULL, width, height, sampleWidth, sampleHeight, rc);
    (*env)->ReleaseByteArrayElements(env, pixels, p, JNI_ABORT);
    return s;
}
