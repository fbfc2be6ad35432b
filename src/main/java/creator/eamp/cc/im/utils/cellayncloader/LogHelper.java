/*
 * Forwards error and warning messages to LogUtil only while the shared, mutable isDebug flag is
 * true.
 */
package creator.eamp.cc.im.utils.cellayncloader;

import core.eamp.cc.base.utils.LogUtil;

public class LogHelper {
	public static boolean isDebug = true;

	public static void e(String tag, String msg) {
		if (isDebug) {
			LogUtil.e(tag, msg);
		}
	}

	public static void w(String tag, String msg) {
		if (isDebug) {
			LogUtil.w(tag, msg);
		}
	}
}
