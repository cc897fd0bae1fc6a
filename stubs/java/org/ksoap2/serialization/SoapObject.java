/*
 * Stand-in for ksoap2's org.ksoap2.serialization.SoapObject, written for this project from its
 * only caller (api/WSBaseAPI). It is not the ksoap2 library: it names one operation and keeps
 * its properties in the order they were added.
 */
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike ksoap2's SoapObject, it offers no readers such as getProperty or getPropertyCount.
 */
public class SoapObject {
	final String namespace;
	final String name;
	final List<String> propertyNames = new ArrayList<String>();
	final List<Object> propertyValues = new ArrayList<Object>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public SoapObject addProperty(String name, Object value) {
		propertyNames.add(name);
		propertyValues.add(value);
		return this;
	}
}
