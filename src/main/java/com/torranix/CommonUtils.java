/*
 * Static helpers shared by the library, each turning a failure into a logged null. getAppContext
 * also stores its result in a static field, and context-free readers such as
 * DeviceInfo.getAndroidId use that field, so getAppContext must have run once first. readProperty
 * reaches android.os.SystemProperties by reflection.
 */
package com.torranix;

import android.content.Context;

public final class CommonUtils {
   /** The last context that getAppContext returned, for the calls that take no context. */
   static Context appContext;

   /** The application context, or the context itself when it has none; null for null. */
   public static Context getAppContext(Context context) {
      if (context == null) {
         return null;
      }
      try {
         Context application = context.getApplicationContext();
         // Some contexts return null from getApplicationContext, so the given context is kept
         // instead and the field is still set.
         appContext = application != null ? application : context;
      } catch (Throwable e) {
         LogUtils.logThrowable(e);
         appContext = context;
      }
      return appContext;
   }

   /** The Android system property of that name, or null when it is empty or can't be read. */
   public static String readProperty(Context context, String name) {
      try {
         // SystemProperties is not in the public SDK, so its static get(String) is looked up by
         // name and invoked with a null receiver.
         String value = (String) Class.forName("android.os.SystemProperties").getMethod("get", String.class)
               .invoke(null, name);
         return isEmpty(value) ? null : value;
      } catch (Throwable e) {
         LogUtils.logThrowable(e);
         return null;
      }
   }

   public static boolean isEmpty(String text) {
      // Whitespace-only text counts as empty: "  " gives true, and readProperty turns such a value
      // into null.
      return text == null || text.trim().length() == 0;
   }

   /** Lowercase hex, two digits a byte. */
   public static String toHex(byte[] bytes) {
      try {
         StringBuilder builder = new StringBuilder(bytes.length * 2);
         for (byte b : bytes) {
            // The 0xf masks drop the sign extension of negative bytes: -1 gives (b >> 4) & 0xf =
            // 15 and b & 0xf = 15, so "ff", and 10 gives "0a". A null array throws at
            // bytes.length, which is caught and gives null.
            builder.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
         }
         return builder.toString();
      } catch (Throwable e) {
         LogUtils.logThrowable(e);
         return null;
      }
   }
}
