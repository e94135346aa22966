/*
 * Writes the install record as an init_rexproj.xml holding one project, at
 * ResourcePaths.getInitProjectFile, replacing any earlier file. ResourcePaths.loadProjects can
 * read it back the same way as the built-in list.
 */
package cn.uc.gamesdk.core.resource.patch;

import android.util.Xml;

import cn.uc.gamesdk.core.resource.ResourcePaths;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.xmlpull.v1.XmlSerializer;

/**
 * Writes the install record, in the form of init_rexproj.xml.
 */
public class PatchWriter {
	public static void save(String archive, PatchInfo info) throws IOException {
		File file = new File(ResourcePaths.getInitProjectFile());
		file.getParentFile().mkdirs();
		OutputStream out = new FileOutputStream(file);
		try {
			XmlSerializer xml = Xml.newSerializer();
			xml.setOutput(out, "UTF-8");
			xml.startDocument("UTF-8", true);
			xml.startTag(null, "projects").startTag(null, "project");
			attribute(xml, "gameId", info.gameId);
			attribute(xml, "name", info.name);
			attribute(xml, "path", info.path);
			attribute(xml, "digest", info.digest);
			// size is the archive's length on disk at save time, and 0 if the file does not exist.
			attribute(xml, "size", String.valueOf(new File(archive).length()));
			attribute(xml, "extraInfo", info.extraInfo);
			xml.endTag(null, "project").endTag(null, "projects");
			xml.endDocument();
		} finally {
			out.close();
		}
	}

	private static void attribute(XmlSerializer xml, String name, String value) throws IOException {
		// Fields never set are written as empty attributes, so every project element carries all
		// six.
		xml.attribute(null, name, value == null ? "" : value);
	}
}
