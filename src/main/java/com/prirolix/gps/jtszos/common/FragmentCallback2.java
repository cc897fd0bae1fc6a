/*
 * Same contract as FragmentCallback, but initView takes no view; BaseFragmentActivity binds from
 * its own layout.
 */
package com.prirolix.gps.jtszos.common;

import android.content.Context;

public interface FragmentCallback2 {
	/** 初始化组件 */
	void initView();

	/** 单击事件 */
	void initListener();

	/** 刷新数据 */
	void refresh(Object... param);
	
	/**获取上下文*/
	Context getContext();

	/**取到dialog点击命令*/
	void dialogControySure(Object... param);

	void dialogControyCancel();
}
