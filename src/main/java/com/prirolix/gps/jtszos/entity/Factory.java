/*
 * Serializable holder for a factory's IDs, code, name, address, phone, its coordinates as one
 * string, an edge count and two int flags. Values come in through the ten-argument constructor or
 * the setters, and the getters return them unchanged; nothing is checked or derived.
 */
package com.prirolix.gps.jtszos.entity;

import java.io.Serializable;

public class Factory implements Serializable {
	private static final long serialVersionUID = 1L;
	private int clientId;// 客户ID
	private int factoryId;// 工厂ID
	private String code;// 工厂编码
	private String name;// 工厂名称
	private String address;// 工厂地址
	/**
	 * The coordinate string is stored unparsed, and nothing here splits it or compares it with
	 * lineCount.
	 */
	private String latlngAll;//工厂经纬度边数字符串
	private String phone;//联系电话
	private int isEnable;//是否可用
	private int rectangle;
	private int lineCount;//边数
	public Factory() {
		super();
	}
	/**
	 * Arguments are assigned by position in declaration order, and the three trailing ints
	 * (isEnable, rectangle, lineCount) can be swapped by a caller without any compile error.
	 */
	public Factory(int clientId, int factoryId, String code, String name,
			String address, String latlngAll,String phone,int isEnable,int rectangle,int lineCount) {
		super();
		this.clientId = clientId;
		this.factoryId = factoryId;
		this.code = code;
		this.name = name;
		this.address = address;
		this.latlngAll = latlngAll;
		this.phone = phone;
		this.isEnable = isEnable;
		this.rectangle = rectangle;
		this.lineCount = lineCount;
	}
	public int getClientId() {
		return clientId;
	}
	public void setClientId(int clientId) {
		this.clientId = clientId;
	}
	public int getFactoryId() {
		return factoryId;
	}
	public void setFactoryId(int factoryId) {
		this.factoryId = factoryId;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getLatlngAll() {
		return latlngAll;
	}
	public void setLatlngAll(String latlngAll) {
		this.latlngAll = latlngAll;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public int getIsEnable() {
		return isEnable;
	}
	public void setIsEnable(int isEnable) {
		this.isEnable = isEnable;
	}
	public int getRectangle() {
		return rectangle;
	}
	public void setRectangle(int rectangle) {
		this.rectangle = rectangle;
	}
	public int getLineCount() {
		return lineCount;
	}
	public void setLineCount(int lineCount) {
		this.lineCount = lineCount;
	}
	
}
