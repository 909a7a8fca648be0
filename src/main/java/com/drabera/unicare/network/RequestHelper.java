/*
 * Wraps each server call in a JSON envelope and posts it through Volley. requestProcess and
 * request both go through sendRequest, which adds the stored token and route code, logs a masked
 * copy and queues a POST whose result goes to a ResponseCallback. A response whose errorCode is
 * "logout" becomes an error and forces a relogin. Any other response is passed on as success,
 * whatever its code.
 */
package com.drabera.unicare.network;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.drabera.unicare.util.GsonUtil;
import com.drabera.unicare.util.LogUtil;
import com.drabera.unicare.util.PreferenceHelper;
import com.drabera.unicare.base.BaseApp;
import com.drabera.unicare.bean.BaseRequest;
import com.hyphenate.easeui.controller.EaseUI;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求
 *
 */
public class RequestHelper {
    /**
     * Read once when this class is initialized; later assignments to BaseApp.requestQueue are not
     * seen here.
     */
    private static RequestQueue requestQueue = BaseApp.requestQueue;
    /**
     * Posts to the shared mobile/process URL with the default rsaKey, so only the route code
     * selects the operation.
     */
    public static JsonObjectRequest requestProcess(String route, JSONObject param, final ResponseCallback<JSONObject> callback){
        return sendRequest(
                ApiRoutes.mobileProcessUrl
                ,route
                ,null
                ,param
                ,callback);
    }

    public static JsonObjectRequest request(String url, String route, String headerParams, JSONObject param
            , final ResponseCallback<JSONObject> callback){

        return sendRequest(url, route, headerParams, param, callback);
    }

    private static JsonObjectRequest sendRequest(
            String url, String route, String headerParams, JSONObject param
            , final ResponseCallback<JSONObject> callback) {
        // The placeholder is also sent when isLogin is true but no token is stored.
        String token = "TokenIsNotLogin";
        if (PreferenceHelper.getBoolean("isLogin", false)) {
            token = PreferenceHelper.getString("token", "TokenIsNotLogin");
        }
        JSONObject requestJson = new JSONObject();
        try {
            requestJson.put("routeCode", route);
            requestJson.put("token", token);
            if (headerParams != null) {
                requestJson.put("rsaKey", headerParams);
            } else {
                requestJson.put("rsaKey", "RsaKey");
            }
            requestJson.put("rsaCode", "RsaCode");
            requestJson.put("isCompression", "No");
            // Android's JSONObject.put drops the key when the value is null, so a null param
            // leaves "paramter" out of the body.
            requestJson.put("paramter", param);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // the session token is masked in the log
        String requestLog = "";
        try {
            // Reparsing makes a separate copy, so masking the token there leaves the body that is
            // sent unchanged.
            requestLog = new JSONObject(requestJson.toString()).put("token", "***").toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtil.logDebug("NetRequest", "request -> " + requestLog);
        JsonObjectRequest request = new JsonObjectRequest(
                JsonObjectRequest.Method.POST,
                ApiRoutes.onServer(url),
                requestJson,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        BaseRequest jsonModel = GsonUtil.fromJson(response.toString(), BaseRequest.class);
                        // The caller gets an error with an empty message, chat notifications are
                        // cleared and the app forces a relogin.
                        if (TextUtils.equals(jsonModel.errorCode, "logout")) {
                            callback.onError(new VolleyError(""));
                            EaseUI.getInstance().getNotifier().cancelAllNotification();
                            BaseApp.getInstance().forceRelogin("您的账号已在异地登录，请重新登录");
                        } else {
                            callback.onSuccess(response);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback.onError(error);
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type","application/json; charset=utf-8");
                return headers;
            }
        };
        // 30-second timeout and zero retries: a timed-out request fails once and is not resent.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0f));
        requestQueue.add(request);
        return request;
    }

    public interface ResponseCallback<T> {
        void onSuccess(T response);

        void onError(VolleyError error);
    }
}
