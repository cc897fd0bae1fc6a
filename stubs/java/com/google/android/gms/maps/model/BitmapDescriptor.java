/*
 * Stand-in for the Google Maps Android API class
 * com.google.android.gms.maps.model.BitmapDescriptor, written for this project from the app's
 * callers. It is not Google's library: it holds a Bitmap or a drawable resource id, which is
 * turned into a Bitmap only when a map view draws it.
 */
package com.google.android.gms.maps.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

public final class BitmapDescriptor {
	private final int resId;
	private Bitmap bitmap;

	BitmapDescriptor(int resId, Bitmap bitmap) {
		this.resId = resId;
		this.bitmap = bitmap;
	}

	/** The image, or null for the default pin (a null Bitmap, or a resource that gives none). */
	Bitmap resolve(Context context) {
		if (bitmap == null && resId != 0) {
			Drawable drawable = context.getResources().getDrawable(resId);
			int w = drawable.getIntrinsicWidth();
			int h = drawable.getIntrinsicHeight();
			if (w > 0 && h > 0) {
				bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
				drawable.setBounds(0, 0, w, h);
				drawable.draw(new Canvas(bitmap));
			}
		}
		return bitmap;
	}
}
