/*
 * Stand-in for ksoap2's org.ksoap2.SoapEnvelope, written for this project from its only caller
 * (api/WSBaseAPI). It is not the ksoap2 library: it holds the header and body of one SOAP 1.1
 * call, writes them as XML and reads the reply's Body back.
 */
package org.ksoap2;

import java.io.IOException;

import org.kxml2.kdom.Element;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class SoapEnvelope {
	/** SOAP 1.1. */
	public static final int VER11 = 110;

	/** The SOAP 1.1 envelope namespace. */
	private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	/** Elements written into the Header; null writes an empty Header. */
	public Element[] headerOut;

	/** The object written into the Body. */
	public Object bodyOut;

	/**
	 * @param version only VER11 is written
	 */
	public SoapEnvelope(int version) {
	}

	/**
	 * Writes the whole envelope: Header with the headerOut elements, then the Body.
	 */
	public void write(XmlSerializer writer) throws IOException {
		writer.setPrefix("v", ENV);
		writer.startTag(ENV, "Envelope");
		writer.startTag(ENV, "Header");
		if (headerOut != null) {
			for (int i = 0; i < headerOut.length; i++) {
				headerOut[i].write(writer);
			}
		}
		writer.endTag(ENV, "Header");
		writer.startTag(ENV, "Body");
		writeBody(writer);
		writer.endTag(ENV, "Body");
		writer.endTag(ENV, "Envelope");
	}

	/**
	 * Writes nothing here, where ksoap2's SoapEnvelope writes bodyOut as a kdom Node.
	 */
	protected void writeBody(XmlSerializer writer) throws IOException {
	}

	/**
	 * Reads a reply envelope. The parser stands before the Envelope start tag. The Header is
	 * skipped, and the Body (the parser on its start tag) goes to parseBody.
	 */
	public void parse(XmlPullParser parser) throws IOException, XmlPullParserException {
		parser.nextTag();
		// Only the local name is checked, where ksoap2 also requires the envelope namespace.
		if (!"Envelope".equals(parser.getName())) {
			throw new XmlPullParserException("no SOAP Envelope: " + parser.getName());
		}
		while (parser.nextTag() == XmlPullParser.START_TAG) {
			if ("Body".equals(parser.getName())) {
				parseBody(parser);
			} else {
				skip(parser);
			}
		}
	}

	/**
	 * Reads the Body; it must leave the parser on the Body end tag.
	 */
	protected void parseBody(XmlPullParser parser) throws IOException, XmlPullParserException {
		// Skips the Body, where ksoap2 reads it into bodyIn.
		skip(parser);
	}

	/** Moves the parser from a start tag to its matching end tag. */
	protected static void skip(XmlPullParser parser) throws IOException, XmlPullParserException {
		int depth = 1;
		while (depth > 0) {
			int type = parser.next();
			if (type == XmlPullParser.START_TAG) {
				depth++;
			} else if (type == XmlPullParser.END_TAG) {
				depth--;
			} else if (type == XmlPullParser.END_DOCUMENT) {
				throw new XmlPullParserException("unexpected end of document");
			}
		}
	}
}
