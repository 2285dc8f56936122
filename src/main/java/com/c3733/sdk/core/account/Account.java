/*
 * Carries one user's account data and converts it between forms: a new local account named after
 * the running app, the JSON object used for stored accounts, and a server login reply.
 */
package com.c3733.sdk.core.account;

import com.c3733.sdk.GameSDK;
import com.c3733.sdk.core.net.JsonResponse;
import com.c3733.sdk.core.util.LogUtil;

import org.json.JSONObject;

public final class Account {

    /**
     * 游戏名
     */
    public String gameName;

    /**
     * 用户对应的会员ID
     */
    public String memberId;

    /**
     * 用户名
     */
    public String userName;

    /**
     * 密码
     */
    public String password;

    /**
     * 用户token
     */
    public String userToken;

    /**
     * 非空时登录成功后打开身份认证页面
     */
    public String phone;

    /**
     * 是否绑定了手机号
     */
    public boolean binded;

    public Account() {
        gameName = CoreHelper.getAppName(GameSDK.defaultSDK().getContext());
    }

    /**
     * Reads the same keys toJson writes, so toJson output round-trips. optString yields an empty
     * string for a missing key, and a null json leaves every field null.
     */
    public Account(JSONObject json) {
        if (null != json) {
            try {
                memberId = json.optString("id");
                userName = json.optString("name");
                password = json.optString("pwd");
                gameName = json.optString("game");
            } catch (Exception e) {
                LogUtil.error(e);
            }
        }
    }

    /**
     * Only an int 1 in field c marks the account as bound. This constructor leaves userName,
     * password and phone null.
     */
    public Account(JsonResponse res) {
        memberId = res.getStringField("a");
        userToken = res.getStringField("b");
        binded = res.getIntField("c") == 1;
        gameName = CoreHelper.getAppName(GameSDK.defaultSDK().getContext());
    }

    @Override
    public String toString() {
        return "id=" + memberId + ",name=" + userName + ",isBinded=" + binded;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();

        try {
            json.put("id", memberId);
            json.put("name", userName);
            json.put("pwd", password);
            json.put("game", gameName);
        } catch (Exception e) {
            LogUtil.error(e);
        }

        return json;
    }
}
