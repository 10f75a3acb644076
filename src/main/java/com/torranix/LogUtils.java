/*
 * Every catch block in the library reports through logThrowable. The three level methods share one
 * private log, which decides whether to format and keeps any logging failure from reaching the
 * caller.
 */
package com.torranix;

import android.util.Log;

/**
 * Writes the library's log through android.util.Log under one tag. A message is formatted only
 * when arguments are given, and a failure to log is swallowed.
 */
public final class LogUtils {
   public static final String TAG = "torranix";

   /** Writes the stack trace at warning level. Returns false when there is nothing to log. */
   public static boolean logThrowable(Throwable throwable) {
      if (throwable == null) {
         return false;
      }
      try {
         // getStackTraceString includes the chained causes, so a wrapped exception shows its root.
         Log.w(TAG, Log.getStackTraceString(throwable));
      } catch (Throwable ignored) {
      }
      // Returns true even when Log.w itself threw, because only a null throwable is rejected.
      return true;
   }

   public static void logInfo(String format, Object... args) {
      log(Log.INFO, format, args);
   }

   /** Writes only while SdkConfig.debug is on. */
   public static void logDebug(String format, Object... args) {
      if (SdkConfig.debug) {
         log(Log.DEBUG, format, args);
      }
   }

   public static void logWarning(String format, Object... args) {
      log(Log.WARN, format, args);
   }

   private static void log(int priority, String format, Object... args) {
      try {
         // Without arguments a message containing % is printed as it stands. With arguments, a
         // format that doesn't fit them throws, which is swallowed, and the line is lost.
         Log.println(priority, TAG, args == null || args.length == 0 ? format : String.format(format, args));
      } catch (Throwable ignored) {
      }
   }
}
