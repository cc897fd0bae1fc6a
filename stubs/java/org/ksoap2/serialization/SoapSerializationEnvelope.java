/*
 * Stand-in for ksoap2's org.ksoap2.serialization.SoapSerializationEnvelope, written for this
 * project from its only caller (api/WSBaseAPI). It is not the ksoap2 library. It writes a
 * SoapObject body as <n0:Op xmlns:n0="namespace"><name>value</name>...</n0:Op> and reads the
 * reply: getResponse() is the text of the first child of the Body's first element. A SOAP Fault
 * in the reply makes parsing throw.
 */
package org.ksoap2.serialization;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class SoapSerializationEnvelope extends SoapEnvelope {
	private String response;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	/**
	 * The reply text, or null when the reply's Body element had no child element.
	 */
	public Object getResponse() {
		// Gives a String, where ksoap2 gives a SoapPrimitive or SoapObject.
		return response;
	}

	@Override
	protected void writeBody(XmlSerializer writer) throws IOException {
		if (bodyOut == null) {
			return;
		}
		SoapObject body = (SoapObject) bodyOut;
		writer.setPrefix("n0", body.namespace);
		writer.startTag(body.namespace, body.name);
		for (int i = 0; i < body.propertyNames.size(); i++) {
			// Properties are unqualified.
			writer.startTag("", body.propertyNames.get(i));
			Object value = body.propertyValues.get(i);
			// A null value gives an empty element, where ksoap2 adds an xsi null attribute and, by
			// default, an xsi:type to each property.
			if (value != null) {
				writer.text(value.toString());
			}
			writer.endTag("", body.propertyNames.get(i));
		}
		writer.endTag(body.namespace, body.name);
	}

	@Override
	protected void parseBody(XmlPullParser parser) throws IOException, XmlPullParserException {
		response = null;
		if (parser.nextTag() == XmlPullParser.END_TAG) {
			return; // empty Body
		}
		if ("Fault".equals(parser.getName())) {
			// Throws a plain IOException while parsing, where ksoap2 keeps the fault in bodyIn and
			// getResponse throws it as a SoapFault.
			throw new IOException("SOAP Fault: " + readFault(parser));
		}
		// The operation's reply element: its first child holds the reply text.
		if (parser.nextTag() == XmlPullParser.START_TAG) {
			response = readText(parser);
			while (parser.nextTag() == XmlPullParser.START_TAG) {
				skip(parser);
			}
		}
		// The parser is on the reply element's end tag; skip any further Body elements.
		while (parser.nextTag() == XmlPullParser.START_TAG) {
			skip(parser);
		}
	}

	/** All text inside the current element; the parser ends on its end tag. */
	private static String readText(XmlPullParser parser) throws IOException, XmlPullParserException {
		StringBuilder text = new StringBuilder();
		int depth = 1;
		while (depth > 0) {
			int type = parser.next();
			if (type == XmlPullParser.START_TAG) {
				depth++;
			} else if (type == XmlPullParser.END_TAG) {
				depth--;
			} else if (type == XmlPullParser.TEXT) {
				text.append(parser.getText());
			} else if (type == XmlPullParser.END_DOCUMENT) {
				throw new XmlPullParserException("unexpected end of document");
			}
		}
		return text.toString();
	}

	/** The faultstring of a Fault element (or its code when it has none). */
	private static String readFault(XmlPullParser parser) throws IOException, XmlPullParserException {
		String code = null;
		String string = null;
		while (parser.nextTag() == XmlPullParser.START_TAG) {
			String name = parser.getName();
			String text = readText(parser);
			if ("faultstring".equals(name)) {
				string = text;
			} else if ("faultcode".equals(name)) {
				code = text;
			}
		}
		return string != null ? string : code;
	}
}
