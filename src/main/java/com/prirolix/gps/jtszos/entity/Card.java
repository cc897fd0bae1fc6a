/*
 * Mutable bean for one card row. Status holds one of the codes listed in the class comment. check
 * starts false and has no getter, so only setCheck touches it from outside.
 */
package com.prirolix.gps.jtszos.entity;

/**
 * One authorised card of a vehicle's lock terminal (ImpowerActivity).
 * Status: 10 added, 20 adding, 21 adding failed, 30 deleting, 31 deleting failed. check: ticked in the list.
 */
public class Card {
	private String CardNum;
	private int Key;
	private int Status;
	private boolean check;

	public String getCardNum() {
		return CardNum;
	}

	public void setCardNum(String cardNum) {
		CardNum = cardNum;
	}

	public int getKey() {
		return Key;
	}

	public void setKey(int key) {
		Key = key;
	}

	public int getStatus() {
		return Status;
	}

	public void setStatus(int status) {
		Status = status;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}
}
