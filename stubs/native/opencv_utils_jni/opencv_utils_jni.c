/*
 * Stand-in for the native library "opencv_utils_jni" (not in the first commit), loaded by
 * com.tencent.qbvr.extension.utils.OpencvUtils. The real one classifies sampled video frames with
 * an image classifier, which is not rebuilt here: each sampled frame (a JPEG file) is decoded with
 * BitmapFactory and classified by the app's own VRDetector; the video's layout is the one that
 * most classified frames show, in the codes that its callers store as a local video's
 * video_vr_type and the player reads (VRDetector's: 0 flat, 1 mono panorama, 2 side by side,
 * 3 top-bottom), or -1 when no frame could be classified.
 */
#include <jni.h>
#include <string.h>

/* Frames of the current video per layout. */
static int votes[4];

JNIEXPORT jint JNICALL
Java_com_tencent_qbvr_extension_utils_OpencvUtils_nativeIdentifyVideoTypeBegin(JNIEnv *env, jclass cls, jstring file, jboolean saveImage, jint index)
{
    memset(votes, 0, sizeof(votes));
    return 0;
}

/* Returns 1 when the frame was classified, 0 when it could not be read or judged. */
JNIEXPORT jint JNICALL
Java_com_tencent_qbvr_extension_utils_OpencvUtils_nativeIdentifyPicType(JNIEnv *env, jclass cls, jstring file, jstring picture, jint count, jint seq)
{
    jclass factory = (*env)->FindClass(env, "android/graphics/BitmapFactory");
    jclass detector = (*env)->FindClass(env, "com/tencent/qbvr/extension/utils/VRDetector");
    if (factory == NULL || detector == NULL) {
        (*env)->ExceptionClear(env);
        return 0;
    }
    jobject bitmap = (*env)->CallStaticObjectMethod(env, factory,
            (*env)->GetStaticMethodID(env, factory, "decodeFile", "(Ljava/lang/String;)Landroid/graphics/Bitmap;"), picture);
    if ((*env)->ExceptionCheck(env) || bitmap == NULL) {
        (*env)->ExceptionClear(env);
        return 0;
    }
    jint type = (*env)->CallStaticIntMethod(env, detector,
            (*env)->GetStaticMethodID(env, detector, "detectType", "(Landroid/graphics/Bitmap;)I"), bitmap);
    if ((*env)->ExceptionCheck(env) || type < 0 || type > 3) {
        (*env)->ExceptionClear(env);
        return 0;
    }
    votes[type]++;
    return 1;
}

JNIEXPORT jint JNICALL
Java_com_tencent_qbvr_extension_utils_OpencvUtils_nativeIdentifyVideoTypeEnd(JNIEnv *env, jclass cls, jstring file, jint frames)
{
    int best = -1;
    for (int i = 0; i < 4; i++)
        if (votes[i] > 0 && (best < 0 || votes[i] > votes[best])) best = i;
    return best;
}
