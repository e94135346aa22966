/*
 * Reads whole streams into memory as bytes or UTF-8 text, and closes streams while ignoring close
 * errors; the read methods never close the stream they read.
 */
package cn.uc.gamesdk.lib.util;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

public class IoUtil {
	/**
	 * Reads the stream to its end as UTF-8 text. The stream is left open.
	 */
	public static String readString(InputStream in) throws IOException {
		return new String(readBytes(in), "UTF-8");
	}

	/**
	 * Copies in 8 KB chunks until read returns -1, so the whole stream ends up in memory; an empty
	 * stream gives an empty array.
	 */
	public static byte[] readBytes(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	/**
	 * A null is skipped, and an IOException from close is dropped.
	 */
	public static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
			}
		}
	}
}
