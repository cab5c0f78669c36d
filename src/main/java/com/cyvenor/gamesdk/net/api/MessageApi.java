/*
 * Singleton client for user messages: listing by unionId, the unread count by unionId, and marking
 * read or deleting one message by id. Every call is a GET with a single query parameter, tagged
 * with one of the four names in tags and sent through enqueueRequest. The ResponseCallback parses
 * the body into the matching response type and passes it to the task's handleResponse. A missing
 * body, a null parse result or a transport IOException reaches the task through handleError. When
 * no task is given, the completed response is ignored.
 */
package com.cyvenor.gamesdk.net.api;

import com.cyvenor.gamesdk.main.callback.DelMessageCallback;
import com.cyvenor.gamesdk.main.callback.MessageListCallback;
import com.cyvenor.gamesdk.main.callback.ReadMessageTask;
import com.cyvenor.gamesdk.main.callback.UnReadMessageCountTask;
import com.cyvenor.gamesdk.main.resp.DelMessageResp;
import com.cyvenor.gamesdk.main.resp.MessageListResp;
import com.cyvenor.gamesdk.main.resp.ReadMessageResp;
import com.cyvenor.gamesdk.main.resp.UnReadMessageCountResp;
import com.cyvenor.gamesdk.net.ApiConfig;
import com.cyvenor.gamesdk.net.abscallback.ResponseCallback;
import com.cyvenor.gamesdk.util.JsonParser;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class MessageApi extends BaseApi {
    private MessageApi() {
    }

    /**
     * volatile lets other threads see the instance once it is set, which the unlocked first check
     * in getInstance relies on.
     */
    private static volatile MessageApi instance;

    /**
     * Double-checked locking: the lock is taken only while instance is null, and the inner check
     * stops two racing threads from building two instances.
     */
    public static MessageApi getInstance() {
        if (null == instance) {
            synchronized (MessageApi.class) {
                if (null == instance) {
                    instance = new MessageApi();
                }
            }
        }
        return instance;
    }

    /**
     * Static and shared by all callers; getTagNames returns this list itself, not a copy.
     */
    private static final ArrayList<Object> tags = new ArrayList<>();

    static {
        //Tags
        tags.add("requestMessageList");
        tags.add("readMessage");
        tags.add("delMessage");
        tags.add("getUnReadMessageCount");
    }

    @Override
    protected ArrayList<Object> getTagNames() {
        return tags;
    }


    /**
     * addQueryParameter percent-encodes the id, so reserved characters in it cannot break the
     * query.
     */
    public void readMessage(String messageId, final ReadMessageTask callback) {
        String httpUrl = HttpUrl.parse(ApiConfig.ServiceUrls.READ_MESSAGE).newBuilder()
                .addQueryParameter("id", messageId)
                .toString();
        enqueueRequest(new Request.Builder()
                .url(httpUrl).get().tag("readMessage").build(), new ResponseCallback() {
            @Override
            public void onComplete(Call call, Response response) throws IOException {
                if (callback == null) {
                    return;
                }
                ResponseBody respBody = response.body();
                if (respBody == null) {
                    callback.handleError(new NullPointerException());
                    return;
                }
                // string() reads and closes the body; a null parse result then becomes a
                // NullPointerException for the task.
                ReadMessageResp readMessageResp = JsonParser.parseJson(respBody.string(), ReadMessageResp.class);
                if (readMessageResp == null) {
                    callback.handleError(new NullPointerException());
                    return;
                }
                // The parsed object is passed on whatever code it holds; success is decided by the
                // task.
                callback.handleResponse(readMessageResp);
            }

            @Override
            public void onFail(Call call, IOException e) {
                if (callback != null) {
                    callback.handleError(e);
                }
            }
        });
    }

    /**
     * A null unionId adds the bare parameter name with no value, giving '?unionId'.
     */
    public void getUnReadMessageCount(String unionId, final UnReadMessageCountTask callback) {
        String httpUrl = HttpUrl.parse(ApiConfig.ServiceUrls.UNREAD_MESSAGE_COUNT).newBuilder()
                .addQueryParameter("unionId", unionId)
                .toString();
        enqueueRequest(new Request.Builder()
                .url(httpUrl).get().tag("getUnReadMessageCount").build(), new ResponseCallback() {
            @Override
            public void onComplete(Call call, Response response) throws IOException {
                if (callback == null) {
                    return;
                }
                // A missing body is reported as a NullPointerException before any parse.
                ResponseBody respBody = response.body();
                if (respBody == null) {
                    callback.handleError(new NullPointerException());
                    return;
                }
                UnReadMessageCountResp unReadMessageCountResp = JsonParser.parseJson(respBody.string(), UnReadMessageCountResp.class);
                if (unReadMessageCountResp == null) {
                    callback.handleError(new NullPointerException());
                    return;
                }
                callback.handleResponse(unReadMessageCountResp);
            }

            @Override
            public void onFail(Call call, IOException e) {
                if (callback != null) {
                    callback.handleError(e);
                }
            }
        });
    }

    /**
     * Same flow as readMessage, with the tag 'delMessage'.
     */
    public void deleteMessage(String messageId, final DelMessageCallback callback) {
        String httpUrl = HttpUrl.parse(ApiConfig.ServiceUrls.DEL_MESSAGE).newBuilder()
                .addQueryParameter("id", messageId)
                .toString();
        enqueueRequest(new Request.Builder()
                .url(httpUrl).get().tag("delMessage").build(), new ResponseCallback() {
            @Override
            public void onComplete(Call call, Response response) throws IOException {
                if (callback == null) {
                    return;
                }
                ResponseBody respBody = response.body();
                if (respBody == null) {
                    callback.handleError(new NullPointerException());
                    return;
                }
                DelMessageResp delMessageResp = JsonParser.parseJson(respBody.string(), DelMessageResp.class);
                if (delMessageResp == null) {
                    callback.handleError(new NullPointerException());
                    return;
                }
                callback.handleResponse(delMessageResp);
            }

            @Override
            public void onFail(Call call, IOException e) {
                if (callback != null) {
                    callback.handleError(e);
                }
            }
        });
    }

    /**
     * The tag 'requestMessageList' differs from the method name; it is the entry in tags for this
     * request.
     */
    public void getMessageList(String unionId, final MessageListCallback callback) {
        String httpUrl = HttpUrl.parse(ApiConfig.ServiceUrls.MESSAGE_LIST).newBuilder()
                .addQueryParameter("unionId", unionId)
                .toString();
        enqueueRequest(new Request.Builder()
                .url(httpUrl).get().tag("requestMessageList").build(), new ResponseCallback() {
            @Override
            public void onComplete(Call call, Response response) throws IOException {
                if (callback == null) {
                    return;
                }
                ResponseBody respBody = response.body();
                if (respBody == null) {
                    callback.handleError(new NullPointerException());
                    return;
                }
                MessageListResp messageListResp = JsonParser.parseJson(respBody.string(), MessageListResp.class);
                if (messageListResp == null) {
                    callback.handleError(new NullPointerException());
                    return;
                }
                callback.handleResponse(messageListResp);
            }

            // Transport failures pass their IOException straight to the task.
            @Override
            public void onFail(Call call, IOException e) {
                if (callback != null) {
                    callback.handleError(e);
                }
            }
        });
    }

}
