/*
 * Wraps one shared OkHttp client in a singleton and delivers results through the
 * onResponceOfWebCall callback. getInstance stores the calling context as a weak reference in a
 * static field, replacing any earlier one. getCallWithoutParams takes a snapshot of that reference
 * when it starts, so a later getInstance call does not redirect a pending result, and callbacks
 * fire only while the listener is still reachable. postWithJson instead blocks for the response on
 * its own client and returns the body text.
 */
package ottx.alqatech.com.ottx.Utils;

import android.content.Context;

import java.io.IOException;
import java.lang.ref.WeakReference;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Single shared OkHttpClient. Each request's result goes to the context that was most recently
 * passed to getInstance when the request started; that context must implement
 * onResponceOfWebCall.
 */
public class Okhttp3Client {
    private static WeakReference<onResponceOfWebCall> listner;
    private static Okhttp3Client uniqInstance;
    OkHttpClient client = new OkHttpClient();
    private Response response;
    /**
     * Sent on every GET after any existing User-Agent is removed, so each request carries this one
     * value.
     */
    private final String USER_AGENT = "Mozilla/5.0";
    private final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");

    private void setListener(onResponceOfWebCall listner) {
        Okhttp3Client.listner = new WeakReference<>(listner);
    }

    private Okhttp3Client() {
    }

    private static void initializeListner(Context context) {
        // Throws ClassCastException when the context does not implement onResponceOfWebCall,
        // before the singleton is created or returned.
        listner = new WeakReference<>((onResponceOfWebCall) context);
    }

    private static onResponceOfWebCall currentListner() {
        return listner == null ? null : listner.get();
    }

    /**
     * The listener is replaced on every call, even when the instance already exists. Requests
     * already started keep the listener they started with.
     */
    public static Okhttp3Client getInstance(Context context) {
        initializeListner(context);
        if (uniqInstance == null) {
            synchronized (context) {
                if (uniqInstance == null) {
                    uniqInstance = new Okhttp3Client();
                }
            }
        }
        return uniqInstance;
    }
    public void getCallWithoutParams(String url) {
        response = null;
        // The callbacks below read this snapshot, not the static field, so they reach the listener
        // that was current when the request started.
        final WeakReference<onResponceOfWebCall> requester = listner;
        try {
            Request request = new Request.Builder()
                    .url(url)
                    .removeHeader("User-Agent")
                    .addHeader("User-Agent", USER_AGENT)
                    .build();

            // enqueue returns at once and OkHttp calls back on its own worker thread, so listeners
            // must switch to the main thread before touching views.
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    onResponceOfWebCall current = requester.get();
                    if (current != null) current.OnFailure(call, e);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    onResponceOfWebCall current = requester.get();
                    // With no listener left, the response is closed here, because an unclosed body
                    // keeps its connection from being reused.
                    if (current != null) current.OnSuccess(call, response);
                    else response.close();
                }
            });

        } catch (Exception e) {
            // Errors raised while building the request, such as a malformed URL, go to the current
            // listener with a null Call.
            ToastUtils.LogIt("getCallWithoutParams", " = " + e);
            onResponceOfWebCall current = currentListner();
            if (current != null) current.OnFailure(null, e);
        }
    }

    /**
     * Blocks the calling thread until the server answers and uses a fresh client rather than the
     * shared one. It returns the body text, or null on any exception, including a network failure
     * or a missing body.
     */
    private String postWithJson(String url, String jSONStr) {
        try {
            OkHttpClient client = new OkHttpClient();
            RequestBody body = RequestBody.create(JSON_MEDIA_TYPE, jSONStr);
            okhttp3.Response response = client.newCall(
                    new okhttp3.Request.Builder()
                            .url(url)
                            .post(body)
                            .build()).execute();
            // The body can only be read once
            String responseBody = response.body().string();
            ToastUtils.LogIt("postWithJson", "Responce = " + responseBody);
            return responseBody;
        } catch (Exception e) {
            ToastUtils.LogIt("postWithJson", "Exception = " + e);
        }
        return null;
    }

    public interface onResponceOfWebCall {
        public void OnFailure(Call call, Exception e);

        public void OnSuccess(Call call, Response response);
    }
}
