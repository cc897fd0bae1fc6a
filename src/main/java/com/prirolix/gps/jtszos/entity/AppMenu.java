/*
 * Serializable menu entry pairing an int value with a display name; the fields are public, so
 * direct writes and the setters change the same state.
 */
package com.prirolix.gps.jtszos.entity;

import java.io.Serializable;

/*
 * 遥控选择数据实体
 */
public class AppMenu implements Serializable {
	private static final long serialVersionUID = 1839391886503818909L;

	public int MenuValue;
	public String MenuName;

	public int getMenuValue() {
		return MenuValue;
	}

	public void setMenuValue(int menuValue) {
		MenuValue = menuValue;
	}

	public String getMenuName() {
		return MenuName;
	}

	public void setMenuName(String menuName) {
		MenuName = menuName;
	}
}
