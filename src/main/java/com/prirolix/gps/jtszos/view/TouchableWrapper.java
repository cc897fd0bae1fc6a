/*
 * A FrameLayout that watches every touch on its way to its children without consuming or altering
 * it, so the map keeps all its gestures. ACTION_DOWN stores the gesture's start point in downX and
 * downY and resets the moved flag. A second finger or travel beyond the touch slop sets the flag,
 * and ACTION_UP reads it to decide whether to notify the host.
 */
package com.prirolix.gps.jtszos.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Wraps the real-time map in the layout. When the user has moved the map (a drag beyond the touch
 * slop, or a gesture with a second finger) and lifts the last finger, the hosting activity (if it
 * implements UpdateMapAfterUserInterection) is told, so it can redraw the cars in the new view. A
 * plain tap is left to the map: its marker click and info window.
 */
public class TouchableWrapper extends FrameLayout {

	private final int touchSlop;
	private float downX;
	private float downY;
	private boolean moved;

	public TouchableWrapper(Context context) {
		this(context, null);
	}

	public TouchableWrapper(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The slop is scaled to the display density, so the same finger travel counts as a drag on
		// any screen.
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			moved = false;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			moved = true;
			break;
		case MotionEvent.ACTION_MOVE:
			// Measured from the down point, not between moves: with a slop of 8, a finger at (6,
			// 8) from the start is 10 away, which counts as moved.
			if (Math.hypot(ev.getX() - downX, ev.getY() - downY) > touchSlop) {
				moved = true;
			}
			break;
		// ACTION_UP arrives only when the last finger lifts. moved stays true until the next
		// ACTION_DOWN resets it.
		case MotionEvent.ACTION_UP:
			if (moved && getContext() instanceof UpdateMapAfterUserInterection) {
				((UpdateMapAfterUserInterection) getContext()).onUpdateMapAfterUserInterection();
			}
			break;
		default:
			break;
		}
		// Every event is always passed on, so the return value is whatever the children report.
		return super.dispatchTouchEvent(ev);
	}

	public interface UpdateMapAfterUserInterection {
		void onUpdateMapAfterUserInterection();
	}
}
