/*
 * Records one command's returned value for a vehicle terminal, with the return time kept both as
 * an int and as a string, as a serializable bean with plain accessors.
 */
package com.prirolix.gps.jtszos.entity;

import java.io.Serializable;

/**
 * 命令交互返回信息实体
 * 
 *
 */
public class CommondRetInfo implements Serializable {

	/**
	 * With no serialVersionUID declared, Java serialization derives one from the class structure,
	 * so any change to the members changes it and older serialized instances no longer load.
	 */
	private int ID;
	private int CarID;
	private String CarName;
	private int Mobile_type;
	private String Terminal_key;
	private String CommandType;
	private String RetValue;
	/**
	 * CommandRetTime and CommandRetTimeStr are stored separately; nothing here derives one from
	 * the other, so they stay in step only if callers set both.
	 */
	private int CommandRetTime;
	private String CommandRetTimeStr;

	public int getID() {
		return ID;
	}

	public void setID(int iD) {
		ID = iD;
	}

	public int getCarID() {
		return CarID;
	}

	public void setCarID(int carID) {
		CarID = carID;
	}

	public String getCarName() {
		return CarName;
	}

	public void setCarName(String carName) {
		CarName = carName;
	}

	public int getMobile_type() {
		return Mobile_type;
	}

	public void setMobile_type(int mobile_type) {
		Mobile_type = mobile_type;
	}

	public String getTerminal_key() {
		return Terminal_key;
	}

	public void setTerminal_key(String terminal_key) {
		Terminal_key = terminal_key;
	}

	public String getCommandType() {
		return CommandType;
	}

	public void setCommandType(String commandType) {
		CommandType = commandType;
	}

	public String getRetValue() {
		return RetValue;
	}

	public void setRetValue(String retValue) {
		RetValue = retValue;
	}

	public int getCommandRetTime() {
		return CommandRetTime;
	}

	public void setCommandRetTime(int commandRetTime) {
		CommandRetTime = commandRetTime;
	}

	public String getCommandRetTimeStr() {
		return CommandRetTimeStr;
	}

	public void setCommandRetTimeStr(String commandRetTimeStr) {
		CommandRetTimeStr = commandRetTimeStr;
	}
}
