/*
 * Builds one shared okhttp3 client in a static initializer and sends every request through it
 * asynchronously. The client connects within 30 seconds, reads and writes within 45, follows
 * redirects, delegates hostname checks to the platform default verifier and takes its SSL settings
 * from SslConfig. send creates the Call, hands it to the optional IOkHttpClient, then enqueues it
 * with the given CommonCallback and returns it.
 */
package com.cyvenor.fusion.common.okhttp;

import com.cyvenor.fusion.common.okhttp.ssl.SslConfig;
import com.cyvenor.fusion.common.okhttp.response.CommonCallback;
import com.cyvenor.fusion.common.reflect.ReflectionUtil;

import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.Request;

public class OkHttpClient {
    private static final String TAG = "OkHttpClient";

    private static okhttp3.OkHttpClient client;

    static {
        okhttp3.OkHttpClient.Builder builder = new okhttp3.OkHttpClient.Builder();
        builder.connectTimeout(30L, TimeUnit.SECONDS);
        builder.readTimeout(45L, TimeUnit.SECONDS);
        builder.writeTimeout(45L, TimeUnit.SECONDS);
        builder.followRedirects(true);

        builder.hostnameVerifier(new HostnameVerifier() {

            @Override
            public boolean verify(String s, SSLSession sslSession) {
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
            }
        });

        // The two-argument sslSocketFactory, which also takes the X509TrustManager, is looked up
        // and called by reflection when the builder has it; otherwise the single-argument form is
        // used.
        if (ReflectionUtil.existsInstanceMethod(builder, "sslSocketFactory",
                new Class[]{SSLSocketFactory.class, X509TrustManager.class})) {
            ReflectionUtil.invokeInstanceMethod(builder, "sslSocketFactory",
                    new Class[]{SSLSocketFactory.class, X509TrustManager.class},
                    new Object[]{SslConfig.getSslSocketFactory(), SslConfig.getTrustManager()});
        } else {
            builder.sslSocketFactory(SslConfig.getSslSocketFactory());
        }

        client = builder.build();
    }

    /**
     * 发送具体的HTTP请求
     *
     * @param request    请求数据
     * @param ok         新建Call时的通知对象，可为null
     * @param callback   回调函数
     */
    public static Call send(Request request, IOkHttpClient ok, CommonCallback callback) {
        Call call = client.newCall(request);

        // Notified before enqueue, so the caller holds the Call before any callback can run.
        if (null != ok) {
            ok.onNewCall(call);
        }

        call.enqueue(callback);

        return call;
    }

    public interface IOkHttpClient {
        void onNewCall(Call call);
    }
}
