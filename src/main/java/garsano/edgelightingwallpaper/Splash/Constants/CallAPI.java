package garsano.edgelightingwallpaper.Splash.Constants;

import android.text.TextUtils;

import java.io.IOException;

import garsano.edgelightingwallpaper.Splash.Glob;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Requests to the apps server. Each call runs on the calling thread.
 */
public class CallAPI {

    public interface ResultCallBack {
        void onSuccess(int code, String response);

        void onFailure(int code, String response);

        void onCancelled();
    }

    /**
     * GETs path from baseUrl, or from Glob.api_url when baseUrl is empty. A 2xx answer goes to
     * onSuccess, any other answer or an I/O failure (code -1) to onFailure. This call shows no
     * progress of its own, whatever showProgress says.
     */
    public static void callGet(String baseUrl, String path, boolean showProgress, ResultCallBack callBack) {
        Request request = new Request.Builder()
                .url((TextUtils.isEmpty(baseUrl) ? Glob.api_url : baseUrl) + path)
                .get()
                .build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            String body = response.body() == null ? "" : response.body().string();
            if (response.isSuccessful()) {
                callBack.onSuccess(response.code(), body);
            } else {
                callBack.onFailure(response.code(), body);
            }
        } catch (IOException e) {
            callBack.onFailure(-1, e.getMessage());
        }
    }
}
