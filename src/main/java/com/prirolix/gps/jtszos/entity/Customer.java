/*
 * Serializable holder of a customer name, with a getter and no setter, so nothing in this class
 * assigns CustomerName.
 */
package com.prirolix.gps.jtszos.entity;

import java.io.Serializable;

/**
 * A customer, held by Schedule, Task and Contract.
 */
public class Customer implements Serializable {
	private static final long serialVersionUID = 1L;
	private String CustomerName;

	public String getCustomerName() {
		return CustomerName;
	}
}
