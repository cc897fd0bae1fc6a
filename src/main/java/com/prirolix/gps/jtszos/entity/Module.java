/*
 * Mutable bean with a getter and a setter for every field. Key, Type and AlarmType are ints that
 * default to 0, and Name and IconUrl start null until set. The setters store values as given, with
 * no checks.
 */
package com.prirolix.gps.jtszos.entity;

/**
 * One module of the login reply (Modules, ToolBarModules, AlarmModules): key, name, icon,
 * type, and the alarm type that alarm modules open AlarmActivity with.
 */
public class Module {
	private int Key;
	private String Name;
	private String IconUrl;
	private int Type;
	private int AlarmType;

	public int getKey() {
		return Key;
	}

	public void setKey(int key) {
		Key = key;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getIconUrl() {
		return IconUrl;
	}

	public void setIconUrl(String iconUrl) {
		IconUrl = iconUrl;
	}

	public int getType() {
		return Type;
	}

	public void setType(int type) {
		Type = type;
	}

	public int getAlarmType() {
		return AlarmType;
	}

	public void setAlarmType(int alarmType) {
		AlarmType = alarmType;
	}
}
