/*
 * Minimal contract: view setup, listener setup and refresh with any arguments.
 */
package com.prirolix.gps.jtszos.common;

public interface IBaseActivity {
	/** 初始化组件 */
	void initView();

	/** 单击事件 */
	void initListener();

	/** 刷新数据 */
	void refresh(Object... param);
}
