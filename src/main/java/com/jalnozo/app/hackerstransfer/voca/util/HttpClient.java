/*
 * Opens an HTTP request that resumes from a byte offset and returns its body as a buffered stream.
 * The connection is kept in a static field so that connect_close can later disconnect it.
 */
package com.jalnozo.app.hackerstransfer.voca.util;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class HttpClient  {

	public static final int TIMEOUT = 10000;
	public static final int ERROR_CODE_ID_MALFORMED = -100;
	public static final int ERROR_CODE_ID_IO = -101;

	private static long l_ContentLength;


	static HttpURLConnection conn ;
	public static InputStream getInputStream(String url_str,long resume_len) {

		BufferedInputStream conn_buff = null;

		try {
			URL url = new URL(url_str);
			conn = (HttpURLConnection) url.openConnection();
			conn.setDoInput(true);
			conn.setReadTimeout(TIMEOUT);
			conn.setUseCaches(false);

			// Asks for the bytes from resume_len to the end; for example, "bytes=1024-" skips the
			// first 1024 bytes.
			conn.setRequestProperty("Range", "bytes="+resume_len+"-");
			conn.connect();
			l_ContentLength = conn.getContentLength();

			conn_buff = new BufferedInputStream(conn.getInputStream());


			List<String> list = conn.getHeaderFields().get("Content-Length");

			// getContentLength gives -1 when the length is unknown or too large for an int; in
			// that case the first Content-Length header is parsed as a long.
			if(l_ContentLength == -1) {

				l_ContentLength = Long.parseLong(list.get(0));

			}

		}catch(Exception e) {
			Log.i("test", e.toString());
		}
		// Any failure is only logged and leaves the result null, so callers must check for null.
		return conn_buff;

	}


	public static void connect_close() {
		if(conn != null) {
			conn.disconnect();
			conn = null;
		}
	}



}
