/*
 * Switches the locale used both for default formatting and for the app's string resources.
 */
package com.prirolix.gps.jtszos.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * 切换语言: screens created after the call use the strings of the given locale.
 */
public class SetLanguage {

	public static void updateLange(Locale locale, Context context) {
		Locale.setDefault(locale);
		Resources resources = context.getResources();
		Configuration config = resources.getConfiguration();
		// Changes the live configuration object and applies it with updateConfiguration.
		// Locale.setDefault also changes default-locale formatting such as SimpleDateFormat's.
		config.locale = locale;
		resources.updateConfiguration(config, resources.getDisplayMetrics());
	}
}
