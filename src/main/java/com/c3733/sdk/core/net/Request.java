/*
 * The body of one API request, kept as a string map in insertion order. "action" is always the
 * first key, and the other fields follow in the order their setters are first called. toJson turns
 * the map into a JSONObject.
 */
package com.c3733.sdk.core.net;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The JSON body of one API request: action names the request, the setters fill its fields.
 */
public final class Request {

  /**
   * Setting a key again replaces its value but keeps its first position, so calling setAppId twice
   * still leaves one app_id.
   */
  private final Map<String, String> fields = new LinkedHashMap<String, String>();

  public Request(String action) {
    // new Request("init") followed by setAppId("7") serialises as action first, then app_id.
    fields.put("action", action);
  }

  public final JSONObject toJson() {
    // Builds a new JSONObject on each call, so setters called later do not change JSON already
    // returned.
    return new JSONObject(fields);
  }

  public final void setAppId(String appId) {
    fields.put("app_id", appId);
  }

  public final void setClientId(String clientId) {
    fields.put("client_id", clientId);
  }

  public final void setAgentId(String agentId) {
    fields.put("agent_id", agentId);
  }

  public final void setAppName(String appName) {
    fields.put("app_name", appName);
  }

  public final void setDeviceId(String deviceId) {
    fields.put("device_id", deviceId);
  }

  public final void setDeviceInfo(String deviceInfo) {
    fields.put("device_info", deviceInfo);
  }

  public final void setUserAgent(String userAgent) {
    fields.put("user_agent", userAgent);
  }

  public final void setMemberId(String memberId) {
    fields.put("mem_id", memberId);
  }

  public final void setUserToken(String userToken) {
    fields.put("user_token", userToken);
  }

  public final void setUserName(String userName) {
    fields.put("username", userName);
  }

  public final void setPassword(String password) {
    fields.put("password", password);
  }

  public final void setMobile(String mobile) {
    fields.put("mobile", mobile);
  }

  public final void setVerifyCode(String verifyCode) {
    fields.put("verify_code", verifyCode);
  }

  public final void setRegisterType(String registerType) {
    fields.put("register_type", registerType);
  }

  public final void setAmount(String amount) {
    fields.put("amount", amount);
  }

  public final void setCoinAmount(String coinAmount) {
    fields.put("coin_amount", coinAmount);
  }

  public final void setPayWay(String payWay) {
    fields.put("pay_way", payWay);
  }

  public final void setPayToken(String payToken) {
    fields.put("pay_token", payToken);
  }

  public final void setOrderId(String orderId) {
    fields.put("order_id", orderId);
  }

  public final void setServerId(String serverId) {
    fields.put("server_id", serverId);
  }

  public final void setRoleId(String roleId) {
    fields.put("role_id", roleId);
  }

  public final void setProductName(String productName) {
    fields.put("product_name", productName);
  }

  public final void setProductDesc(String productDesc) {
    fields.put("product_desc", productDesc);
  }

  public final void setAttach(String attach) {
    fields.put("attach", attach);
  }

  public final void setPage(String page) {
    // Every value is a String, so numbers such as page, count and amount travel as JSON strings:
    // setPage("2") gives "page":"2".
    fields.put("page", page);
  }

  public final void setCount(String count) {
    fields.put("count", count);
  }
}
