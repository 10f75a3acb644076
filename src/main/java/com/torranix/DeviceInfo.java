/*
 * Reads device facts from /proc files, Build fields, system services and system properties, each
 * wrapped so that a failure is logged through LogUtils and a neutral value comes back. readFile
 * backs the boot ID and the CPU, memory and kernel text, and readMemoryValue parses the meminfo
 * text further into byte counts. The identifier reads check a runtime permission before calling
 * the service. getAndroidId relies on CommonUtils.getAppContext having been called earlier. The
 * cached properties and rootFilePaths are static and shared by every caller.
 */
package com.torranix;

import android.Manifest;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Locale;

/**
 * The device facts that DeviceProfile reads. Each fails soft: null for text, -1 for a number and
 * false for a check.
 */
public final class DeviceInfo {
   /** The two system properties that DeviceProfile.getSystemInfo reads, cached for all instances. */
   public static String cachedPrimaryProperty;
   /**
    * Being static, these outlive any DeviceProfile instance, which is why DeviceProfileTest clears
    * them before each test.
    */
   public static String cachedSecondaryProperty;

   /** Where an su binary or a superuser app usually lies on a rooted device. */
   public static final String[] rootFilePaths = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sbin/su",
         "/vendor/bin/su", "/su/bin/su", "/data/local/su", "/data/local/bin/su", "/data/local/xbin/su",
         "/system/app/Superuser.apk", "/system/app/SuperSU.apk"};

   /**
    * Matched as substrings of lowercased Build fields, so any value containing one of these
    * counts.
    */
   private static final String[] EMULATOR_MARKS = {"generic", "sdk", "emulator", "goldfish", "ranchu"};

   /** The whole text of a file, or null when it can't be read. */
   private static String readFile(String path) {
      // Try-with-resources closes the reader on both the normal path and the failure path.
      try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
         StringBuilder builder = new StringBuilder();
         char[] buffer = new char[4096];
         // Reads until end of stream rather than by file length, since /proc files report a length
         // of zero.
         for (int count; (count = reader.read(buffer)) != -1; ) {
            builder.append(buffer, 0, count);
         }
         return builder.toString();
      } catch (Throwable e) {
         LogUtils.logThrowable(e);
         return null;
      }
   }

   public static String getBootId() {
      String text = readFile("/proc/sys/kernel/random/boot_id");
      // Trimming drops the trailing newline of the file.
      return text != null ? text.trim() : null;
   }

   public static int getApiLevel() {
      return Build.VERSION.SDK_INT;
   }

   public static boolean isDebuggable(Context context) {
      try {
         return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
      } catch (Throwable e) {
         LogUtils.logThrowable(e);
         return false;
      }
   }

   public static boolean isEmulator(Context context) {
      try {
         for (String value : new String[]{Build.FINGERPRINT, Build.MODEL, Build.HARDWARE, Build.PRODUCT}) {
            // A null Build field becomes "", which contains no mark. For example, a fingerprint
            // starting "generic/sdk_gphone64" matches on "generic" and returns true.
            String lower = value != null ? value.toLowerCase(Locale.US) : "";
            for (String mark : EMULATOR_MARKS) {
               if (lower.contains(mark)) {
                  return true;
               }
            }
         }
      } catch (Throwable e) {
         LogUtils.logThrowable(e);
      }
      return false;
   }

   public static String readCpuInfo() {
      return readFile("/proc/cpuinfo");
   }

   public static String readMemoryInfo() {
      return readFile("/proc/meminfo");
   }

   public static String readKernelInfo() {
      return readFile("/proc/version");
   }

   /** The IMEI, or null without READ_PHONE_STATE. */
   public static String getDeviceId(Context context) {
      try {
         // Checking the permission first returns null quietly instead of relying on the exception;
         // any exception the service throws is still caught and gives null.
         if (context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE)
               != PackageManager.PERMISSION_GRANTED) {
            return null;
         }
         return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
      } catch (Throwable e) {
         LogUtils.logThrowable(e);
         return null;
      }
   }

   public static long getAvailableMemory() {
      return readMemoryValue("MemAvailable:");
   }

   public static long getTotalMemory() {
      return readMemoryValue("MemTotal:");
   }

   /** The value of a /proc/meminfo line, given there in kB, in bytes. */
   private static long readMemoryValue(String prefix) {
      try {
         // If meminfo can't be read, readMemoryInfo gives null and split throws; the catch turns
         // that into -1, and so does a line that is absent.
         for (String line : readMemoryInfo().split("\n")) {
            if (line.startsWith(prefix)) {
               // For example, "MemTotal:  3923584 kB" leaves "3923584" after the prefix is cut and
               // "kB" is removed, and 3923584 * 1024 gives 4017750016 bytes.
               return Long.parseLong(line.substring(prefix.length()).replace("kB", "").trim()) * 1024L;
            }
         }
      } catch (Throwable e) {
         LogUtils.logThrowable(e);
      }
      return -1L;
   }

   public static boolean hasExternalStorage() {
      try {
         // Only the exact MEDIA_MOUNTED state counts, so a read-only mount gives false.
         return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
      } catch (Throwable e) {
         LogUtils.logThrowable(e);
         return false;
      }
   }

   /** The Wi-Fi MAC address. With checkPermission, null without ACCESS_WIFI_STATE. */
   public static String getMacAddress(Context context, boolean checkPermission) {
      try {
         // When checkPermission is false the check is skipped, and whatever the service does
         // without the permission decides the result; an exception still gives null.
         if (checkPermission && context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_WIFI_STATE)
               != PackageManager.PERMISSION_GRANTED) {
            return null;
         }
         // Since Android 6 this call returns a fixed placeholder address to ordinary apps.
         return ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress();
      } catch (Throwable e) {
         LogUtils.logThrowable(e);
         return null;
      }
   }

   /** ANDROID_ID, read through the context that CommonUtils kept; null when there is none. */
   public static String getAndroidId() {
      // CommonUtils.appContext stays null until getAppContext has run, so before that this returns
      // null without trying.
      Context context = CommonUtils.appContext;
      if (context == null) {
         return null;
      }
      try {
         return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
      } catch (Throwable e) {
         LogUtils.logThrowable(e);
         return null;
      }
   }

   /** The hardware serial number, or null when the property is absent. */
   public static String getHardwareId(Context context) {
      // Empty or blank values already come back as null from readProperty.
      return CommonUtils.readProperty(context, "ro.serialno");
   }
}
