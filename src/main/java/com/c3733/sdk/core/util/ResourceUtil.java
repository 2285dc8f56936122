/*
 * Reads and copies files bundled as class-path resources next to this class. A path without a
 * leading "/" is resolved against this class's package, as Class.getResourceAsStream does. A
 * missing resource gives null, or no copy.
 */
package com.c3733.sdk.core.util;

import com.c3733.sdk.core.account.CoreHelper;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Files shipped as Java resources in the SDK's jar.
 */
public final class ResourceUtil {

	private ResourceUtil() {
	}

	/**
	 * The resource as UTF-8 text; null when it is missing.
	 */
	public static String readResource(String path) {
		InputStream in = ResourceUtil.class.getResourceAsStream(path);
		return in == null ? null : CoreHelper.readStreamToString(in);
	}

	/**
	 * Copies the resource to the file; a missing resource copies nothing.
	 */
	public static void copyResource(String path, String file) {
		InputStream in = ResourceUtil.class.getResourceAsStream(path);
		if (in == null) {
			return;
		}
		try {
			OutputStream out = new FileOutputStream(file);
			// Copies in 4096-byte chunks, writing only the len bytes that each read filled.
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			out.close();
			in.close();
		} catch (Exception e) {
			// Read and write errors are logged rather than thrown, and the file may be left partly
			// written.
			LogUtil.error(e);
		}
	}
}
