/*
 * Bean whose fields are set only in the constructors and are read through getters; nothing changes
 * them after construction.
 */
package com.prirolix.gps.jtszos.entity;

/**
 * One cell of the home module grid, made from a login Module. img is a drawable name when type
 * is 0, otherwise an icon URL. alarmType is set only for alarm modules (0 otherwise).
 */
public class IndexTypeInfo {
	private int id;
	private String name;
	private String img;
	private int type;
	private int alarmType;

	public IndexTypeInfo(int id, String name, String img, int type) {
		this.id = id;
		this.name = name;
		this.img = img;
		this.type = type;
	}

	/**
	 * Delegates to the four-argument constructor first, so id, name, img and type are assigned the
	 * same way by both, and only alarmType is added here.
	 */
	public IndexTypeInfo(int id, String name, String img, int type, int alarmType) {
		this(id, name, img, type);
		this.alarmType = alarmType;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getImg() {
		return img;
	}

	public int getType() {
		return type;
	}

	public int getAlarmType() {
		return alarmType;
	}
}
