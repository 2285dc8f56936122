/*
 * A concrete subclass of ProxyActivity that adds no members of its own.
 */
package com.c3733.sdk.core.activity;

import com.c3733.sdk.ProxyActivity;

public class ProxyActivityImpl extends ProxyActivity {}
