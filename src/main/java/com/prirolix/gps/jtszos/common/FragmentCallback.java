/*
 * Contract implemented by BaseFragment: view setup from a root view, listener setup, refresh,
 * context lookup and dialog results.
 */
package com.prirolix.gps.jtszos.common;

import android.content.Context;
import android.view.View;

public interface FragmentCallback {
	/** 初始化组件 */
	void initView(View v);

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
