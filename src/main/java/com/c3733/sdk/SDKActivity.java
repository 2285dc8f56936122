/*
 * Generic host activity. It builds the ProxyActivity subclass named in the "proxy_type" extra by
 * reflection and forwards each lifecycle call to it after the platform's own handling.
 */
package com.c3733.sdk;

import android.app.Activity;
import android.os.Bundle;

import com.c3733.sdk.core.util.LogUtil;

public class SDKActivity extends Activity {

	private ProxyActivity proxy;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// The named class needs a no-argument constructor and must extend ProxyActivity. A
			// missing extra makes Class.forName(null) throw, which the catch handles.
			proxy = (ProxyActivity) Class.forName(getIntent().getStringExtra("proxy_type")).getDeclaredConstructor().newInstance();
		} catch (Exception e) {
			LogUtil.error(e);
			// On any failure proxy stays null and the activity closes; the null checks below keep
			// the later callbacks from reaching it.
			finish();
			return;
		}
		proxy.onCreate(this, savedInstanceState);
	}

	@Override
	protected void onStart() {
		super.onStart();
		if(proxy != null) proxy.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(proxy != null) proxy.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if(proxy != null) proxy.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		if(proxy != null) proxy.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(proxy != null) proxy.onDestroy();
	}
}
