/*
 * Walks a file tree recursively to measure, delete or list it; a path that is missing or not a
 * folder counts as having no children, since listFiles then returns null.
 */
package cn.uc.gamesdk.lib.util.file;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FileUtil {
	/** The bytes of a file, or of all files under a folder. */
	public static long getSize(String path) {
		File file = new File(path);
		// A folder counts 0 itself, so a folder holding files of 3 and 5 bytes gives 8; a missing
		// path gives 0.
		long size = file.isFile() ? file.length() : 0;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += getSize(child.getPath());
			}
		}
		return size;
	}

	/** Deletes a file, or a folder with all it holds. */
	public static void delete(String path) {
		if (path == null) {
			return;
		}
		File file = new File(path);
		// Children go first because a folder can only be deleted once it is empty; failed deletes
		// are ignored.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child.getPath());
			}
		}
		file.delete();
	}

	/** The paths of the files under dir, relative to it, sorted and joined by ",". */
	public static String getFileList(String dir) {
		List<String> names = new ArrayList<String>();
		collect(new File(dir), "", names);
		Collections.sort(names);
		StringBuilder list = new StringBuilder();
		for (String name : names) {
			list.append(list.length() > 0 ? "," : "").append(name);
		}
		return list.toString();
	}

	/**
	 * Names below a subfolder get its path with "/" on any platform, and empty folders add
	 * nothing: a.txt and sub/b.png give "a.txt,sub/b.png".
	 */
	private static void collect(File dir, String prefix, List<String> names) {
		File[] children = dir.listFiles();
		if (children != null) {
			for (File child : children) {
				if (child.isDirectory()) {
					collect(child, prefix + child.getName() + "/", names);
				} else {
					names.add(prefix + child.getName());
				}
			}
		}
	}
}
