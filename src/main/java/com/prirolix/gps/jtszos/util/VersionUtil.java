/*
 * Reads the installed package's versionName through the PackageManager. Both methods do the same
 * lookup and, when the package is not found, print the stack trace and return an empty string
 * instead of throwing.
 */
package com.prirolix.gps.jtszos.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 版本信息: the installed versionName.
 */
public class VersionUtil {

	/**
	 * The versionName shown to the user, "" when the package cannot be read.
	 */
	public static String getVersion(Context context) {
		try {
			// Flags 0 asks for no extra package details; only versionName is read.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * The versionName compared with the server's newest version name, "" when the package cannot
	 * be read.
	 */
	public static String getVersion2(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}
}
