/*
 * Stand-in for ksoap2's org.ksoap2.transport.HttpTransportSE, written for this project from its
 * only caller (api/WSBaseAPI). It is not the ksoap2 library. call() POSTs the envelope as SOAP 1.1
 * over HttpURLConnection (XML written and read with kxml2) and lets the envelope read the reply.
 * A failed connection, a status other than 2xx or a SOAP Fault throws.
 */
package org.ksoap2.transport;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.SoapEnvelope;
import org.kxml2.io.KXmlParser;
import org.kxml2.io.KXmlSerializer;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class HttpTransportSE {
	private final String url;
	private final int timeout;

	/**
	 * @param timeout connect and read timeout in milliseconds
	 */
	public HttpTransportSE(String url, int timeout) {
		this.url = url;
		this.timeout = timeout;
	}

	/**
	 * @param soapAction sent as the SOAPAction header; null sends ""
	 */
	public void call(String soapAction, SoapEnvelope envelope) throws IOException,
			XmlPullParserException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		KXmlSerializer writer = new KXmlSerializer();
		writer.setOutput(bos, "UTF-8");
		writer.startDocument("UTF-8", null);
		envelope.write(writer);
		writer.endDocument();
		byte[] request = bos.toByteArray();

		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			// Only Content-Type and SOAPAction are sent, where ksoap2 also sends its own
			// User-Agent, Connection: close and Accept-Encoding headers.
			conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			conn.setRequestProperty("SOAPAction", soapAction == null ? "\"\"" : soapAction);
			conn.setFixedLengthStreamingMode(request.length);
			OutputStream os = conn.getOutputStream();
			os.write(request);
			os.close();

			int status = conn.getResponseCode();
			if (status < 200 || status >= 300) {
				// A SOAP Fault (usually sent with 500) throws its own message while parsing.
				InputStream es = conn.getErrorStream();
				if (es != null) {
					try {
						parse(es, envelope);
					} catch (XmlPullParserException e) {
						// not a SOAP reply
					} finally {
						es.close();
					}
				}
				throw new IOException("HTTP request failed, HTTP status: " + status);
			}
			InputStream is = conn.getInputStream();
			try {
				parse(is, envelope);
			} finally {
				is.close();
			}
		} finally {
			conn.disconnect();
		}
	}

	private static void parse(InputStream is, SoapEnvelope envelope) throws IOException,
			XmlPullParserException {
		KXmlParser parser = new KXmlParser();
		parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
		parser.setInput(is, null);
		envelope.parse(parser);
	}
}
