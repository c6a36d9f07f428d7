/*
 * Reads a whole InputStream into memory, either as raw bytes, as one string with each line ending
 * in a newline, or as a list of lines.
 */
package com.velvaza.gameengine.util;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class StreamPro {

	public static byte[] readStream(InputStream inStream, final short bufferSize) {
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		// Any exception, including NegativeArraySizeException from a negative bufferSize, is
		// swallowed, and the bytes copied so far are returned.
		try {
			byte[] buffer = new byte[bufferSize];
			int len = -1;
			while ((len = inStream.read(buffer)) != -1) {
				// Only len bytes are written, because a read can fill the buffer partly.
				outStream.write(buffer, 0, len);
			}
			outStream.close();
			inStream.close();
		} catch (Exception e) {
		}
		return outStream.toByteArray();
	}

	public static String readStream(InputStream inStream) {
		BufferedReader br = new BufferedReader(new InputStreamReader(inStream));
		StringBuilder sb = new StringBuilder();
		String str = "";
		try {
			str = br.readLine();
			while (str != null) {
				// readLine strips line terminators, so '\n' is added back. The result ends with a
				// newline even if the input did not.
				sb.append(str).append('\n');
				str = br.readLine();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return sb.toString();
	}

	public static ArrayList<String> getListReadStream(InputStream inStream) {
		// InputStreamReader without a charset decodes with the platform default.
		BufferedReader br = new BufferedReader(new InputStreamReader(inStream));
		ArrayList<String> strList=new ArrayList<String>();
		String str = "";
		try {
			str = br.readLine();
			while (str != null) {
				strList.add(str);
				str = br.readLine();
			}
		} catch (IOException e) {
			// An IOException stops reading, and the lines read before it are still returned.
			e.printStackTrace();
		}
		return strList;
	}
}
