/*
 * Sends a UTF-8 string body by POST and turns the reply into a Response. post chooses the HTTPS or
 * plain variant. Each variant opens the connection, writes the body, reads the whole reply, logs
 * it and hands it to ResponseParser. Any exception instead gives a Response with code 7 and the
 * exception message as data, and the finally block closes the streams and disconnects.
 */
package proguard.zenlevex.net;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import proguard.zenlevex.log.Logger2;

public class HttpClient {
	public static Response post(String urlStr, String postString, int connectTimeOut) {
		// A substring test, not a scheme check: "https" anywhere in the string selects postHttps.
		if(urlStr.contains("https")) {
			return postHttps(urlStr, postString, connectTimeOut);
		} else {
			return postHttp(urlStr, postString, connectTimeOut);
		}
	}

	private static void closeQuietly(Closeable c) {
		if (c == null) {
			return;
		}
		try {
			c.close();
		} catch (IOException ignored) {
		}
	}

	public static Response postHttps(String urlStr, String postString, int connectTimeOut) {
		Response response = null;
		HttpsURLConnection conn = null;
		DataOutputStream out = null;
		InputStream in = null;
		BufferedReader reader = null;
		try {
			// The cast only succeeds for an HTTPS connection; otherwise it throws, and the catch
			// turns that into code 7.
			conn = (HttpsURLConnection) (new URL(urlStr).openConnection());
			conn.setRequestMethod("POST");
			// The same millisecond value bounds both connecting and each read; 0 waits without
			// limit.
			conn.setConnectTimeout(connectTimeOut);
			conn.setReadTimeout(connectTimeOut);
			conn.setDoOutput(true);

			out = new DataOutputStream(conn.getOutputStream());
			out.write(postString.getBytes("UTF-8"));
			out.flush();
			out.close();

			in = conn.getInputStream();
			reader = new BufferedReader(new InputStreamReader(in, "utf-8"));
			StringBuffer sbResult = new StringBuffer();

			String line;
			// readLine drops line terminators, so a multi-line reply is joined with no separators.
			while ((line = reader.readLine()) != null) 
			{
				sbResult.append(line);
			}
			Logger2.logError("FtServer", "sbResult:" + sbResult.toString());
			response = ResponseParser.parse(sbResult.toString());
			
		    reader.close();
		    in.close();

		} catch (Exception e) {
			// Code 7 marks transport failures, including error HTTP statuses, which make
			// getInputStream throw; the parser itself only sets 0 or -1.
			response = new Response();
			response.setCode(7);
			response.setData(e.getMessage());
			e.printStackTrace();
		} finally {
			// Runs on both success and failure, and tolerates streams that were already closed or
			// never opened.
			closeQuietly(out);
			closeQuietly(reader);
			closeQuietly(in);
			if (conn != null) {
				conn.disconnect();
			}
		}
		return response;
	}

	/**
	 * Same steps as postHttps without the HTTPS cast, so any URL type that opens a plain
	 * HttpURLConnection is accepted.
	 */
	public static Response postHttp(String urlStr, String postString, int connectTimeOut) {
		Response response = null;
		HttpURLConnection conn = null;
		DataOutputStream out = null;
		InputStream in = null;
		BufferedReader reader = null;
		try {
			conn = (HttpURLConnection) (new URL(urlStr).openConnection());
			conn.setRequestMethod("POST");
			conn.setConnectTimeout(connectTimeOut);
			conn.setReadTimeout(connectTimeOut);

			conn.setDoOutput(true);

			out = new DataOutputStream(conn.getOutputStream());
			
			out.write(postString.getBytes("UTF-8"));
			out.flush();
			out.close();

			in = conn.getInputStream();

			reader = new BufferedReader(new InputStreamReader(in, "utf-8"));

			StringBuffer sbResult = new StringBuffer();

			String line;
			while ((line = reader.readLine()) != null) 
			{
				sbResult.append(line);
			}

			Logger2.logError("FtServer", "sbResult:" + sbResult.toString());
			response = ResponseParser.parse(sbResult.toString());

			reader.close();
			in.close();

		} catch (Exception e) {
			response = new Response();
			response.setCode(7);
			response.setData(e.getMessage());
			e.printStackTrace();
		} finally {
			closeQuietly(out);
			closeQuietly(reader);
			closeQuietly(in);
			if (conn != null) {
				conn.disconnect();
			}
		}
		return response;
	}
}
