/*
 * Integer result codes for remote unlock and card-number operations, grouped in tens per
 * operation, plus two mutable static fields that any code in the process can read and overwrite.
 */
package com.prirolix.gps.jtszos.common;

public final class MyConstants {

	/**
	 * 远程开锁成功
	 */
	public static final int REMOTEUNLOCKSUCCESS = 11;
	/**
	 * 远程开锁失败
	 */
	public static final int REMOTEUNLOCKFAIL = 12;
	/**
	 * 设置成功
	 */
	public static final int CLOSECARDMODESUCCESS = 21;

	/**
	 * 新增卡号成功
	 */
	public static final int ADDCARDNUMSUCCESS = 31;
	/**
	 * 删除卡号成功
	 */
	public static final int DELETECARDNUMSUCCESS = 32;
	/**
	 * 删除全部卡号成功
	 */
	public static final int DELETEALLCARDNUMSUCCESS = 33;
	/**
	 * 新增卡号失败
	 */
	public static final int NEWCARDNUMFAIL = 34;

	public static int ARGS = -1;

	public static int SuccessState = 0;

}
