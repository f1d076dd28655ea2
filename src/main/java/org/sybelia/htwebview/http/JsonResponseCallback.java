/*
 * Turns an HTTP 200 response whose body is a JSON object into a JsonListener success tagged with
 * the requestId. Every other case, whether another status code, malformed JSON, JSON that is not
 * an object, or a read error, becomes onFailure with an IOException, so each response produces
 * exactly one listener call.
 */
package org.sybelia.htwebview.http;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * JSON响应记录
 */
public class JsonResponseCallback implements Callback {
    private JsonListener listener;
    private int requestId = 0;
    private Object tag;

    public JsonResponseCallback(int requestId, JsonListener listener) {
        this.listener = listener;
        this.requestId = requestId;
        this.tag = null;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        listener.onFailure(requestId, call, e);
    }

    @Override
    public void onResponse(Call call, Response response) {
        try {
            // Only exactly 200 counts; 201 or 204, for example, go to onFailure.
            if (response.code() == 200) {
                // string() reads the whole body into memory and closes it.
                String json = response.body().string();
                JsonParser jsonParser = new JsonParser();
                // Malformed text throws JsonSyntaxException; valid JSON that is not an object,
                // such as "[1,2]", throws IllegalStateException from getAsJsonObject, and both are
                // caught below.
                JsonObject outJsonObject = jsonParser.parse(json).getAsJsonObject();

                listener.onSuccess(requestId, response, outJsonObject);
            } else {
                response.close();
                listener.onFailure(requestId, call, new IOException("HTTP " + response.code()));
            }
        } catch (JsonSyntaxException | IllegalStateException e) {
            e.printStackTrace();
            // Wraps the parse error as the cause so the listener always receives an IOException.
            listener.onFailure(requestId, call, new IOException(e));
        } catch (IOException e) {
            e.printStackTrace();
            listener.onFailure(requestId, call, new IOException(e));
        }
    }

    /**
     * Receives exactly one call per response or network failure, on OkHttp's callback thread.
     */
    public interface JsonListener {
        public void onSuccess(int requestId, Response response, JsonObject json);

        public void onFailure(int requestId, Call call, IOException e);
    }
}
