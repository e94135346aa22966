/*
 * Writes each event name to the log at info level, under the tag Tracker.
 */
package cn.uc.gamesdk.lib.log;

/**
 * Records the SDK's events in its log.
 */
public class Tracker {
	public static void track(String event) {
		Logger.info("Tracker", "track", event);
	}
}
