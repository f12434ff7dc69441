package com.telmelio.sendmsgutils;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Base64 text of a file, used for the pictures chosen in the send screens.
 */
public class Base64 {

	/**
	 * Reads the whole file and returns its Base64 text (one line, no line breaks).
	 * A missing or unreadable file throws IOException.
	 */
	public static String encodeFromFile(String filename) throws IOException {
		InputStream in = new FileInputStream(filename);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return android.util.Base64.encodeToString(out.toByteArray(), android.util.Base64.NO_WRAP);
		} finally {
			in.close();
		}
	}
}
