/*
 * Reads the version of the update library: it opens update.jar in the app's private libs
 * directory, reads its properties entry in full as UTF-8 JSON and parses versionCode and
 * versionName from it. A missing file, a missing entry or any read or parse failure gives null.
 */
package com.c3733.sdk.utils;

import android.content.Context;

import com.c3733.sdk.entity.Version;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

public final class SDKUtil {

	public static Version getUpdateLibVersion(Context context) {
		File file = new File(context.getDir("libs", Context.MODE_PRIVATE), "update.jar");
		if(!file.exists()) return null;
		try {
			JarFile jar = new JarFile(file);
			try {
				ZipEntry entry = jar.getEntry("properties");
				if(entry == null) return null;
				InputStream in = jar.getInputStream(entry);
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[1024];
				int n;
				while((n = in.read(buf)) > 0) out.write(buf, 0, n);
				Version version = new Version();
				// A body that is not a JSON object throws JSONException, which the catch below
				// turns into null.
				version.parseVersion(new JSONObject(out.toString("UTF-8")));
				return version;
			} finally {
				// Runs on every path, including the early null return for a missing entry.
				jar.close();
			}
		} catch (Exception e) {
			return null;
		}
	}
}
