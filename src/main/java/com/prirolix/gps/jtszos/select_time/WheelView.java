/*
 * Draws the adapter's items around currentItem, shifted by scrollOffset, and keeps the two in
 * step. Touch drags feed doScroll, which moves currentItem by one item whenever the offset passes
 * half an item height. A fast release starts a Scroller fling, stepped by scrollRunnable every 16
 * ms. When a drag or fling ends, justify animates the leftover offset back to 0. setCurrentItem
 * skips all of this and jumps directly. Every change of currentItem goes through changeCurrentItem
 * to the listeners. An adapter must be set before setCurrentItem or any scrolling, since both read
 * its count.
 */
package com.prirolix.gps.jtszos.select_time;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.prirolix.gps.jtszos.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮视图: a vertical picker showing the adapter's items, the current one in the middle between
 * two lines. It is dragged and flung by touch and snaps to the nearest item when it stops;
 * setCurrentItem/getCurrentItem set and read it from code. Changes of the current item go to the
 * OnWheelChangedListeners.
 */
public class WheelView extends View {

	/** 可见的项目数 */
	private static final int VISIBLE_ITEMS = 5;

	/** 对齐动画时长（毫秒） */
	private static final int JUSTIFY_DURATION = 200;

	private WheelAdapter adapter;
	private int currentItem = 0;
	/**
	 * A cyclic wheel wraps indexes modulo the item count instead of stopping at the ends.
	 */
	private boolean cyclic = false;

	private Paint textPaint;
	private Paint linePaint;

	/** Pixels the items are moved down from their rest position while scrolling. */
	private int scrollOffset = 0;

	private float lastTouchY;
	private VelocityTracker velocityTracker;
	private Scroller scroller;
	/**
	 * The scroller's last y value, so each scrollRunnable step passes only the change since the
	 * previous step to doScroll.
	 */
	private int lastScrollY;
	/**
	 * True while the snap animation runs, so its end stops the chain instead of starting another
	 * justify.
	 */
	private boolean justifying = false;
	/**
	 * Platform thresholds in pixels per second. Releases slower than the minimum snap instead of
	 * flinging, and faster ones are capped at the maximum.
	 */
	private int minFlingVelocity, maxFlingVelocity;

	/**
	 * Called in the order they were added, on every change of currentItem.
	 */
	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	public WheelView(Context context) {
		super(context);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setColor(getResources().getColor(R.color.text_black));
		// 16sp is the default until setTextSize replaces it with a size in pixels.
		textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
				getResources().getDisplayMetrics()));
		linePaint = new Paint();
		linePaint.setColor(getResources().getColor(R.color.gray));
		scroller = new Scroller(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
		maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		// A shorter adapter (fewer days in the month) keeps the wheel on its last item.
		if (currentItem >= adapter.getItemsCount()) {
			currentItem = adapter.getItemsCount() - 1;
		}
		// The measured width depends on the adapter's longest item, hence requestLayout.
		requestLayout();
		invalidate();
	}

	/** 是否循环滚动 */
	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	/** 文字大小（像素） */
	public void setTextSize(int size) {
		textPaint.setTextSize(size);
		// Both the measured width and height derive from the text size.
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Shows the item index in the middle at once (wrapped on a cyclic wheel, otherwise limited to
	 * the adapter's range).
	 */
	public void setCurrentItem(int index) {
		int count = adapter.getItemsCount();
		if (cyclic) {
			// The double modulo keeps negatives in range: -1 of 12 gives 11, and 25 of 12 gives 1.
			index = ((index % count) + count) % count;
		} else {
			index = Math.max(0, Math.min(index, count - 1));
		}
		// Stops any fling and drops the partial offset, so the item sits exactly in the middle. A
		// pending scrollRunnable step then finds the scroller finished and ends, because justify
		// does nothing at offset 0.
		scroller.forceFinished(true);
		scrollOffset = 0;
		changeCurrentItem(index);
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private void changeCurrentItem(int index) {
		// Listeners fire only on a real change, so setting the same item again is silent.
		// currentItem is updated before they run, so they can read the new value.
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, index);
			}
		}
	}

	private int getItemHeight() {
		if (getHeight() > 0) {
			// Once laid out, the height is split into VISIBLE_ITEMS rows, so 500 pixels give 100
			// per item. Before layout, the same two-text-heights row that onMeasure asks for is
			// used.
			return getHeight() / VISIBLE_ITEMS;
		}
		return (int) (textPaint.getTextSize() * 2);
	}

	/** The text of item index, wrapped on a cyclic wheel; null outside a non-cyclic range. */
	private String getItemText(int index) {
		int count = adapter.getItemsCount();
		// An empty adapter draws nothing.
		if (count == 0) {
			return null;
		}
		if (cyclic) {
			index = ((index % count) + count) % count;
		} else if (index < 0 || index >= count) {
			return null;
		}
		return adapter.getItem(index);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The width fits the longest item plus two digits of margin, measured with "0". Items of
		// length 4 with 30-pixel digits give 180 plus padding.
		int maxLength = adapter == null ? 2 : adapter.getMaximumLength();
		int width = (int) (textPaint.measureText("0") * (maxLength + 2)) + getPaddingLeft() + getPaddingRight();
		// Asks for VISIBLE_ITEMS rows of twice the text size. resolveSize lets an exact or smaller
		// limit from the parent win.
		int height = (int) (textPaint.getTextSize() * 2) * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (adapter == null) {
			return;
		}
		int itemHeight = getItemHeight();
		int centerY = getHeight() / 2;
		// The two lines frame the middle row, one item height apart.
		canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, linePaint);
		canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, linePaint);

		Paint.FontMetrics fm = textPaint.getFontMetrics();
		// Subtracting half of ascent plus descent from y puts the text's vertical centre on y, not
		// its baseline.
		float textCenter = (fm.ascent + fm.descent) / 2;
		// One row beyond the visible ones is drawn on each side, so an item sliding in from the
		// edge appears in time. With 5 visible, half is 3 and i runs from -3 to 3.
		int half = VISIBLE_ITEMS / 2 + 1;
		for (int i = -half; i <= half; i++) {
			String text = getItemText(currentItem + i);
			if (text == null) {
				continue;
			}
			float y = centerY + i * itemHeight + scrollOffset;
			// Items fade with their distance from the middle.
			float distance = Math.min(1f, Math.abs(y - centerY) / (itemHeight * (VISIBLE_ITEMS / 2f + 0.5f)));
			// Alpha falls from 255 in the middle to 63 at 2.5 items away or more. At one item off,
			// distance 0.4 gives 178.
			textPaint.setAlpha((int) (255 * (1f - 0.75f * distance)));
			canvas.drawText(text, getWidth() / 2f, y - textCenter, textPaint);
		}
		// Restores full opacity, which the loop left at the last item's alpha on the shared paint.
		textPaint.setAlpha(255);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null) {
			// Without an adapter, touches are still consumed but ignored.
			return true;
		}
		if (velocityTracker == null) {
			// One tracker per gesture: obtained lazily here and recycled on up or cancel.
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A new touch stops a fling or snap at once and cancels its pending step. justifying
			// is cleared so the snap after this gesture runs normally.
			scroller.forceFinished(true);
			removeCallbacks(scrollRunnable);
			justifying = false;
			lastTouchY = event.getY();
			if (getParent() != null) {
				// Keeps a scrolling parent from taking over the vertical drag.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// dy is truncated to whole pixels, and lastTouchY advances by only that whole amount.
			// Fractions therefore carry into the next move instead of being lost.
			int dy = (int) (event.getY() - lastTouchY);
			if (dy != 0) {
				lastTouchY += dy;
				doScroll(dy);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Velocity is in pixels per second, capped at maxFlingVelocity.
			velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
			float velocity = velocityTracker.getYVelocity();
			velocityTracker.recycle();
			velocityTracker = null;
			if (Math.abs(velocity) > minFlingVelocity) {
				lastScrollY = 0;
				// The fling starts at y 0 with effectively unbounded limits. The wheel's own ends
				// are applied in doScroll, which stops the scroller there.
				scroller.fling(0, 0, 0, (int) velocity, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
				post(scrollRunnable);
			} else {
				// A slow release snaps to the nearest item.
				justify();
			}
			break;
		}
		return true;
	}

	/**
	 * Moves the items dy pixels down (up when negative). Past half an item the neighbour becomes
	 * the current item; a non-cyclic wheel stops at its first and last items.
	 */
	private void doScroll(int dy) {
		int itemHeight = getItemHeight();
		int count = adapter.getItemsCount();
		int item = currentItem;
		scrollOffset += dy;
		// With an item height of 100, an offset of 70 becomes item - 1 with offset -30. The
		// previous item is now in the middle, 30 pixels short of its rest position.
		while (scrollOffset > itemHeight / 2) {
			item--;
			scrollOffset -= itemHeight;
		}
		while (scrollOffset < -itemHeight / 2) {
			item++;
			scrollOffset += itemHeight;
		}
		if (cyclic) {
			item = ((item % count) + count) % count;
		} else if (item < 0 || (item == 0 && scrollOffset > 0)) {
			item = 0;
			scrollOffset = 0;
			scroller.forceFinished(true);
		} else if (item > count - 1 || (item == count - 1 && scrollOffset < 0)) {
			item = count - 1;
			scrollOffset = 0;
			scroller.forceFinished(true);
		}
		// One listener call per doScroll that ends on a new item, even if several items were
		// passed in that step.
		changeCurrentItem(item);
		invalidate();
	}

	/** Scrolls back so the current item sits exactly in the middle. */
	private void justify() {
		if (scrollOffset != 0) {
			justifying = true;
			lastScrollY = 0;
			// Scrolls by -scrollOffset so the offset ends at exactly 0. An offset of -30 is
			// scrolled 30 pixels down over JUSTIFY_DURATION ms.
			scroller.startScroll(0, 0, 0, -scrollOffset, JUSTIFY_DURATION);
			post(scrollRunnable);
		}
	}

	/** One step of a fling or of the snap that follows it. */
	private Runnable scrollRunnable = new Runnable() {
		@Override
		public void run() {
			boolean more = scroller.computeScrollOffset();
			int y = scroller.getCurrY();
			// Scroller positions are absolute from the start, so only the difference from the last
			// step is applied.
			int dy = y - lastScrollY;
			lastScrollY = y;
			if (dy != 0) {
				doScroll(dy);
			}
			// Steps repeat about once per 60 Hz frame. A finished fling is followed by a snap,
			// while a finished snap only clears justifying, which ends the chain.
			if (more && !scroller.isFinished()) {
				postDelayed(this, 16);
			} else if (justifying) {
				justifying = false;
			} else {
				justify();
			}
		}
	};
}
