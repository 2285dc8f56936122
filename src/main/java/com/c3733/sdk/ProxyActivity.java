/*
 * Lifecycle hooks for a class that SDKActivity creates and drives. onCreate keeps the host
 * activity in activity for the later hooks, so overrides should call super.
 */
package com.c3733.sdk;

import android.app.Activity;
import android.os.Bundle;

public abstract class ProxyActivity {

	protected Activity activity;

	public void onCreate(Activity activity, Bundle savedInstanceState) {
		this.activity = activity;
	}

	public void onStart() {}

	public void onResume() {}

	public void onPause() {}

	public void onStop() {}

	public void onDestroy() {}
}
