package com.prirolix.gps.jtszos.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Wraps the real-time map in the layout. When a touch on the map ends, the hosting activity (if it
 * implements UpdateMapAfterUserInterection) is told, so it can redraw the cars in the new view.
 */
public class TouchableWrapper extends FrameLayout {

	public TouchableWrapper(Context context) {
		super(context);
	}

	public TouchableWrapper(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_UP && getContext() instanceof UpdateMapAfterUserInterection) {
			((UpdateMapAfterUserInterection) getContext()).onUpdateMapAfterUserInterection();
		}
		return super.dispatchTouchEvent(ev);
	}

	public interface UpdateMapAfterUserInterection {
		void onUpdateMapAfterUserInterection();
	}
}
