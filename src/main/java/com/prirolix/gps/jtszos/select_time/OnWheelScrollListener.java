package com.prirolix.gps.jtszos.select_time;

/**
 * 滚轮滚动监听器接口
*/
public interface OnWheelScrollListener {
	/**
	 * 滚动开始回调方法
	 * @param wheel 滚动轮视图
	 */
	void onScrollingStarted(WheelView wheel);
	
	/**
	 * 滚动结束回调方法
	 * @param wheel  滚轮视图
	 */
	void onScrollingFinished(WheelView wheel);
}
