/*
 * Static helpers that the screens call directly: a short toast, an error text formatted from the
 * server's numeric code, a width cap for info-window text, and a marker bitmap drawn from a view.
 * The methods share no state. setCarIcon measures and lays the view out itself, so it works on a
 * view that was never attached to a window.
 */
package com.prirolix.gps.jtszos.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.prirolix.gps.jtszos.R;

/**
 * 常用工具: toasts, server error texts, map info-window widths and car marker icons.
 */
public class Util {

	/**
	 * Shows msg as a short toast.
	 */
	public static void toastInfo(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * The text shown for a server ErrorCode other than the success state.
	 */
	public static String getErrorMessage(Context context, int errorCode) {
		return context.getString(R.string.error_code, errorCode);
	}

	/**
	 * Limits tv to two thirds of the screen width, so long text in a map info window wraps.
	 */
	public static void setViewWidth(Context context, TextView tv) {
		int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		// Multiplying first keeps the integer result: a 1080-pixel screen gives 2160 / 3 = 720,
		// whereas 2 / 3 first would give 0.
		tv.setMaxWidth(screenWidth * 2 / 3);
	}

	/**
	 * Puts the icon drawable into imageView and draws view (the overlay_view layout holding it and
	 * the car name) into a bitmap, used as the car's map marker.
	 */
	public static Bitmap setCarIcon(int drawable, ImageView imageView, View view) {
		imageView.setImageResource(drawable);
		// UNSPECIFIED with size 0 lets the view take its natural size. Without this measure and
		// layout, the measured sizes stay 0 and createBitmap rejects a zero width.
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(),
				Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}
}
