/*
 * Stand-in for the Umeng update SDK: settings that have no effect here.
 */
package com.umeng.update;

public class UpdateConfig {
	public static void setDebug(boolean debug) {
	}

	public static void setUpdateCheck(boolean check) {
	}
}
