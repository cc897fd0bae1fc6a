/*
 * Stand-in of the fleet server, for runs and tests only: not part of the app, and not the real
 * server. Written from the app's callers (function/home/HomeIndex reads the advert list,
 * HomeIndexImageAdapter and HomeIndexModouleAdapter load the images, HomeIndexWebActivity shows
 * the advert page, function/set/CheckUpdata downloads the update package).
 */
package fleetserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The files that the login reply points to, all made from the data when asked:
 * - /files/adverts.xml?lang=zh|en: the advert list, GB2312, one child element per advert with
 *   the attributes imageUrl, title and url (HomeIndex.XmlStringReader);
 * - /files/advert/N.png and /files/advert/N.html?lang=..: advert N's image (a plain PNG in its
 *   colour) and page;
 * - /files/icon/KEY.png: a module's icon, a plain PNG in the module's colour;
 * - /files/update/JTWL.apk: a small update package (a zip holding the version text).
 */
final class ServedFiles implements HttpHandler {

	private final FleetServer server;
	private final FleetData data;

	ServedFiles(FleetServer server, FleetData data) {
		this.server = server;
		this.data = data;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().substring("/files/".length());
		boolean zh = String.valueOf(FleetServer.query(exchange).get("lang")).startsWith("zh");
		String base = server.baseUrl();
		try {
			List<JSONObject> adverts = FleetData.list(data.root.getJSONArray("adverts"));
			if (path.equals("adverts.xml")) {
				Document doc = FleetServer.newBuilderFactory().newDocumentBuilder().newDocument();
				Element root = doc.createElement("adverts");
				doc.appendChild(root);
				for (int i = 1; i <= adverts.size(); i++) {
					Element advert = doc.createElement("advert");
					advert.setAttribute("imageUrl", base + "/files/advert/" + i + ".png");
					advert.setAttribute("title", FleetData.text(adverts.get(i - 1).get("Title"), zh));
					advert.setAttribute("url", base + "/files/advert/" + i + ".html?lang=" + (zh ? "zh" : "en"));
					root.appendChild(advert);
				}
				send(exchange, path, "text/xml; charset=GB2312", FleetServer.write(doc, "GB2312"));
				return;
			}
			if (path.matches("advert/\\d+\\.(png|html)")) {
				int n = Integer.parseInt(path.substring(7, path.indexOf('.')));
				if (n >= 1 && n <= adverts.size()) {
					JSONObject advert = adverts.get(n - 1);
					if (path.endsWith(".png")) {
						send(exchange, path, "image/png", png(640, 240, advert.getString("Color")));
					} else {
						String title = escape(FleetData.text(advert.get("Title"), zh));
						String html = "<!DOCTYPE html>\n<html><head><meta charset=\"UTF-8\"><title>" + title
								+ "</title></head>\n<body style=\"background: rgb(" + advert.getString("Color")
								+ "); color: white; font-family: sans-serif\">\n<h1>" + title + "</h1>\n<p>"
								+ escape(FleetData.text(advert.get("Text"), zh)) + "</p>\n</body></html>\n";
						send(exchange, path, "text/html; charset=UTF-8", html.getBytes("UTF-8"));
					}
					return;
				}
			}
			if (path.matches("icon/\\d+\\.png")) {
				JSONObject module = data.module(Integer.parseInt(path.substring(5, path.indexOf('.'))));
				if (module != null) {
					send(exchange, path, "image/png", png(96, 96, module.getString("Color")));
					return;
				}
			}
			if (path.equals("update/JTWL.apk")) {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				ZipOutputStream zip = new ZipOutputStream(bytes);
				zip.putNextEntry(new ZipEntry("VERSION.txt"));
				zip.write(("Update package of the fleet server stand-in, version "
						+ data.root.getString("LastVersion") + "\n").getBytes("UTF-8"));
				zip.closeEntry();
				zip.close();
				send(exchange, path, "application/vnd.android.package-archive", bytes.toByteArray());
				return;
			}
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException(e);
		}
		send(exchange, path, 404, "text/plain; charset=UTF-8", ("No file " + path + "\n").getBytes("UTF-8"));
	}

	private static void send(HttpExchange exchange, String path, String type, byte[] body) throws IOException {
		send(exchange, path, 200, type, body);
	}

	private static void send(HttpExchange exchange, String path, int status, String type, byte[] body)
			throws IOException {
		System.out.println("fleetserver: file " + path + " -> HTTP " + status);
		FleetServer.send(exchange, status, type, body);
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** A PNG of one colour "R,G,B", width x height (8-bit RGB, no interlace). */
	static byte[] png(int width, int height, String color) throws IOException {
		String[] rgb = color.split(",");
		byte r = (byte) Integer.parseInt(rgb[0].trim());
		byte g = (byte) Integer.parseInt(rgb[1].trim());
		byte b = (byte) Integer.parseInt(rgb[2].trim());
		ByteArrayOutputStream pixels = new ByteArrayOutputStream();
		DeflaterOutputStream deflate = new DeflaterOutputStream(pixels);
		byte[] row = new byte[1 + width * 3];
		for (int x = 0; x < width; x++) {
			row[1 + x * 3] = r;
			row[2 + x * 3] = g;
			row[3 + x * 3] = b;
		}
		for (int y = 0; y < height; y++) {
			deflate.write(row);
		}
		deflate.close();

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
		writeInt(ihdr, width);
		writeInt(ihdr, height);
		ihdr.write(new byte[] { 8, 2, 0, 0, 0 });
		chunk(out, "IHDR", ihdr.toByteArray());
		chunk(out, "IDAT", pixels.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] content) throws IOException {
		writeInt(out, content.length);
		byte[] typeBytes = type.getBytes("US-ASCII");
		out.write(typeBytes);
		out.write(content);
		CRC32 crc = new CRC32();
		crc.update(typeBytes);
		crc.update(content);
		writeInt(out, (int) crc.getValue());
	}

	private static void writeInt(OutputStream out, int value) throws IOException {
		out.write(new byte[] { (byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value });
	}
}
