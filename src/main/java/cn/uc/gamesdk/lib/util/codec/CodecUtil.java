/*
 * Turns bytes into UTF-8 text, and hashes a stream with MD5 into a 32-character hex string by
 * reading it in 8 KB chunks without closing it.
 */
package cn.uc.gamesdk.lib.util.codec;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CodecUtil {
	/** The bytes as UTF-8 text. */
	public static String decode(byte[] bytes) throws UnsupportedEncodingException {
		return new String(bytes, "UTF-8");
	}

	/** The stream's MD5 as lowercase hex. */
	public static String digest(InputStream in) throws IOException {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				md.update(buffer, 0, n);
			}
			StringBuilder hex = new StringBuilder();
			for (byte b : md.digest()) {
				// %02x pads each byte to two digits and prints a byte in its own width, so -1
				// comes out as ff.
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			// The wrap lets the checked NoSuchAlgorithmException leave as the method's
			// IOException.
			throw new IOException(e);
		}
	}
}
