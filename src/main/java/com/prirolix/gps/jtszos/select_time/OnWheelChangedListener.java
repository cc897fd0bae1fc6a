package com.prirolix.gps.jtszos.select_time;

/**
 * 滚轮改变侦听器
*/
public interface OnWheelChangedListener {
	/**
	 * 回调滚动轮更改事件
	 * 
	 * @param wheel
	 *            滚轮视图
	 * @param oldValue
	 *            滚轮旧的值
	 * @param newValue
	 *            滚轮新的值
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
