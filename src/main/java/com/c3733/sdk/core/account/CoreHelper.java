/*
 * Shared helpers for the SDK: device identity read once per instance, request and form building
 * from the SdkParam that CoreApi holds, the Base64 body encoding and reply reading, MD5 signing of
 * web-page forms, and small UI factories for drawables, animations and sizes. The static request
 * helpers all read CoreApi.getSDKParam(), so CoreApi must hold an SdkParam first; buildInitParams
 * also needs that param's coreHelper. Form values are percent-encoded with Uri.encode before
 * signing, so the signature covers the encoded text.
 */
package com.c3733.sdk.core.account;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.PointF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Base64;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.c3733.sdk.core.CoreApi;
import com.c3733.sdk.core.net.Request;
import com.c3733.sdk.core.util.LogUtil;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class CoreHelper {

	/** 设备ID、设备信息和UA，随每个请求发送 */
	public String deviceId;
	public String deviceInfo;
	public String userAgent;

	public CoreHelper(Context context) {
		deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// Build values are fixed for the process, so this reads like "<maker> <model> Android
		// <release>".
		deviceInfo = Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE;
		userAgent = System.getProperty("http.agent");
	}

	/**
	 * The fields every API request carries: its action and the app's ids.
	 */
	public static Request buildRequest(String action) {
		// Throws NullPointerException when CoreApi holds no SdkParam yet, since param is used
		// without a check.
		SdkParam param = CoreApi.getSDKParam();
		Request request = new Request(action);
		request.setAppId(param.appId);
		request.setClientId(param.clientId);
		return request;
	}

	/**
	 * The init parameters, posted by CookieTask and by the init request.
	 */
	public static JSONObject buildInitParams() {
		SdkParam param = CoreApi.getSDKParam();
		// Starts from buildRequest, so action, app_id and client_id come first in the JSON and the
		// device fields follow in the order set here.
		Request request = buildRequest("init");
		request.setAgentId(param.agentId);
		request.setDeviceId(param.coreHelper.deviceId);
		request.setDeviceInfo(param.coreHelper.deviceInfo);
		request.setUserAgent(param.coreHelper.userAgent);
		return request.toJson();
	}

	/**
	 * The protocol's body encoding: the UTF-8 text, in Base64 (no line breaks) when encode is set.
	 * decode concerns the reply, which readStream reads.
	 */
	public static byte[] encodeString(String text, boolean encode, boolean decode) {
		byte[] data = text.getBytes(StandardCharsets.UTF_8);
		// With encode set, "ab" becomes the bytes of "YWI="; NO_WRAP keeps a long body on one
		// line.
		return encode ? Base64.encode(data, Base64.NO_WRAP) : data;
	}

	/**
	 * The reply as text, decoded from Base64 when decode is set. encode concerns the request body.
	 */
	public static String readStream(InputStream in, boolean encode, boolean decode) {
		String text = readStreamToString(in);
		// Base64.DEFAULT also accepts line breaks in the reply; a null from readStreamToString
		// passes through, and text that is not valid Base64 makes Base64.decode throw
		// IllegalArgumentException.
		if (decode && text != null) {
			text = new String(Base64.decode(text, Base64.DEFAULT), StandardCharsets.UTF_8);
		}
		return text;
	}

	/**
	 * The whole stream as UTF-8 text; null when it cannot be read.
	 */
	public static String readStreamToString(InputStream in) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			// Copies 1024 bytes at a time until read returns -1, so the whole reply is held in
			// memory.
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			return new String(out.toByteArray(), StandardCharsets.UTF_8);
		} catch (Exception e) {
			LogUtil.error(e);
			return null;
		}
	}

	@SuppressWarnings("deprecation")
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager, no active network, or one that is not connected all count
		// as offline.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * The form posted to the web pages: the app's ids, the member and its token. null when nobody
	 * is logged in.
	 */
	public static byte[] buildQueryBytes() {
		Account account = CoreApi.getUserInfo();
		// With nobody logged in there is no form at all, not one with empty mem_id and user_token.
		return account == null ? null : buildQuery(account).getBytes(StandardCharsets.UTF_8);
	}

	/**
	 * The same form with the order id, signed: sign is the MD5 (hex) of the rest followed by
	 * clientKey.
	 */
	public static String buildSignedQuery(String orderId) {
		// Unlike buildQueryBytes, a null account still gives a form, with empty mem_id and
		// user_token.
		String query = buildQuery(CoreApi.getUserInfo()) + "&order_id=" + Uri.encode(orderId);
		// The key goes only into the digest, never into the posted text: for a form "q" and key
		// "k" the sign is md5("qk").
		return query + "&sign=" + md5(query + CoreApi.getSDKParam().clientKey);
	}

	private static String buildQuery(Account account) {
		SdkParam param = CoreApi.getSDKParam();
		// The keys always come in this order, and each value is percent-encoded so a value holding
		// "&" or "=" cannot break the form.
		return "app_id=" + Uri.encode(param.appId)
				+ "&client_id=" + Uri.encode(param.clientId)
				+ "&agent_id=" + Uri.encode(param.agentId)
				+ "&mem_id=" + (account == null ? "" : Uri.encode(account.memberId))
				+ "&user_token=" + (account == null ? "" : Uri.encode(account.userToken));
	}

	private static String md5(String text) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
				// b & 0xff turns a negative byte such as -1 into 255, so each byte prints as
				// exactly two digits ("ff") and the 16-byte digest gives 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			LogUtil.error(e);
			// Without MD5 the signature is the empty string.
			return "";
		}
	}

	public static int dpToPx(Context context, float dp) {
		// Adding 0.5 before the int cast rounds to the nearest pixel: 10 dp at density 2.75 is
		// 27.5, plus 0.5 gives 28.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int getScreenWidth(Context context) {
		// Current pixel width, which follows the screen's rotation; the same holds for the height
		// below.
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static float distance(PointF a, PointF b) {
		return PointF.length(a.x - b.x, a.y - b.y);
	}

	public static Drawable createRectDrawable(int color) {
		return new ColorDrawable(color);
	}

	public static GradientDrawable createRoundedDrawable(int color, float radius) {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setColor(color);
		drawable.setCornerRadius(radius);
		return drawable;
	}

	public static GradientDrawable createStrokedDrawable(int color, float radius, int strokeWidth, int strokeColor) {
		GradientDrawable drawable = createRoundedDrawable(color, radius);
		drawable.setStroke(strokeWidth, strokeColor);
		return drawable;
	}

	/**
	 * The corners in the order the callers give them: top-left, bottom-left, top-right,
	 * bottom-right.
	 */
	public static GradientDrawable createRoundRectDrawable(int color, float topLeft, float bottomLeft,
			float topRight, float bottomRight) {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setColor(color);
		// GradientDrawable wants x/y pairs clockwise from top-left (top-left, top-right,
		// bottom-right, bottom-left), so the arguments are reordered and each radius is given for
		// both axes.
		drawable.setCornerRadii(new float[]{topLeft, topLeft, topRight, topRight, bottomRight, bottomRight,
				bottomLeft, bottomLeft});
		return drawable;
	}

	/**
	 * A button background: the normal colour, and the pressed colour while it is held.
	 */
	public static StateListDrawable createStateDrawable(Context context, int normalColor, int pressedColor) {
		// 3 dp corners, rounded to pixels as dpToPx does.
		float radius = dpToPx(context, 3);
		StateListDrawable drawable = new StateListDrawable();
		// The pressed state is added first because StateListDrawable uses the first state set that
		// matches; the empty set matches every state and must come last.
		drawable.addState(new int[]{android.R.attr.state_pressed}, createRoundedDrawable(pressedColor, radius));
		drawable.addState(new int[0], createRoundedDrawable(normalColor, radius));
		return drawable;
	}

	public static StateListDrawable createButtonBackground(Context context) {
		return createStateDrawable(context, 0xffff6905, 0xffcc5404);
	}

	public static Animation createScaleAnimation(float fromX, float toX, float fromY, float toY, int duration,
			boolean fillAfter, int repeatCount, int repeatMode) {
		// Pivot at half the view's own width and height, so it scales in place around its centre.
		Animation animation = new ScaleAnimation(fromX, toX, fromY, toY, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		return setUpAnimation(animation, duration, fillAfter, repeatCount, repeatMode);
	}

	public static Animation createTranslateAnimation(float fromX, float toX, float fromY, float toY, int duration,
			boolean fillAfter, int repeatCount, int repeatMode) {
		// Values are in pixels, measured from the view's own position.
		return setUpAnimation(new TranslateAnimation(fromX, toX, fromY, toY), duration, fillAfter, repeatCount,
				repeatMode);
	}

	private static Animation setUpAnimation(Animation animation, int duration, boolean fillAfter, int repeatCount,
			int repeatMode) {
		animation.setDuration(duration);
		animation.setFillAfter(fillAfter);
		animation.setRepeatCount(repeatCount);
		animation.setRepeatMode(repeatMode);
		return animation;
	}

	/**
	 * A short horizontal shake, to show that input was refused.
	 */
	public static void shakeView(View view) {
		Animation animation = new TranslateAnimation(0, dpToPx(view.getContext(), 10), 0, 0);
		// CycleInterpolator(3) turns the single 10 dp move into three back-and-forth swings within
		// the 500 ms, ending where it began.
		animation.setInterpolator(new CycleInterpolator(3));
		animation.setDuration(500);
		view.startAnimation(animation);
	}

	public static void copyToClipboard(Context context, String text) {
		ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
	}

	public static boolean isPackageInstalled(Context context, String packageName) {
		try {
			// Flag 0 asks for no extra data; only whether NameNotFoundException is thrown matters.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 密码由6至16位英文或数字组成
	 */
	public static boolean isValidPassword(String password) {
		// matches needs the whole string to fit: "abc123" passes, while "abc12" (5 characters),
		// "abc_123" and null fail.
		return password != null && password.matches("[A-Za-z0-9]{6,16}");
	}

	/**
	 * The amount times the rate, exactly, without trailing zeros: 6.0 at 10 gives "60".
	 */
	public static String multiply(double amount, int rate) {
		// BigDecimal.valueOf goes through Double.toString, so 0.1 at 3 gives "0.3" and not a
		// binary rounding error; toPlainString turns the stripped 6E+1 back into "60".
		return BigDecimal.valueOf(amount).multiply(BigDecimal.valueOf(rate)).stripTrailingZeros().toPlainString();
	}

	public static String getAppName(Context context) {
		// getApplicationLabel returns a CharSequence; String.valueOf turns it into plain text.
		return String.valueOf(context.getPackageManager().getApplicationLabel(context.getApplicationInfo()));
	}

}
