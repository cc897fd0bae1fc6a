/*
 * Makes vertical slide animations measured in multiples of the view's own height, so the same call
 * suits a panel of any size.
 */
package com.prirolix.gps.jtszos.util;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * 动画: the car-picker panel sliding in from and out to the top.
 */
public class AnimationUtil {

	/**
	 * type 0 slides the view down into place from above its top, type 1 slides it up out of place;
	 * duration in milliseconds.
	 */
	public static Animation setTopAnimation(int type, int duration) {
		TranslateAnimation animation;
		if (type == 0) {
			// fromY -1 starts one full view height above the rest position and ends at it.
			animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
					Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0);
		} else {
			// Ends one view height up. A TranslateAnimation does not move the view itself, so it
			// jumps back at the end unless fill-after is set or the view is hidden.
			animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
					Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
		}
		animation.setDuration(duration);
		return animation;
	}
}
