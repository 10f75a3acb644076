package com.torranix;

/**
 * The library's settings, which its caller sets.
 */
public final class SdkConfig {
   /** While on, LogUtils.logDebug writes and failures print their stack traces. */
   public static boolean debug;
}
