/*
 * Stores installed resource projects in the rex_project table of ucgamesdk.db, through
 * SQLiteOpenHelper, which creates the table on first open. queryProject returns the newest valid
 * row for the debug or the normal tree, insert adds a row and clear empties the table. Each of
 * them opens the database and closes it before returning.
 */
package cn.uc.gamesdk.lib.dao.project;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.uc.gamesdk.lib.entity.project.ResProject;
import cn.uc.gamesdk.lib.entity.version.VersionConfig;

/**
 * The installed resource projects, in the SDK's SQLite database. Each call opens and closes it.
 */
public class ProjectDao extends SQLiteOpenHelper {
	private static final String TABLE = "rex_project";

	public ProjectDao(Context context) {
		// Schema version 1. onUpgrade does nothing, so raising this number would keep the old
		// table as it is.
		super(context, "ucgamesdk.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, debug INTEGER,"
				+ " valid INTEGER, status INTEGER, file_list TEXT, extra_info TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * The latest valid project installed for debug or not, or null. It is a VersionConfig, so
	 * that it can also be read as a version.
	 */
	public ResProject queryProject(boolean debug) {
		SQLiteDatabase db = getReadableDatabase();
		// Newest first by id, limited to 1: with rows 3 and 7 both valid for debug, row 7 wins.
		Cursor c = db.query(TABLE, new String[] { "name", "status", "file_list", "extra_info" },
				"debug = ? AND valid = 1", new String[] { debug ? "1" : "0" }, null, null, "id DESC", "1");
		try {
			if (!c.moveToFirst()) {
				return null;
			}
			ResProject project = new VersionConfig();
			project.setName(c.getString(0));
			project.setDebug(debug);
			// Always true here, because the query only matches valid = 1.
			project.setValid(true);
			project.setStatus(c.getInt(1));
			project.setFileList(c.getString(2));
			project.setExtraInfo(c.getString(3));
			return project;
		} finally {
			// Closed in finally, so the early return of null also releases both.
			c.close();
			db.close();
		}
	}

	/** The new row's id, -1 on failure. */
	public long insert(ResProject project) {
		ContentValues values = new ContentValues();
		values.put("name", project.getName());
		values.put("debug", project.isDebug() ? 1 : 0);
		values.put("valid", project.isValid() ? 1 : 0);
		values.put("status", project.getStatus());
		values.put("file_list", project.getFileList());
		values.put("extra_info", project.getExtraInfo());
		SQLiteDatabase db = getWritableDatabase();
		try {
			return db.insert(TABLE, null, values);
		} finally {
			db.close();
		}
	}

	public void clear() {
		SQLiteDatabase db = getWritableDatabase();
		try {
			db.delete(TABLE, null, null);
		} finally {
			db.close();
		}
	}
}
