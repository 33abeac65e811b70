/*
 * Stand-in for the native library "file-scanner" (not in the first commit), loaded by
 * com.tencent.qvrplay.component.fastscanner.FileScanner. scanFolderPaths(folder) lists the folder
 * on disk and returns the names of its entries (files and folders, "." and ".." left out),
 * relative to the folder, as a java.util.ArrayList<String>; DirectoryMaintainer.updateChildren
 * prefixes each with the folder path and compares them with the rows of that folder. A folder
 * that cannot be opened gives null.
 */
#include <jni.h>
#include <dirent.h>
#include <string.h>

JNIEXPORT jobject JNICALL
Java_com_tencent_qvrplay_component_fastscanner_FileScanner_scanFolderPaths(JNIEnv *env, jclass cls, jstring folder)
{
    if (folder == NULL) return NULL;
    const char *path = (*env)->GetStringUTFChars(env, folder, NULL);
    if (path == NULL) return NULL;
    DIR *dir = opendir(path);
    (*env)->ReleaseStringUTFChars(env, folder, path);
    if (dir == NULL) return NULL;

    jclass listClass = (*env)->FindClass(env, "java/util/ArrayList");
    jmethodID init = (*env)->GetMethodID(env, listClass, "<init>", "()V");
    jmethodID add = (*env)->GetMethodID(env, listClass, "add", "(Ljava/lang/Object;)Z");
    jobject list = (*env)->NewObject(env, listClass, init);
    struct dirent *entry;
    while (list != NULL && (entry = readdir(dir)) != NULL) {
        if (strcmp(entry->d_name, ".") == 0 || strcmp(entry->d_name, "..") == 0) continue;
        jstring name = (*env)->NewStringUTF(env, entry->d_name);
        if (name == NULL) break;
        (*env)->CallBooleanMethod(env, list, add, name);
        (*env)->DeleteLocalRef(env, name);
    }
    closedir(dir);
    return list;
}
