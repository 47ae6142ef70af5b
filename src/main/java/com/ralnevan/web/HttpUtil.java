/*
 * Builds each request body in memory and sends it through one POST path. httpPost form-encodes the
 * map, and uploadFile wraps the file's bytes in a two-part multipart body. Both hand the body to
 * send, which writes it and reads a 200 reply as UTF-8 text. downFile opens its own connection and
 * streams the reply into a file through copy, which can also report progress. The public methods
 * catch IOException and return null.
 */
package com.ralnevan.web;

import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Plain HTTP for the backend: form posts, a multipart file upload and a file download. Each
 * returns null when the request fails.
 */
public class HttpUtil {
	/**
	 * Used for both the connect and the read timeout, in milliseconds; 15000 is 15 seconds.
	 */
	private static final int TIMEOUT = 15000;
	private static final String CHARSET = "UTF-8";
	private static final String BOUNDARY = "----iwalkFormBoundary";

	/**
	 * Posts params as an urlencoded form and returns the body of a 200 reply.
	 */
	public String httpPost(String url, Map<String, String> params) {
		StringBuilder form = new StringBuilder();
		try {
			if (params != null) {
				for (Map.Entry<String, String> entry : params.entrySet()) {
					// The separator goes before every pair but the first, so entries a=1 and b=2
					// give a=1&b=2, in the map's iteration order.
					if (form.length() > 0) {
						form.append('&');
					}
					form.append(URLEncoder.encode(entry.getKey(), CHARSET)).append('=');
					// A null value still sends its key, as key= with nothing after it.
					if (entry.getValue() != null) {
						form.append(URLEncoder.encode(entry.getValue(), CHARSET));
					}
				}
			}
			// A null params map still posts, with an empty body.
			HttpURLConnection conn = open(url);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			return send(conn, form.toString().getBytes(CHARSET));
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * Posts the file at path as the multipart part "file", beside the access_token field.
	 */
	public String uploadFile(String token, String path, String url) {
		try {
			File file = new File(path);
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			// Each part is a boundary line, its headers, a blank line, then its content. A null
			// token is sent as an empty field.
			String head = "--" + BOUNDARY + "\r\n"
					+ "Content-Disposition: form-data; name=\"access_token\"\r\n\r\n"
					+ (token == null ? "" : token) + "\r\n"
					+ "--" + BOUNDARY + "\r\n"
					+ "Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"\r\n"
					+ "Content-Type: application/octet-stream\r\n\r\n";
			body.write(head.getBytes(CHARSET));
			InputStream in = new FileInputStream(file);
			try {
				// The whole file is copied into the in-memory body before any connection is
				// opened.
				copy(in, body, null, 0);
			} finally {
				in.close();
			}
			// The trailing -- after the boundary marks the end of the multipart body.
			body.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes(CHARSET));
			HttpURLConnection conn = open(url);
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			return send(conn, body.toByteArray());
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * Saves url as name on the external storage; handler gets the percent done in msg.arg1.
	 */
	public File downFile(String name, String url, Handler handler) {
		try {
			// No request method or output is set here, so this connection makes a GET.
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			// A reply other than 200 returns null before any file is created.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			// FileOutputStream replaces any existing file of the same name in the storage root.
			File file = new File(Environment.getExternalStorageDirectory(), name);
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				// getContentLength is -1 when the server sends no length, and copy then sends no
				// progress.
				copy(in, out, handler, conn.getContentLength());
			} finally {
				// A failed copy still closes both streams, and the method then returns null.
				out.close();
				in.close();
			}
			return file;
		} catch (IOException e) {
			return null;
		}
	}

	private HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		// setDoOutput must be true before getOutputStream can write a request body.
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		return conn;
	}

	private String send(HttpURLConnection conn, byte[] body) throws IOException {
		OutputStream out = conn.getOutputStream();
		out.write(body);
		out.close();
		// Any status but 200 gives null, and the reply body is not read.
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			return null;
		}
		ByteArrayOutputStream reply = new ByteArrayOutputStream();
		InputStream in = conn.getInputStream();
		try {
			copy(in, reply, null, 0);
		} finally {
			in.close();
		}
		// The reply is decoded as UTF-8 whatever charset the server names.
		return reply.toString(CHARSET);
	}

	/**
	 * Copies in to out; with a handler and a known length it sends the percent after each block.
	 */
	private void copy(InputStream in, OutputStream out, Handler handler, int length) throws IOException {
		byte[] buffer = new byte[8192];
		long done = 0;
		int read;
		// read returns -1 only at the end of the stream. It may return fewer bytes than the buffer
		// holds, so only read bytes are written.
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
			done += read;
			if (handler != null && length > 0) {
				Message msg = handler.obtainMessage();
				// done is a long, so done * 100 does not overflow for large files. Example: with
				// length 20000 and each read filling the 8192-byte buffer, the messages carry 40,
				// 81, then 100.
				msg.arg1 = (int) (done * 100 / length);
				handler.sendMessage(msg);
			}
		}
	}
}
