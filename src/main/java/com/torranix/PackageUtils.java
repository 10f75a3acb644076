/*
 * Null-tolerant lookups of the app's own package. The name comes straight from the context;
 * PackageInfo comes from the package manager with flags 0, so signatures and other optional parts
 * are not requested.
 */
package com.torranix;

import android.content.Context;
import android.content.pm.PackageInfo;

public final class PackageUtils {
   /** The context's own PackageInfo, or null for a null context or on failure. */
   public static PackageInfo getPackageInfo(Context context) {
      if (context == null) {
         return null;
      }
      try {
         return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
      } catch (Throwable e) {
         LogUtils.logThrowable(e);
         return null;
      }
   }

   public static String getPackageName(Context context) {
      return context != null ? context.getPackageName() : null;
   }
}
