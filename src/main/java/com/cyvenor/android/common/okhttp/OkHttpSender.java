/*
 * Builds one shared OkHttpClient in a static initializer and enqueues requests on it. The client
 * uses a 30-second connect timeout, 45-second read and write timeouts, and follows redirects. send
 * creates the Call, hands it to the optional listener before enqueueing, and then enqueues it with
 * the given ResponseHandler as its callback. The listener therefore sees the Call before any
 * response callback can run.
 */
package com.cyvenor.android.common.okhttp;

import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import com.cyvenor.fusion.common.reflect.ReflectionUtil;
import com.cyvenor.android.common.okhttp.ssl.SslUtils;
import com.cyvenor.android.common.okhttp.response.ResponseHandler;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class OkHttpSender {
    private static final String TAG = "b";

    //静态代码块执行全局唯一配置
    private static OkHttpClient client = null;

    static {
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        //设置网络连接超时时间为30s
        clientBuilder.connectTimeout(30L, TimeUnit.SECONDS);
        clientBuilder.readTimeout(45L, TimeUnit.SECONDS);
        clientBuilder.writeTimeout(45L, TimeUnit.SECONDS);
        clientBuilder.followRedirects(true);
        //旧版 OkHttp 没有 sslSocketFactory(SSLSocketFactory, X509TrustManager) 时使用单参数版本
        if (!ReflectionUtil.existsInstanceMethod(clientBuilder, "sslSocketFactory",
                new Class[]{SSLSocketFactory.class, X509TrustManager.class})) {
            clientBuilder.sslSocketFactory(SslUtils.getSocketFactory());
        } else {
            ReflectionUtil.invokeInstanceMethod(clientBuilder, "sslSocketFactory",
                    new Class[]{SSLSocketFactory.class, X509TrustManager.class},
                    new Object[]{SslUtils.getSocketFactory(), SslUtils.getTrustManager()});
        }

        client = clientBuilder.build();
    }

    //开始发送请求
    public static Call send(Request request, CallListener callListener, ResponseHandler responseHandler) {
        Call call = client.newCall(request);
        // A null listener is allowed, and the call is still enqueued.
        if (null != callListener) {
            callListener.onCreated(call);
        }
        call.enqueue(responseHandler);
        return call;
    }

    public interface CallListener {
        void onCreated(Call call);
    }
}
