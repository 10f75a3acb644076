package com.torranix;

/**
 * The library's settings, which its caller sets.
 */
public final class SdkConfig {
   /** While on, LogUtils.logDebug writes, and DeviceProfile prints the database check's failure. */
   public static boolean debug;
}
