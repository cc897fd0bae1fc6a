package com.prirolix.gps.jtszos.select_time;

/**
 * 滚轮适配器接口
*/

public interface WheelAdapter {
	/**
	 * 获得项目的数目
	 * 
	 * @return 该滚动轮的数目
	 */
	int getItemsCount();
	
	/**
	 * 获取指定索引的滚轮元素
	 * 
	 * @param index 元素的索引
	 * @return 滚动轮元素的文本，或空
	 */
	String getItem(int index);
	
	/**
	 * 获得最大的长度
	 * 
	 * @return 最大的长度值
	 */
	int getMaximumLength();
}
