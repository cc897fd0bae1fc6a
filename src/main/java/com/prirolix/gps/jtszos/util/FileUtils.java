/*
 * Saves and restores objects with Java serialisation, in files under getCacheDir named by key.
 * Each call opens, uses and closes its own stream. Failures are printed and swallowed, never
 * thrown.
 */
package com.prirolix.gps.jtszos.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 缓存: Java-serialised objects in the app's cache directory, one file per key.
 */
public class FileUtils {

	/**
	 * Saves data (Serializable) in the cache file named key, replacing what was there.
	 */
	public static void saveDataToCache1(Context context, String key, Object data) {
		try {
			// The key becomes the file name, so it must be a plain name without path separators.
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(context.getCacheDir(), key)));
			out.writeObject(data);
			out.close();
		} catch (Exception e) {
			// Callers are never told that a save failed.
			e.printStackTrace();
		}
	}

	/**
	 * The object saved under key, or null when nothing was saved or it cannot be read.
	 */
	public static Object getDataFromCache(Context context, String key) {
		File file = new File(context.getCacheDir(), key);
		// A missing file means nothing was saved, reported as null just like a read error.
		if (!file.exists()) {
			return null;
		}
		try {
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
			Object data = in.readObject();
			in.close();
			return data;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
