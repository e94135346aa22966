/*
 * Rebuilds a file from an old file and a bsdiff patch. Both inputs are held fully in memory, and
 * the output is removed when any step fails.
 */
package cn.uc.gamesdk.core.so;

import cn.uc.gamesdk.lib.log.Logger;
import cn.uc.gamesdk.lib.util.IoUtil;

import io.sigpipe.jbsdiff.Patch;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Applies a bsdiff patch.
 */
public class SdkResPatch {
	/** Writes newFile, made from oldFile by patchFile; false on failure. */
	public static boolean applyPatch(String oldFile, String newFile, String patchFile) {
		OutputStream out = null;
		try {
			byte[] old = readFile(oldFile);
			byte[] patch = readFile(patchFile);
			out = new FileOutputStream(newFile);
			// Patch.patch writes the new file's bytes into out; the old file and the patch must
			// both be read whole first.
			Patch.patch(old, patch, out);
			return true;
		} catch (Exception e) {
			Logger.error("SdkResPatch", "applyPatch", patchFile + ": " + e);
			IoUtil.closeQuietly(out);
			// The stream is closed first, so the partial output can be deleted.
			new File(newFile).delete();
			return false;
		} finally {
			IoUtil.closeQuietly(out);
		}
	}

	private static byte[] readFile(String path) throws IOException {
		InputStream in = new FileInputStream(path);
		try {
			return IoUtil.readBytes(in);
		} finally {
			in.close();
		}
	}
}
