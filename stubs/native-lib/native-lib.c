/*
 * Stand-in for the app's native-lib, which is not in the first commit. MyApplication loads it
 * (System.loadLibrary("native-lib")) and asks it for the server addresses. These answer with the
 * addresses of the stub server (stubs/server) on this machine: the base comes from the setting
 * GST_STUB_BASE (environment), default https://gstapi.example, which the build's hosts file maps
 * to 127.0.0.1.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>

static jstring address(JNIEnv *env, const char *path) {
    const char *base = getenv("GST_STUB_BASE");
    char buf[512];
    if (base == NULL || base[0] == '\0') base = "https://gstapi.example";
    snprintf(buf, sizeof buf, "%s%s", base, path);
    return (*env)->NewStringUTF(env, buf);
}

#define ADDRESS(name, path) \
    JNIEXPORT jstring JNICALL Java_com_belvevex_gstcalculator_gst_ca_Utils_MyApplication_##name(JNIEnv *env, jclass clazz) { \
        return address(env, path); \
    }

ADDRESS(sendmsg, "/sms/sendmsg.php?route=app")
ADDRESS(addinv, "/inv/addinv.php")
ADDRESS(getinv, "/inv/getinv.php?")
ADDRESS(addclient, "/client/addclient.php?")
ADDRESS(getclient, "/client/getclient.php?")
ADDRESS(updateclient, "/client/updateclient.php?")
ADDRESS(updatebgclient, "/client/updatebgclient.php?")
ADDRESS(updata, "/user/updata.php?route=app")
ADDRESS(readmore, "/app/readmore.php?")
ADDRESS(registration, "/user/registration.php?")
ADDRESS(login, "/user/login.php?")
ADDRESS(stringFromJNI, "/gst/taxpayer.php?gstin=")
ADDRESS(stringFromJNIreturn, "/gst/returns.php?gstin=")
ADDRESS(deleteclient, "/client/deleteclient.php?")
ADDRESS(updateuserdata, "/user/updateuserdata.php?")
ADDRESS(updateuserpassword, "/user/updateuserpassword.php?")
