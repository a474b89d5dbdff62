/*
 * Lets an OkHttp request be answered from JSON files bundled under the app's mock assets instead
 * of the network. intercept asks tryMock for a response and falls back to chain.proceed when it
 * gets null. findMockResponse maps the request path to a file name through filter.json, and
 * createResponse wraps that file's text. isMockEnabled returns false, so tryMock returns null and
 * every request goes to the network.
 */
package com.caltarel.http.network.interceptor;

import android.text.TextUtils;

import com.blankj.utilcode.util.LogUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MockDataApiInterceptor implements Interceptor {

    public static final String TAG = "MockDataApiInterceptor";

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        String path = chain.request().url().url().getPath();
        LogUtils.v(TAG, "intercept: path=" + path);

        // A null result means no mock applies, for whatever reason, and the real request is sent.
        Response response = tryMock(chain, path);

        if (null == response) {
            LogUtils.v(TAG, "intercept: null == response 使用原来的接口");
            response = chain.proceed(chain.request());
        }

        return response;
    }


    private Response tryMock(Chain chain, String path) {
        boolean enabled = isMockEnabled();
        if (enabled) {
            return findMockResponse(chain.request(), path);
        }
        return null;
    }

    /**
     * filter.json is expected to look like
     * {"filter_field":[{"key_name":...,"response_file_name":...}]}. The first entry whose key_name
     * is a suffix of the path wins. For example, path "/api/user/info" matches key_name
     * "user/info" but not "user".
     */
    private Response findMockResponse(Request request, String path) {
        String filterJson = MockDataGenerator.readMockFile("filter.json");
        try {
            // An empty or malformed filter file throws JSONException here, so the method returns
            // null and the request goes to the network.
            JSONObject filter = new JSONObject(filterJson);
            JSONArray array = filter.getJSONArray("filter_field");
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                String filterStr = jsonObject.getString("key_name");
                LogUtils.i(new Object[]{"path:" + path});
                LogUtils.i(new Object[]{"key-name:" + filterStr});
                // Entries are checked in array order, so an earlier, shorter suffix shadows a
                // later, more specific one.
                if (path.endsWith(filterStr)) {
                    String responseFileName = jsonObject.getString("response_file_name");
                    return buildMockResponse(request, responseFileName);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    private Response buildMockResponse(Request request, String mockFileName) {
        String dataJsonStr = MockDataGenerator.readMockFile(mockFileName);

        Response response = createResponse(request, dataJsonStr);
        LogUtils.d(new Object[]{"进行mock数据 mock对象:" + mockFileName});
        LogUtils.v(dataJsonStr);
        return response;
    }

    /**
     * An empty mock file gives a 500 response with no body. Otherwise the response is a 200 whose
     * JSON text is used both as the status message and as the application/json body.
     */
    private Response createResponse(Request request, String dataJson) {
        Response response;
        if (TextUtils.isEmpty(dataJson)) {
            LogUtils.i(
                    TAG,
                    "getHttpSuccessResponse: dataJson is empty!"
            );
            response = new Response.Builder()
                    .code(500)
                    .protocol(Protocol.HTTP_1_0)
                    .request(request)
                    .build();
        } else {
            response = new Response.Builder()
                    .code(200)
                    .message(dataJson)
                    .request(request)
                    .protocol(Protocol.HTTP_1_0)
                    .addHeader("Content-Type", "application/json")
                    .body(
                            ResponseBody.create(
                                    MediaType.parse("application/json"),
                                    dataJson
                            )
                    )
                    .build();
        }
        return response;
    }

    private boolean isMockEnabled() {
        return false;
    }
}
