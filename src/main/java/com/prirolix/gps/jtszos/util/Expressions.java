/*
 * Turns a resource name into a drawable id at run time, searched in the app's own package.
 */
package com.prirolix.gps.jtszos.util;

import android.content.Context;

/**
 * 资源查找: drawables looked up by name.
 */
public class Expressions {

	/**
	 * The id of the drawable called name, 0 when there is none.
	 */
	public static int getDrawable(Context context, String name) {
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}
}
