/*
 * Describes one named web object. It holds an address, client and factory ids, a code, an enable
 * flag, a single string of coordinates, a line count and a rectangle value. All of these are plain
 * fields read and overwritten through accessors with no validation.
 */
package com.prirolix.gps.jtszos.entity;

import java.io.Serializable;

public class WebObjectInfo implements Serializable{
	/**
	 * The fixed version id keeps serialized objects readable after fields change.
	 */
	private static final long serialVersionUID = 1L;
	private String address;
	/**
	 * The name is used as it stands; bean tools expose it as cilentId.
	 */
	private int cilentId;
	private int code;
	private int factoryId;
	/**
	 * The enable flag is an int rather than a boolean, so any value is accepted. The getter
	 * getIsEnable makes bean tools call the property isEnable.
	 */
	private int isEnable;
	/**
	 * All coordinates share one string that this class never parses, and lineCount is stored
	 * separately rather than derived from it.
	 */
	private String latlngAll;
	private int lineCount;
	private String name;
	private int rectangle;
	
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public int getCilentId() {
		return cilentId;
	}
	public void setCilentId(int cilentId) {
		this.cilentId = cilentId;
	}
	public int getCode() {
		return code;
	}
	public void setCode(int code) {
		this.code = code;
	}
	public int getFactoryId() {
		return factoryId;
	}
	public void setFactoryId(int factoryId) {
		this.factoryId = factoryId;
	}
	public int getIsEnable() {
		return isEnable;
	}
	public void setIsEnable(int isEnable) {
		this.isEnable = isEnable;
	}
	public String getLatlngAll() {
		return latlngAll;
	}
	public void setLatlngAll(String latlngAll) {
		this.latlngAll = latlngAll;
	}
	public int getLineCount() {
		return lineCount;
	}
	public void setLineCount(int lineCount) {
		this.lineCount = lineCount;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getRectangle() {
		return rectangle;
	}
	public void setRectangle(int rectangle) {
		this.rectangle = rectangle;
	}
	
}
