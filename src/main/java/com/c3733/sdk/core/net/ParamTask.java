/*
 * Sends one request built by PayApi. It encodes the params according to the encrypt and decrypt
 * flags and adds the stored session cookie. The reply is decoded through CoreHelper.readStream and
 * passed to a ResponseHandler, a reply with code -24 is sent again, and failures go to
 * RequestDispatcher as an ErrorTask.
 */
package com.c3733.sdk.core.net;

import android.os.SystemClock;
import android.text.TextUtils;

import com.c3733.sdk.GameSDK;
import com.c3733.sdk.core.CoreApi;
import com.c3733.sdk.core.account.CoreHelper;
import com.c3733.sdk.core.util.LogUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

public final class ParamTask extends HttpTask {

  ResponseHandler callback;

  private boolean encrypt;

  private boolean decrypt;

  private String params;

  public ParamTask(String url, String params, boolean encrypt, boolean decrypt,
                   ApiCallback callback) {
    super.setUrl(url);
    this.params = params;
    this.encrypt = encrypt;
    this.decrypt = decrypt;
    this.callback = new ResponseHandler(callback);
    setContentType("application/json");
  }
  
  /**
   * Copies another task's url, params, flags and handler into a new thread object, because a
   * started Thread cannot run again; the handler reference is shared, not rebuilt.
   */
  public ParamTask(ParamTask task) {
    if (task != null) {
      super.setUrl(task.url);
      this.params = task.params;
      this.callback = task.callback;
      this.encrypt = task.encrypt;
      this.decrypt = task.decrypt;
    }
    setContentType("application/json");
  }

  @Override
  protected final String readResponse(InputStream inputStream) throws IOException {
    // The handler receives the url and the raw Set-Cookie value before the body is decoded.
    callback.setUrl(url);
    HttpURLConnection conn = getConnection();
    String header = conn.getHeaderField("Set-Cookie");
    callback.setCookie(header);
    byte[] buffer = new byte[1024];
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    int len = -1;
    while ((len = inputStream.read(buffer)) != -1) {
      baos.write(buffer, 0, len);
    }
    inputStream.close();
    byte[] data = baos.toByteArray();
    baos.close();
    // The whole body is buffered first, then decoded from memory with the same flags used to
    // encode the request.
    return CoreHelper.readStream(new ByteArrayInputStream(data), encrypt, decrypt);
  }

  @Override
  protected final void onSuccess(final String datas) {
    JsonResponse response = new JsonResponse(datas);
    // code -24: retry up to three times, three seconds apart
    if (response.getCode() == -24) {
      // retryCount is static in PayApi, so concurrent tasks share one count. Replies of -24 move
      // it from 0 to 1, 2 and 3 with a resend each time; the fourth -24 reply resets it and is
      // delivered as it is.
      if (PayApi.retryCount >= 3) {
        PayApi.retryCount = 0;
        callback.onResult(datas);
      } else {
        PayApi.retryCount++;
        // Sleeps on this task's own thread inside run, so this connection stays open until the
        // resend has been handed off.
        SystemClock.sleep(3000);
        new HttpRequest(this, callback).send();
      }
    } else {
      PayApi.retryCount = 0;
      callback.onResult(datas);
    }
  }

  @Override
  protected final void onError(int code, final String message) {
    LogUtil.debug("onError", "code:" + code + ",msg:" + message);
    RequestDispatcher.post(new ErrorTask(this, code, message));
  }

  @Override
  public final byte[] buildBody() {
    if (!TextUtils.isEmpty(params)) {
      LogUtil.info("request params", "length:" + params.length());
      return CoreHelper.encodeString(params, encrypt, decrypt);
    } else {
      return null;
    }
  }

  public final String getParams() {
    return params;
  }

  public final void setParams(String params) {
    this.params = params;
  }

  public final String getUrl() {
    return url;
  }

  @Override
  protected final HttpURLConnection openConnection(String url) throws IOException {
    HttpURLConnection conn = super.openConnection(url);
    // Read at connect time on the task thread, so a session id stored or cleared before then
    // decides whether the cookie is sent.
    if(CoreApi.getSDKParam().sessionId!=null){
      conn.addRequestProperty("Cookie", "HUOSHUID=" + CoreApi.getSDKParam().sessionId);
    }
    return conn;
  }

  public final void sendPost() {
    if (CoreHelper.isNetworkAvailable(GameSDK.defaultSDK().getContext())) {
      LogUtil.debug("post");
      setMethod("POST");
      this.start();
    } else {
      LogUtil.warn("network not avaliable!!");
      JsonResponse response = new JsonResponse();
      response.setMsg("请检查网络");
      // With no network, no thread starts and the failure reaches the handler at once on the
      // caller's thread, with code 0 and the message set above.
      callback.onFailure(response);
    }

  }

  public final void sendGet() {
    // Unlike sendPost, this starts without checking the network.
    setMethod("GET");
    this.start();
  }
}
