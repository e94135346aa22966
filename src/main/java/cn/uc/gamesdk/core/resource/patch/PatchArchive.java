/*
 * Stages the built-in base archive in a scratch dir under the cache, and unpacks archives or
 * copies assets into target dirs. patchDir and baseArchive stay null until prepare runs, so
 * prepare must come before anything that uses them.
 */
package cn.uc.gamesdk.core.resource.patch;

import cn.uc.gamesdk.core.resource.ResourcePaths;
import cn.uc.gamesdk.lib.log.Logger;
import cn.uc.gamesdk.lib.util.IoUtil;
import cn.uc.gamesdk.lib.util.file.FileCopier;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The archives of resource projects: the built-in base project, and unpacking.
 */
public class PatchArchive {
	private static final String TAG = "PatchArchive";
	/** The built-in project that the others are patched from. */
	public static final String baseName = "base";
	/** Where archives and patches are worked on; set by prepare(), ends with a separator. */
	public static String patchDir;
	/** The copy of the base archive in patchDir; set by prepare(). */
	public static String baseArchive;

	/** Copies the built-in base archive to baseArchive. */
	public static boolean prepare() {
		patchDir = ResourcePaths.getWorkDir() + File.separator + "patch" + File.separator;
		baseArchive = patchDir + baseName + ".zip";
		// Returns FileCopier's result; the two paths are set even when the copy fails.
		return FileCopier.copyFile(ResourcePaths.getResDir(baseName + ".zip"), baseArchive);
	}

	/** Unzips an archive into dir. */
	public static boolean extract(String zip, String dir) {
		ZipInputStream in = null;
		try {
			in = new ZipInputStream(new FileInputStream(zip));
			for (ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
				// Entry names are taken as paths relative to dir, so nested entries recreate their
				// folders.
				File file = new File(dir, entry.getName());
				if (entry.isDirectory()) {
					file.mkdirs();
					continue;
				}
				// A zip may list a file before its folder entry, or without one, so the parents
				// are made for every file.
				file.getParentFile().mkdirs();
				OutputStream out = new FileOutputStream(file);
				try {
					// ZipInputStream ends each entry's data at the entry's boundary, so reading it
					// through gives just this file.
					out.write(IoUtil.readBytes(in));
				} finally {
					out.close();
				}
			}
			// Any IOException makes the whole extract return false, and files already written stay
			// in place.
			return true;
		} catch (IOException e) {
			Logger.error(TAG, "extract", zip + ": " + e.getMessage());
			return false;
		} finally {
			IoUtil.closeQuietly(in);
		}
	}

	/** Copies each asset ucgamesdk/name into dir, under its file name. */
	public static void extract(List<String> names, String dir) {
		for (String name : names) {
			// Only the last path segment is kept, so "res/a.png" and "img/a.png" both target
			// dir/a.png.
			FileCopier.copyFile(ResourcePaths.getAssetsDir() + File.separator + name, dir + File.separator + new File(name).getName());
		}
	}
}
