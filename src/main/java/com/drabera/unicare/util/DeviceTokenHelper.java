/*
 * Sends the device token to the server together with the stored user id, so the account is linked
 * to this device. Nothing is sent when no user id is stored, and the outcome is only logged, with
 * success meaning a success value of 1 in the reply.
 */
package com.drabera.unicare.util;

import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.drabera.unicare.bean.BaseRequest;
import com.drabera.unicare.network.RequestHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * deviceToken绑定Helper
 */

public class DeviceTokenHelper {

    /**
     * 绑定deviceToken
     *
     * @param deviceToken deviceToken
     */
    public void uploadDeviceToken(String deviceToken) {
        final String userId = PreferenceHelper.getString(Constants.KEY_USER_ID, null);

        // Without a stored user id there is no account to bind the token to, so the call returns
        // without a request.
        if (!TextUtils.isEmpty(userId)) {

            JSONObject params = new JSONObject();
            try {
                params.put("customerId", userId);
                params.put("deviceToken", deviceToken);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            RequestHelper.requestProcess("UNICARE_ACCOUNT_UPDATEUSERINFOLOGINDEVICETOKEN", params, new RequestHelper.ResponseCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject json) {
                    // The reply is parsed into BaseRequest; any success value other than 1 is
                    // logged together with the server's errorInfo.
                    BaseRequest bindRequest = GsonUtil.fromJson(json.toString(), BaseRequest.class);
                    if (1 == bindRequest.success) {
                        LogUtil.logInfo("DeviceTokenHelper", "绑定deviceToken成功");
                    } else {
                        LogUtil.logInfo("DeviceTokenHelper", "绑定deviceToken失败：" + bindRequest.errorInfo);
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    LogUtil.logInfo("DeviceTokenHelper", "绑定deviceToken失败：网络连接失败" + error.getMessage());

                }
            });
        }
    }

}
