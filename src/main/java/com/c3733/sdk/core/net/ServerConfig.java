/*
 * Holds the server root in one public static field, which UrlHelper reads on every call.
 */
package com.c3733.sdk.core.net;

/**
 * The address of the SDK server. Every server URL is built from baseUrl; a game (or a test) sets it
 * before GameSDK.init.
 */
public final class ServerConfig {

  public static String baseUrl = "http://sdk.example.com";
}
