/*
 * Works out where resource project files live and reads two kinds of text kept there. Built-in
 * paths are relative asset paths under ucgamesdk/rex. Installed paths sit under the app's files
 * dir, in rex or rex_debug, and a scratch dir sits under the cache dir. loadProjects parses an
 * init_rexproj.xml from either place, while openStream and loadUrl look up the newest installed
 * project in the database and read files in its folder. Every method that reads SdkGlobals.context
 * needs it set first.
 */
package cn.uc.gamesdk.core.resource;

import android.util.Xml;

import cn.uc.gamesdk.lib.base.SdkGlobals;
import cn.uc.gamesdk.lib.dao.DaoFactory;
import cn.uc.gamesdk.lib.entity.project.ResProject;
import cn.uc.gamesdk.lib.log.Logger;
import cn.uc.gamesdk.lib.util.AssetUtil;
import cn.uc.gamesdk.lib.util.IoUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Where resource projects lie: built in, under the assets, and installed, under the app's files.
 */
public class ResourcePaths {
	private static final String TAG = "ResourcePaths";
	private static final String PROJECTS_FILE = "init_rexproj.xml";

	public static String getAssetsDir() {
		return "ucgamesdk";
	}

	public static String getBuiltinDir() {
		return getAssetsDir() + File.separator + "rex";
	}

	public static String getResDir(String name) {
		return getBuiltinDir() + File.separator + name;
	}

	public static String getCommonProjectDir() {
		return "common";
	}

	public static String getRexDataDir(boolean debug) {
		// debug picks a separate tree, so a debug install and a normal one sit apart, e.g.
		// files/rex_debug/projects/name.
		return SdkGlobals.context.getFilesDir() + File.separator + (debug ? "rex_debug" : "rex");
	}

	public static String getProjectDir(boolean debug) {
		return getRexDataDir(debug) + File.separator + "projects";
	}

	public static String getProjectDir(String name, boolean debug) {
		return getProjectDir(debug) + File.separator + name;
	}

	public static String getWorkDir() {
		return SdkGlobals.context.getCacheDir() + File.separator + "jars";
	}

	/** The record of the last install. */
	public static String getInitProjectFile() {
		// Always the non-debug tree, whichever tree is in use.
		return getRexDataDir(false) + File.separator + PROJECTS_FILE;
	}

	/**
	 * The projects listed in dir's init_rexproj.xml, by game id: each a
	 * {@code <project gameId="" name="" extraInfo=""/>}. Empty when the file can't be read.
	 */
	public static HashMap<String, ResProject> loadProjects(String dir, boolean fromAssets) {
		HashMap<String, ResProject> projects = new HashMap<String, ResProject>();
		String path = dir + File.separator + PROJECTS_FILE;
		InputStream in = null;
		try {
			in = fromAssets ? AssetUtil.open(path) : new FileInputStream(path);
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, "UTF-8");
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				// Only project start tags count; other tags and text are skipped.
				if (event == XmlPullParser.START_TAG && "project".equals(parser.getName())) {
					ResProject project = new ResProject();
					project.setName(parser.getAttributeValue(null, "name"));
					project.setExtraInfo(parser.getAttributeValue(null, "extraInfo"));
					// Keyed by gameId, so a later entry with the same id replaces an earlier one,
					// and an entry without the attribute goes under the null key.
					projects.put(parser.getAttributeValue(null, "gameId"), project);
				}
			}
		} catch (IOException e) {
			Logger.error(TAG, "loadProjects", path + ": " + e.getMessage());
		} catch (XmlPullParserException e) {
			Logger.error(TAG, "loadProjects", path + ": " + e.getMessage());
		} finally {
			IoUtil.closeQuietly(in);
		}
		// A parse error partway through still returns the projects read before it.
		return projects;
	}

	/** The built-in project for a game, or null. */
	public static ResProject findProject(String gameId) {
		// Reads and parses the whole asset file on every call.
		return loadProjects(getBuiltinDir(), true).get(gameId);
	}

	/** Opens a file of the installed resource project; IOException when none is installed. */
	public static InputStream openStream(String relPath) throws IOException {
		// isRexAvailable picks the tree, debug or normal, for both the database lookup and the
		// folder path.
		boolean debug = ResourceInit.isRexAvailable();
		ResProject project = DaoFactory.getProjectDao().queryProject(debug);
		if (project == null) {
			throw new IOException("no resource project installed");
		}
		return new FileInputStream(getProjectDir(project.getName(), debug) + File.separator + relPath);
	}

	/** The url named in the installed project's conf/url.conf ({@code name=url} lines), or null. */
	public static String loadUrl(String name) {
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(openStream("conf/url.conf"), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				int eq = line.indexOf('=');
				// eq > 0 skips lines with no '=' or with an empty name, and the first matching
				// line wins; "login = /a/b" gives "/a/b" for name "login".
				if (eq > 0 && line.substring(0, eq).trim().equals(name)) {
					return line.substring(eq + 1).trim();
				}
			}
		} catch (IOException e) {
			// No installed project and an unreadable file both end here and give null.
			Logger.debug(TAG, "loadUrl", name + ": " + e.getMessage());
		} finally {
			IoUtil.closeQuietly(reader);
		}
		return null;
	}
}
