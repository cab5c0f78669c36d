/*
 * Stand-in for the native library "mangofun" that com.cyvenor.fusion.Coordinator loads (its
 * source is not part of the project). It implements only the native methods the app calls:
 *   Coordinator.oOoooo0OOo00OOoo   keeps the user and pay plugins (global references);
 *   Coordinator.o0OO000Oo0oooo00   hands a placed order to the kept pay plugin's
 *                                  pay(Context, 7 Strings, PaymentParameters);
 *   Cryptography.O00oo00oOOo0      the plain payload encoding, the same as Cryptography.encrypt.
 * The other native methods are left out while nothing calls them. Built by the Maven build into
 * target/native/libmangofun.so.
 */
#include <jni.h>

static jobject user_plugin = NULL;
static jobject pay_plugin = NULL;

JNIEXPORT void JNICALL
Java_com_cyvenor_fusion_Coordinator_oOoooo0OOo00OOoo(JNIEnv *env, jclass clazz, jobject user, jobject pay)
{
    if (user_plugin != NULL) {
        (*env)->DeleteGlobalRef(env, user_plugin);
    }
    if (pay_plugin != NULL) {
        (*env)->DeleteGlobalRef(env, pay_plugin);
    }
    user_plugin = user == NULL ? NULL : (*env)->NewGlobalRef(env, user);
    pay_plugin = pay == NULL ? NULL : (*env)->NewGlobalRef(env, pay);
}

/*
 * The strings come from OrderPayment.startPayment: user id, the user id the server answered,
 * the platform's order id, the game's order id, subject, currency, amount, description, role id
 * and server id. The pay plugin gets (user id, platform order id, game order id, subject,
 * description, amount, currency).
 */
JNIEXPORT void JNICALL
Java_com_cyvenor_fusion_Coordinator_o0OO000Oo0oooo00(JNIEnv *env, jclass clazz, jobject context,
        jstring uid, jstring server_uid, jstring order_id, jstring cp_order_id, jstring subject,
        jstring currency, jstring amount, jstring description, jstring role_id, jstring server_id,
        jobject parameters)
{
    jclass pay_class;
    jmethodID pay;

    if (pay_plugin == NULL) {
        return;
    }
    pay_class = (*env)->GetObjectClass(env, pay_plugin);
    pay = (*env)->GetMethodID(env, pay_class, "pay",
            "(Landroid/content/Context;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;"
            "Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;"
            "Lcom/cyvenor/fusion/parameters/PaymentParameters;)V");
    if (pay == NULL) {
        return;
    }
    (*env)->CallVoidMethod(env, pay_plugin, pay, context, uid, order_id, cp_order_id, subject,
            description, amount, currency, parameters);
}

JNIEXPORT jstring JNICALL
Java_com_cyvenor_fusion_common_Cryptography_O00oo00oOOo0(JNIEnv *env, jclass clazz, jstring input)
{
    jmethodID encrypt = (*env)->GetStaticMethodID(env, clazz, "encrypt", "(Ljava/lang/String;)Ljava/lang/String;");
    if (encrypt == NULL) {
        return NULL;
    }
    return (jstring) (*env)->CallStaticObjectMethod(env, clazz, encrypt, input);
}
