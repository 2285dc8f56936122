/*
 * Runs one HTTP request on its own thread. run opens the connection and writes the body from
 * buildBody, then reads a 200 reply through readResponse and passes it to onSuccess, while any
 * other status or exception goes to onError. Subclasses supply the body and callbacks and may
 * replace reading or connection setup, using getConnection while run is active to see headers.
 * Being a Thread, each task can start only once, so sending again needs a new instance.
 */
package com.c3733.sdk.core.net;

import android.util.Log;

import com.c3733.sdk.core.CoreApi;
import com.c3733.sdk.core.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;

public abstract class HttpTask extends Thread {
  protected String url;

  private String contentType = "application/octet-stream";
  private String method = "POST";
  /**
   * Milliseconds, used only as the connect timeout, so reading the reply has no limit set here.
   */
  private int timeout = 3000;

  private HttpURLConnection connection;

  public byte[] buildBody() {
    return null;
  }

  protected String readResponse(InputStream inputStream) throws IOException {
    byte[] buffer = new byte[1024];
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    int len = -1;
    while ((len = inputStream.read(buffer)) != -1) {
      baos.write(buffer, 0, len);
    }
    inputStream.close();
    // Decodes the bytes with the platform default charset, not through the Charset header that
    // openConnection sends.
    return baos.toString();
  }

  protected abstract void onSuccess(final String result);

  protected abstract void onError(int code, final String message);

  protected HttpURLConnection openConnection(String url) throws IOException {
    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
    conn.setConnectTimeout(timeout);
    conn.addRequestProperty("Charset", "UTF-8");
    conn.addRequestProperty("content-type", this.contentType);
    conn.setRequestMethod(method);
    // run writes the body after connect, which needs output enabled beforehand.
    conn.setDoOutput("POST".equals(method));
    return conn;
  }

  public final void setUrl(String url) {
    this.url = url;
  }

  public final void setContentType(String contentType) {
    this.contentType = contentType;
  }

  public final HttpURLConnection getConnection() {
    return connection;
  }
  
  public final void setMethod(String method) {
    this.method = method;
  }

  @Override
  public void run() {
    String message = "请求失败";
    // Stays -1 unless the server answered with a non-200 status, so exceptions raised before a
    // status is read report -1.
    int code = -1;
    try {
      LogUtil.debug("session set:" + (CoreApi.getSDKParam().sessionId != null));
      LogUtil.info("url", url);
      connection = openConnection(url);
      LogUtil.debug("starting connect...");
      connection.connect();
      LogUtil.debug("connected!");
      // 客户端提交数据

      byte[] data = buildBody();
      // buildBody runs here on the task thread after connect; a null body means nothing is
      // written, and the request method stays as set.
      if (data != null) {
        LogUtil.debug("write param data");
        OutputStream outputStream = connection.getOutputStream();
        outputStream.write(data);
        outputStream.flush();
        LogUtil.debug("write done");
      }
      // 获取服务端数据
      if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
        LogUtil.debug("touched:200");
        InputStream inputStream = connection.getInputStream();
        LogUtil.debug("starting read data...");
        String result = readResponse(inputStream);
        LogUtil.info("result", result);
        onSuccess(result);
      } else {
        code = connection.getResponseCode();
        message = connection.getResponseMessage();
        onError(code, message);
        LogUtil.error("request error", "code:" + code + ";msg:" + message);
      }
    } catch (SocketTimeoutException e) {
      // Caught before IOException, of which it is a subclass, so a timeout alone gets its own
      // message.
      onError(code, "连接超时");
      LogUtil.error("SocketTimeoutException", Log.getStackTraceString(e));
    } catch (MalformedURLException e) {
      onError(code, message);
      LogUtil.error("MalformedURLException", Log.getStackTraceString(e));
    } catch (IOException e) {
      onError(code, message);
      LogUtil.error("IOException", Log.getStackTraceString(e));
    } catch (Exception e) {
      // Also reached when onSuccess itself throws, so a subclass can see onSuccess followed by
      // onError for the same request.
      onError(code, message);
      LogUtil.error("Exception", Log.getStackTraceString(e));
    } finally {
      if (connection != null) {
        connection.disconnect();
      }
      // Cleared so that getConnection returns null once run ends; header reads must happen inside
      // run, as the readResponse overrides do.
      connection = null;
    }
  }
}
