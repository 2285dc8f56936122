/*
 * Parses a server reply of the form {code, msg, data} and gives typed access to the fields inside
 * data when data holds a JSON object. It also holds static getters that build account and float
 * page addresses from ServerConfig.baseUrl at call time.
 */
package com.c3733.sdk.core.net;

import android.text.TextUtils;

import org.json.JSONObject;

public class JsonResponse {
  private String raw;
  private JSONObject root;
  private JSONObject dataObject;
  private int code;
  private String msg;
  private String data;

  /**
   * Used for replies made locally: code stays 0 and msg and data stay null, so isSuccess and
   * hasData are both false.
   */
  public JsonResponse() {
  }

  public JsonResponse(String rawJsonStr) {
    raw = rawJsonStr;
    try {
      root = new JSONObject(raw);
      // Absent or JSON-null fields become 0 or "". An object under data comes back from getString
      // as its JSON text, which is parsed again below.
      code = root.isNull("code") ? 0 : root.getInt("code");
      msg = root.isNull("msg") ? "" : root.getString("msg");
      data = root.isNull("data") ? "" : root.getString("data");
      // Only text starting with "{" becomes dataObject, so an array or a plain value in data is
      // reachable only through getData.
      if (!TextUtils.isEmpty(data) && data.startsWith("{")) {
        dataObject = new JSONObject(data);
      }
    } catch (Exception e) {
      // A parse failure leaves every field not yet assigned at its default; for example, text that
      // is not JSON gives code 0 and msg null.
      e.printStackTrace();
    }
  }

  public final String getData() {
    return data;
  }

  public final void setMsg(String msg) {
    this.msg = msg;
  }

  public final int getCode() {
    return code;
  }

  public final int getIntField(String name) {
    if (dataObject == null) {
      return 0;
    }

    // optInt gives 0 when the field is missing or not numeric, the same as when there is no
    // object.
    return dataObject.optInt(name);
  }

  public final String getMsg() {
    return msg;
  }

  public final String getStringField(String name) {
    if (dataObject == null) {
      return "";
    }

    return dataObject.optString(name);
  }

  public final JSONObject getObjectField(String name) {
    if (dataObject == null) {
      return null;
    }

    return dataObject.optJSONObject(name);
  }

  /**
   * 请求是否成功
   *
   * @return 成功返回true，否则false
   */
  public final boolean isSuccess() {
    return code == 1;
  }

  public final boolean hasData() {
    return !TextUtils.isEmpty(data);
  }
  /**
   * float请求地址
   */
  public static String getFloatUrl() {
    return ServerConfig.baseUrl + "/float.php";
  }

  /**游戏页面
   * admin_game*/
  public static String getAdminGameUrl(){
    return ServerConfig.baseUrl + "/float.php/admin/Game/index";
  }

  /**客服中心*/
  public static String getKefuUrl() {
    return ServerConfig.baseUrl + "/float.php/float/Kefu/index";
  }

  /**登陆地址*/
  public static String getLoginUrl() {
    return ServerConfig.baseUrl + "/sdk/login.php";
  }

  /**忘记密码*/
  public static String getForgetPwdUrl() {
    return ServerConfig.baseUrl + "/float.php/admin/Forgetpwd/index";
  }

  /**手机号注册接口*/
  public static String getRegisterMobileUrl() {
    return ServerConfig.baseUrl + "/sdk/registerMobile.php";
  }

  /**绑定手机*/
  public static String getBindMobileUrl() {
    return ServerConfig.baseUrl + "/float.php/Admin/Binding/mobile";
  }

  /**协议页面*/
  public static String getAgreementUrl() {
    return ServerConfig.baseUrl + "/float.php?g=Float&m=help&a=agreement";
  }
  
}
