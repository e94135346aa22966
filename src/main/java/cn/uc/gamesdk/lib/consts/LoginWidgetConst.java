/*
 * Holds the name of the folder for widget images.
 */
package cn.uc.gamesdk.lib.consts;

public class LoginWidgetConst {
	/** The folder of a widget's images, in the assets and in a resource project. */
	public static final String RESOURCE_PATH = "res";
}
