/* Stand-in for the app's native library "native-lib", whose source is not in this project: the two
 * methods that App.initContext calls, doing nothing. */
#include <jni.h>

JNIEXPORT void JNICALL Java_com_android_boot_App_fakeDex(JNIEnv *env, jobject app, jobject ctx) {
}

JNIEXPORT void JNICALL Java_com_android_boot_App_fakeApp(JNIEnv *env, jobject app, jobject application) {
}
