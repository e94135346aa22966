/*
 * A plain mutable holder for one project. ProjectDao maps each field to a column, and loadProjects
 * fills only name and extraInfo. debug and valid are stored as 0 or 1, and fileList and extraInfo
 * as strings that are never parsed here.
 */
package cn.uc.gamesdk.lib.entity.project;

/**
 * A resource project: a set of files that a game's SDK screens are built from.
 */
public class ResProject {
	private String name;
	private boolean debug;
	private boolean valid;
	/**
	 * Stored as given; its values are not interpreted in this class.
	 */
	private int status;
	private String fileList;
	private String extraInfo;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isDebug() {
		return debug;
	}

	public void setDebug(boolean debug) {
		this.debug = debug;
	}

	public boolean isValid() {
		return valid;
	}

	public void setValid(boolean valid) {
		this.valid = valid;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getFileList() {
		return fileList;
	}

	public void setFileList(String fileList) {
		this.fileList = fileList;
	}

	public String getExtraInfo() {
		return extraInfo;
	}

	public void setExtraInfo(String extraInfo) {
		this.extraInfo = extraInfo;
	}
}
