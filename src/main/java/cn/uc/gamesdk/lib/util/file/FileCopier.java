/*
 * Copies files out of the app's assets into the file system: copyAssets lists one asset folder
 * and, for each accepted name, has copyFile write it into a work folder, then renames it into the
 * destination. Both report failure by returning false and logging under the FileCopier tag rather
 * than throwing. Assets are read through SdkGlobals.context, which must be set before either is
 * called.
 */
package cn.uc.gamesdk.lib.util.file;

import cn.uc.gamesdk.lib.base.SdkGlobals;
import cn.uc.gamesdk.lib.log.Logger;
import cn.uc.gamesdk.lib.util.AssetUtil;
import cn.uc.gamesdk.lib.util.IoUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies files out of the app's assets.
 */
public class FileCopier {
	private static final String TAG = "FileCopier";

	/**
	 * Copies the files of an asset folder that the filter accepts (all with a null filter) into
	 * workDir, then moves them into destDir, so that destDir never holds a half-written file.
	 * False when the folder is empty or a copy fails.
	 */
	public static boolean copyAssets(String assetDir, String destDir, String workDir, FilenameFilter filter) {
		try {
			String[] names = SdkGlobals.context.getAssets().list(assetDir);
			if (names == null || names.length == 0) {
				return false;
			}
			// A stop part-way leaves the files already moved in destDir; nothing is rolled back.
			new File(destDir).mkdirs();
			for (String name : names) {
				// The filter gets destDir as its folder argument, not the asset folder.
				if (filter != null && !filter.accept(new File(destDir), name)) {
					continue;
				}
				File work = new File(workDir, name);
				if (!copyFile(assetDir + File.separator + name, work.getPath())) {
					return false;
				}
				File dest = new File(destDir, name);
				// Any earlier file of that name is removed first so the rename can put the new
				// copy in its place.
				dest.delete();
				if (!work.renameTo(dest)) {
					return false;
				}
			}
			return true;
		} catch (IOException e) {
			Logger.error(TAG, "copyAssets", assetDir + ": " + e.getMessage());
			return false;
		}
	}

	/** Copies one asset to a file, making its folder. */
	public static boolean copyFile(String assetPath, String destFile) {
		InputStream in = null;
		OutputStream out = null;
		try {
			File dest = new File(destFile);
			dest.getParentFile().mkdirs();
			in = AssetUtil.open(assetPath);
			out = new FileOutputStream(dest);
			// The whole asset is read into memory before it is written.
			out.write(IoUtil.readBytes(in));
			return true;
		} catch (IOException e) {
			Logger.error(TAG, "copyFile", assetPath + ": " + e.getMessage());
			return false;
		} finally {
			IoUtil.closeQuietly(in);
			IoUtil.closeQuietly(out);
		}
	}
}
