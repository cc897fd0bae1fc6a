/*
 * Empty Serializable marker with no fields beyond its serialVersionUID.
 */
package com.prirolix.gps.jtszos.entity;

import java.io.Serializable;

/**
 * A driver, held by Schedule.
 */
public class Driver implements Serializable {
	private static final long serialVersionUID = 1L;
}
