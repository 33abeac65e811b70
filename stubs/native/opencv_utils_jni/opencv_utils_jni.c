/*
 * Stand-in for the native library "opencv_utils_jni" (not in the first commit), loaded by
 * com.tencent.qbvr.extension.utils.OpencvUtils. The real one classifies sampled video frames
 * (normal, side by side, top-bottom, mono) with an image classifier, which is not rebuilt here:
 * no frame is identified and a video's layout is answered as unknown (-1), so the app's Java
 * layout checks (VRDetector's exact frame ratios) and stored types decide.
 */
#include <jni.h>

JNIEXPORT jint JNICALL
Java_com_tencent_qbvr_extension_utils_OpencvUtils_nativeIdentifyVideoTypeBegin(JNIEnv *env, jclass cls, jstring file, jboolean saveImage, jint index)
{
    return 0;
}

JNIEXPORT jint JNICALL
Java_com_tencent_qbvr_extension_utils_OpencvUtils_nativeIdentifyPicType(JNIEnv *env, jclass cls, jstring file, jstring picture, jint count, jint seq)
{
    return 0;
}

JNIEXPORT jint JNICALL
Java_com_tencent_qbvr_extension_utils_OpencvUtils_nativeIdentifyVideoTypeEnd(JNIEnv *env, jclass cls, jstring file, jint frames)
{
    return -1;
}
