/*
 * Gathers and caches facts about the running app and device for use with a native crash handler:
 * package and version data, process name, model, OS version, manifest metadata, root, emulator and
 * debug state, memory and storage sizes, identifiers and signing-certificate details. One shared
 * instance is built by getInstance(Context). The constructor fills the values known at startup,
 * while most getters compute on first call and keep the result in a field, where null or a
 * non-positive number means not yet known. Separate lock objects guard groups of mutable state,
 * and a few setters synchronize on the instance. Every text constant comes from decode over the
 * static table.
 */
package com.torranix;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.tencent.bugly.crashreport.crash.jni.NativeCrashHandler;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.Principal;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class DeviceProfile {
   /**
    * Set only by getInstance(Context) and never cleared, so getInstance() returns null until that
    * call has run once.
    */
   public static DeviceProfile instance;
   /**
    * Every string constant in the class is a slice of this table, picked in decode by start index,
    * end index and key. Slices are read only through decode.
    */
   private static short[] encoded = {5363, 5364, 5372, 5369, 2337, 2364, 2336, 2364, 2337, 10148, 10175, 10170, 10175, 10174,
         10150, 10175, 8657, 8590, 8588, 8593, 8605, 8657, 3754, 3814, 3816, 3809, 3817, 3820, 3819, 3808, 832, 879,
         869, 883, 878, 872, 869, 801, 3998, 4062, 4055, 4036, 4055, 4062, 3986, 7121, 4793, 4782, 4796, 4791, 4770,
         4772, 4794, 4779, 4779, 4772, 4792, 4787, 4794, 4789, 4789, 4798, 4791, 1174, 1153, 1171, 1176, 1165, 1163,
         1173, 1156, 1156, 1163, 1154, 1169, 1158, 1159, 1181, 1179, 1178, 2740, 2723, 2737, 2746, 2735, 2729, 2739,
         2744, 2743, 2740, 2746, 2739, 2729, 2738, 2739, 2740, 2723, 2737, 2666, 2662, 2660, 2599, 2685, 2668, 2663,
         2666, 2668, 2663, 2685, 2599, 2683, 2669, 2660, 2599, 2684, 2684, 2656, 2669, 4302, 4313, 4299, 4288, 4309,
         4307, 4301, 4316, 4316, 4307, 4302, 4313, 4293, 4288, 4296, 4307, 4290, 4291, 3401, 3422, 3404, 3399, 3410,
         3412, 3402, 3417, 3406, 3402, 3312, 3303, 3317, 3326, 3307, 3309, 3318, 3323, 3297, 3315, 3312, 3326, 3319,
         3018, 3037, 3023, 3012, 3025, 3031, 3017, 3032, 3032, 3009, 3020, 1572, 7084, 7101, 7101, 7090, 7076, 7081,
         8287, 8281, 8286, 8270, 2665, 2686, 2668, 2663, 2674, 2644, 2671, 2665, 2644, 267, 314, 314, 362, 291, 313,
         362, 300, 291, 312, 313, 318, 362, 318, 291, 295, 303, 362, 318, 293, 362, 296, 303, 362, 291, 292, 313,
         318, 299, 294, 294, 303, 302, 362, 293, 292, 362, 318, 290, 303, 362, 302, 303, 316, 291, 297, 303, 356,
         4267, 4284, 4270, 4261, 4272, 4278, 4266, 4262, 4260, 4260, 4262, 4263, 4278, 4287, 4264, 4261, 4284, 4268,
         4282, 2923, 2919, 2917, 2856, 2913, 2918, 2926, 2919, 2856, 2923, 2938, 2925, 2921, 2940, 2925, 2856, 2925,
         2918, 2924, 3195, 3178, 3196, 3195, 3106, 3172, 3178, 3190, 3196, 2588, 2561, 2563, 2670, 2567, 2570, 2676,
         2670, 2667, 2621, 3502, 3512, 3503, 3499, 3512, 3503, 3581, 3510, 3512, 3492, 3579, 3499, 3516, 3505, 3496,
         3512, 3581, 3502, 3509, 3506, 3496, 3505, 3513, 3581, 3507, 3506, 3497, 3581, 3519, 3512, 3581, 3512, 3504,
         3501, 3497, 3492, 3581, 3576, 3502, 3581, 3576, 3502, 1839, 1833, 1838, 1854, 2649, 2654, 2643, 2636, 2650,
         8382, 8355, 8418, 8383, 8361, 8367, 8377, 8382, 8361, 6601, 2098, 2906, 2887, 2822, 2892, 2893, 2890, 2909,
         2895, 2895, 2889, 2890, 2884, 2893, 1681, 1742, 1740, 1745, 1757, 1681, 1741, 1755, 1746, 1752, 1681, 1741,
         1738, 1759, 1738, 1739, 1741, 5510, 5536, 5555, 5553, 5559, 5536, 5506, 5563, 5558, 5608, 2656, 2662, 2677,
         2679, 2673, 2662, 2635, 2660, 2685, 2672, 3549, 3559, 3508, 3581, 3552, 3508, 3573, 3508, 3554, 3581, 3558,
         3552, 3553, 3573, 3576, 3508, 3577, 3573, 3575, 3580, 3581, 3578, 3569, 3499, 3508, 7040, 7083, 7073, 7095,
         7140, 7085, 7088, 7140, 7084, 7077, 7095, 7140, 7084, 7083, 7083, 7087, 7140, 7074, 7094, 7077, 7081, 7073,
         7163, 7140, 5793, 5818, 5795, 5795, 2521, 8314, 8289, 8312, 8312, 326, 349, 324, 324, 7984, 7943, 7957,
         7966, 7947, 7969, 7958, 7961, 7995, 7964, 7956, 7965, 7937, 2620, 932, 1563, 1638, 8508, 8491, 8484, 8496,
         8486, 8481, 8489, 8480, 8527, 8530, 8527, 8522, 8476, 5193, 5214, 5201, 5189, 5203, 5204, 5212, 5205, 4896,
         4919, 4920, 4908, 4922, 4925, 4917, 4924, 4947, 4890, 4864, 4947, 4886, 4894, 4867, 4871, 4874, 1550, 3165,
         3142, 3139, 3142, 3143, 3167, 3142, 9509, 9555, 9544, 9549, 9540, 8052, 8014, 8014, 8008, 8024, 8015, 8001,
         827, 781, 794, 769, 777, 772, 806, 797, 773, 778, 781, 794, 788, 7773, 7804, 7783, 7761, 7798, 7797, 7804,
         7777, 7798, 7791, 2456, 2489, 2466, 2455, 2480, 2466, 2483, 2468, 2474, 4935, 4956, 4949, 4901, 4968, 9816,
         9795, 9802, 9786, 7987, 7994, 8011, 7938, 4653, 4644, 4693};
   /**
    * Created as a random UUID on first request under installIdLock. resetInstallId replaces it.
    */
   public String installId;
   public String reportId;
   /**
    * Filled from getDeviceId the first time getImei runs, and returned as-is afterwards.
    */
   public String cachedImei;
   public long launchTime;
   public boolean crashEnabled;
   public String sdkTag;
   public String userId;
   public String userTag;
   public String customData;
   public String cpuInfo;
   public String memoryInfo;
   public String osVersion;
   public String imei;
   /**
    * Starts at -1. The size getters treat any value at or below zero as unknown and fetch it
    * again.
    */
   public long availableMemory;
   public long totalMemory;
   public long totalStorage;
   public String macAddress;
   public String ipAddress;
   /**
    * When false, the CPU, memory, kernel and device-id getters return an empty string and neither
    * read nor cache anything.
    */
   public boolean collectEnabled;
   public String androidId;
   public String versionName;
   public String appName;
   public String channel;
   public String productId;
   /**
    * A Boolean wrapper, so null means not yet checked. isRooted fills it once.
    */
   public Boolean rooted;
   public String hardwareId;
   public String deviceToken;
   public String proxyHost;
   public String brand;
   public String locale;
   /**
    * Filled from one manifest metadata value split into trimmed parts. Stays null when that value
    * is absent or empty.
    */
   public List<String> channelList;
   public int retryCount;
   public int retryLimit;
   public Map<String, String> tagsMap;
   public Map<String, String> extraInfo;
   public Map<String, String> customEntries;
   public boolean nativeEnabled;
   public String lastUserId;
   public long foregroundTime;
   public long backgroundTime;
   public long pauseTime;
   public long resumeTime;
   /**
    * Keeps the package's own versionName even after manifest metadata overrides versionName.
    */
   public String packageVersionName;
   public String versionCode;
   public String buildTag;
   public String releaseTag;
   public boolean testDevice;
   public boolean dbMissing;
   public Boolean debuggable;
   public Boolean emulator;
   /**
    * Entries from getSharedPrefsSummary accumulate here across calls. Keys are added or
    * overwritten but never removed.
    */
   public HashMap<String, String> prefsCache;
   public String cpuName;
   public String romVersion;
   public String systemInfo;
   public String gpuInfo;
   public String certInfo;
   public boolean uploadEnabled;
   public List<String> extraModules;
   public CrashHandlerHolder crashHandler;
   /**
    * Each lock guards one field or group, so work on one group does not block the others. userTag
    * and customData synchronize on the instance instead.
    */
   public final Object installIdLock;
   public final Object prefsLock;
   public final Object tagsLock;
   public final Object customLock;
   public final Object retryLock;
   public final Object userIdLock;
   public final Object extraLock;
   public final long createdAt;
   public final Context appContext;
   public String packageName;
   /**
    * Read once in the constructor. Holds the pid as text when the read fails.
    */
   public final String processName;
   public final String bootId;
   public final String deviceModel;
   public final String systemVersion;
   /**
    * Null when the constructor got no context.
    */
   public SharedPreferences preferences;

   // Decodes an XOR-masked slice of the encoded string table.
   private static String decode(int start, int end, int key) {
      // The output length is end minus start, so decode(0, 4, k) yields four characters. Character
      // i is encoded[start + i] XOR key, cut to 16 bits by the char cast.
      char[] chars = new char[end - start];

      for (int i = 0; i < end - start; i++) {
         chars[i] = (char) (encoded[start + i] ^ key);
      }

      return new String(chars);
   }

   public DeviceProfile(Context context) {
      String fallback = decode(0, 4, 5269);
      this.crashEnabled = true;
      this.sdkTag = decode(4, 9, 2322);
      // The same initial value goes to userId, userTag and lastUserId.
      String defaultUser = decode(9, 16, 10193);
      this.userId = defaultUser;
      this.userTag = defaultUser;
      this.customData = "";
      this.availableMemory = -1L;
      this.totalMemory = -1L;
      this.totalStorage = -1L;
      this.collectEnabled = true;
      this.retryCount = -1;
      this.retryLimit = -1;
      this.tagsMap = new HashMap<>();
      this.extraInfo = new HashMap<>();
      this.customEntries = new HashMap<>();
      this.nativeEnabled = true;
      this.lastUserId = defaultUser;
      this.releaseTag = "";
      this.prefsCache = new HashMap<>();
      this.uploadEnabled = true;
      this.extraModules = new ArrayList<>();
      this.installIdLock = new Object();
      this.prefsLock = new Object();
      this.tagsLock = new Object();
      this.customLock = new Object();
      this.retryLock = new Object();
      this.userIdLock = new Object();
      this.extraLock = new Object();
      this.createdAt = System.currentTimeMillis();
      this.appContext = CommonUtils.getAppContext(context);

      PackageInfo info = PackageUtils.getPackageInfo(context);
      if (info != null) {
         try {
            this.versionName = info.versionName;
            this.packageVersionName = this.versionName;
            // Stores versionCode as decimal text. If reading fails, the error is logged and the
            // remaining fields stay null.
            this.versionCode = Integer.toString(info.versionCode);
         } catch (Throwable e) {
            // The stack trace is printed only when logThrowable reports false. The same pattern
            // recurs throughout the class.
            if (!LogUtils.logThrowable(e)) {
               e.printStackTrace();
            }
         }
      }

      this.packageName = PackageUtils.getPackageName(context);

      // Reads the current process name, falling back to the pid.
      int pid = android.os.Process.myPid();
      FileReader reader = null;
      String name;
      try {
         // The path is a decoded prefix, the pid and a decoded suffix.
         reader = new FileReader(new StringBuilder(decode(16, 22, 8702)).append(pid).append(decode(22, 30, 3717))
               .toString());
         // Java zero-fills the 512-char buffer, and a single read may fill only part of it. The
         // loop stops at the first NUL. Example: 7 chars read followed by zeros gives length 7. If
         // no NUL appears, all 512 chars are kept.
         char[] buffer = new char[512];
         reader.read(buffer);
         int length;
         for (length = 0; length < buffer.length && buffer[length] != '\0'; length++) {
         }
         name = new String(buffer).substring(0, length);
      } catch (Throwable e) {
         if (!LogUtils.logThrowable(e)) {
            e.printStackTrace();
         }
         // Any failure, such as a missing file or a read error, uses the pid as the name, for
         // example "4321".
         name = String.valueOf(pid);
      } finally {
         if (reader != null) {
            try {
               reader.close();
            } catch (Throwable ignored) {
            }
         }
      }
      this.processName = name;

      this.bootId = DeviceInfo.getBootId();

      String model;
      try {
         model = Build.MODEL;
      } catch (Throwable e) {
         if (!LogUtils.logThrowable(e)) {
            e.printStackTrace();
         }
         // If Build.MODEL throws, the fallback text is used instead.
         model = fallback;
      }
      this.deviceModel = model;

      String label = null;
      // label stays null when there is no context, no package manager or no label.
      if (context != null) {
         try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            if (packageManager != null && applicationInfo != null) {
               CharSequence applicationLabel = packageManager.getApplicationLabel(applicationInfo);
               if (applicationLabel != null) {
                  label = applicationLabel.toString();
               }
            }
         } catch (Throwable e) {
            if (!LogUtils.logThrowable(e)) {
               e.printStackTrace();
            }
            label = null;
         }
      }
      this.appName = label;

      StringBuilder versionBuilder = new StringBuilder(decode(30, 38, 769));
      String release = fallback;
      try {
         release = Build.VERSION.RELEASE;
      } catch (Throwable e) {
         if (!LogUtils.logThrowable(e)) {
            e.printStackTrace();
         }
      }
      // Built as decoded prefix, release, decoded middle and API level. release keeps the fallback
      // text if reading it throws.
      this.systemVersion = versionBuilder.append(release).append(decode(38, 45, 4018)).append(DeviceInfo.getApiLevel())
            .toString();
      String modelAndVersion = this.deviceModel + decode(45, 46, 7146) + this.systemVersion;

      // The eight decoded metadata key names, which are looked up in the manifest below.
      String productKey = decode(46, 63, 4859);
      String versionKey = decode(63, 80, 1236);
      String flagKey = decode(80, 98, 2806);
      String buildTagKey = decode(98, 118, 2569);
      String numberKey = decode(118, 136, 4236);
      String releaseTagKey = decode(136, 146, 3339);
      String listKey = decode(146, 159, 3250);
      String channelKey = decode(159, 170, 2952);

      HashMap<String, String> metaValues = null;
      if (context != null) {
         try {
            // Without GET_META_DATA, metaData is null and the whole metadata block below is skipped.
            ApplicationInfo applicationInfo = context.getPackageManager()
                  .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Without GET_META_DATA, metaData is null and the whole metadata block below is
            // skipped.
            if (applicationInfo.metaData != null) {
               metaValues = new HashMap<>();
               // Only these keys are read. A value of any type is stored through toString, and
               // absent keys are left out of the map.
               String[] keys = {listKey, channelKey, productKey, versionKey, flagKey, buildTagKey, numberKey,
                     releaseTagKey};
               for (String key : keys) {
                  Object value = applicationInfo.metaData.get(key);
                  if (value != null) {
                     metaValues.put(key, value.toString());
                  }
               }
            }
         } catch (Throwable e) {
            if (!LogUtils.logThrowable(e)) {
               e.printStackTrace();
            }
            // On any failure the map is dropped, and the block below does nothing.
            metaValues = null;
         }
      }

      if (metaValues != null) {
         // A single outer try covers all the fields. A throw partway through keeps the assignments
         // already made and skips the rest.
         try {
            List<String> list;
            try {
               String listValue = metaValues.get(listKey);
               if (listValue != null && listValue.length() != 0) {
                  // split takes a regular expression, here a decoded single character. Each part
                  // is trimmed, so a value with two separators gives three trimmed parts.
                  String[] parts = listValue.split(decode(170, 171, 1544));
                  for (int i = 0; i < parts.length; i++) {
                     parts[i] = parts[i].trim();
                  }
                  // Arrays.asList returns a fixed-size list backed by the array, so adding to or
                  // removing from channelList throws.
                  list = Arrays.asList(parts);
               } else {
                  list = null;
               }
            } catch (Throwable e) {
               if (!LogUtils.logThrowable(e)) {
                  e.printStackTrace();
               }
               list = null;
            }
            this.channelList = list;

            String channelValue = metaValues.get(channelKey);
            if (channelValue != null) {
               this.channel = channelValue;
               // The channel is also recorded as a custom entry under a decoded key.
               // putCustomEntry rejects empty values.
               this.putCustomEntry(decode(171, 177, 7149), this.channel);
            }

            String versionValue = metaValues.get(versionKey);
            if (versionValue != null) {
               // Overrides the package versionName. packageVersionName still holds the original.
               this.versionName = versionValue;
            }

            String productValue = metaValues.get(productKey);
            if (productValue != null) {
               this.productId = productValue;
            }

            String flagValue = metaValues.get(flagKey);
            if (flagValue != null) {
               // True only when the value equals a decoded word, ignoring case. Any other value
               // that is present sets it to false.
               this.testDevice = flagValue.equalsIgnoreCase(decode(177, 181, 8235));
            }

            String buildTagValue = metaValues.get(buildTagKey);
            if (buildTagValue != null) {
               this.buildTag = buildTagValue;
            }

            String numberValue = metaValues.get(numberKey);
            // A non-empty value must parse as an int. Otherwise the exception reaches the outer
            // catch and the release tag below is never read.
            if (!TextUtils.isEmpty(numberValue)) {
               Integer.parseInt(numberValue);
            }

            String releaseTagValue = metaValues.get(releaseTagKey);
            if (releaseTagValue != null) {
               this.releaseTag = releaseTagValue;
            }
         } catch (Throwable e) {
            if (!LogUtils.logThrowable(e)) {
               e.printStackTrace();
            }
         }
      }

      try {
         // dbMissing is set, and a debug message logged, only when the database file with the
         // decoded name does not exist. Exceptions here are printed only when SdkConfig.debug is
         // set.
         if (!context.getDatabasePath(decode(181, 190, 2571)).exists()) {
            this.dbMissing = true;
            LogUtils.logDebug(decode(190, 238, 330));
         }
      } catch (Throwable e) {
         if (SdkConfig.debug) {
            e.printStackTrace();
         }
      }

      // preferences stays null without a context.
      this.preferences = context != null ? context.getSharedPreferences(decode(238, 257, 4329), Context.MODE_PRIVATE)
            : null;
      LogUtils.logDebug(decode(257, 276, 2824));
   }

   /**
    * Never creates the instance. It may return null.
    */
   public static synchronized DeviceProfile getInstance() {
      return instance;
   }

   /**
    * Synchronized on the class, so concurrent first calls build only one instance. Later calls
    * ignore their context argument.
    */
   public static synchronized DeviceProfile getInstance(Context context) {
      if (instance == null) {
         instance = new DeviceProfile(context);
      }
      return instance;
   }

   /**
    * Not synchronized. A null result from DeviceInfo leaves the field null, so the lookup runs
    * again on the next call.
    */
   public final String getAndroidId() {
      if (this.androidId == null) {
         this.androidId = DeviceInfo.getAndroidId();
      }

      return this.androidId;
   }

   /**
    * Rooted means at least one listed path exists or Build.TAGS contains a decoded token. The
    * answer is cached, so a device with neither, giving false, is not checked again.
    */
   public final Boolean isRooted() {
      if (this.rooted == null) {
         boolean result = false;
         boolean fileFound = false;
         for (String path : DeviceInfo.rootFilePaths) {
            if (new File(path).exists()) {
               fileFound = true;
               break;
            }
         }

         String tags = Build.TAGS;
         if (tags != null && tags.contains(decode(276, 285, 3087))) {
            result = true;
         }

         if (result || fileFound) {
            result = true;
         }

         this.rooted = result;
      }

      return this.rooted;
   }

   public final String getHardwareId() {
      if (this.hardwareId == null) {
         // Concatenating with an empty string turns a null result into the text "null". The field
         // is therefore non-null after the first call, and the lookup and log run only once.
         this.hardwareId = "" + DeviceInfo.getHardwareId(this.appContext);
         LogUtils.logInfo(decode(285, 295, 2638), this.hardwareId);
      }

      return this.hardwareId;
   }

   /**
    * Returns a copy taken under the lock, so the caller can iterate it while others modify the
    * original. Returns null, not an empty map, when nothing is stored.
    */
   public final Map<String, String> getTagsMap() {
      synchronized (this.tagsLock) {
         if (this.tagsMap.size() <= 0) {
            return null;
         } else {
            return new HashMap<>(this.tagsMap);
         }
      }
   }

   public final void setUserTag(String tag) {
      synchronized (this) {
         // A null tag is stored as the text "null".
         this.userTag = "" + tag;
      }

   }

   public final void putCustomEntry(String key, String value) {
      // An entry is stored only when both the key and the value are non-empty by
      // CommonUtils.isEmpty. Otherwise both are logged in a warning as text, and nothing is
      // stored.
      if (!CommonUtils.isEmpty(key) && !CommonUtils.isEmpty(value)) {
         synchronized (this.customLock) {
            this.customEntries.put(key, value);
         }
      } else {
         LogUtils.logWarning(decode(295, 337, 3549), "" + key, "" + value);
      }

   }

   public final void setNativeEnabled(boolean enabled) {
      // The flag is always stored. It is passed on only when a crash handler has been attached,
      // with code 14 and one of two decoded strings chosen by the flag.
      this.nativeEnabled = enabled;
      CrashHandlerHolder handler = this.crashHandler;
      if (handler != null) {
         ((NativeCrashHandler) handler).a(14, enabled ? decode(337, 341, 1883) : decode(341, 346, 2623));
      }

   }

   /**
    * Same contract as getTagsMap: a locked copy, or null when empty.
    */
   public final Map<String, String> getExtraInfo() {
      synchronized (this.extraLock) {
         if (this.extraInfo.size() <= 0) {
            return null;
         } else {
            return new HashMap<>(this.extraInfo);
         }
      }
   }

   public final void setUserExtra(String extra) {
      synchronized (this) {
         // A null extra is stored as the text "null".
         this.customData = "" + extra;
      }

   }

   public final Map<String, String> getCustomEntries() {
      synchronized (this.customLock) {
         if (this.customEntries.size() <= 0) {
            return null;
         } else {
            return new HashMap<>(this.customEntries);
         }
      }
   }

   /**
    * Stays -1 unless something else assigns retryCount under retryLock.
    */
   public final int getRetryCount() {
      synchronized (this.retryLock) {
         return this.retryCount;
      }
   }

   public final Map<String, PluginInfo> getListeners() {
      synchronized (this) {
      }
      return null;
   }

   public final String getSystemInfo() {
      // Combines two properties, read through CommonUtils.readProperty, with one line from a file.
      // The property values are cached in static DeviceInfo fields shared by every instance. Each
      // part that is present is written as name, separator, value and terminator.
      if (this.systemInfo == null) {
         Context context = this.appContext;
         StringBuilder builder = new StringBuilder();
         if (DeviceInfo.cachedPrimaryProperty == null) {
            // The same decoded slice is both the property name read here and the label written
            // below.
            DeviceInfo.cachedPrimaryProperty = CommonUtils.readProperty(context, decode(346, 355, 8396));
         }

         if (DeviceInfo.cachedPrimaryProperty != null) {
            builder.append(decode(346, 355, 8396)).append(decode(356, 357, 2126))
                  .append(DeviceInfo.cachedPrimaryProperty).append(decode(355, 356, 6595));
         }

         if (DeviceInfo.cachedSecondaryProperty == null) {
            DeviceInfo.cachedSecondaryProperty = CommonUtils.readProperty(context, decode(357, 370, 2856));
         }

         if (DeviceInfo.cachedSecondaryProperty != null) {
            builder.append(decode(357, 370, 2856)).append(decode(356, 357, 2126))
                  .append(DeviceInfo.cachedSecondaryProperty).append(decode(355, 356, 6595));
         }

         BufferedReader reader = null;

         try {
            reader = new BufferedReader(new FileReader(decode(370, 387, 1726)));
            String line;
            // Reads lines until one starts with the decoded 10-character prefix (table entries 387
            // to 397) or the file ends.
            do {
               line = reader.readLine();
            } while (line != null && !line.startsWith(decode(387, 397, 5586)));

            if (line != null) {
               // substring(10) drops exactly that prefix. For example, the prefix followed by "
               // xyz " yields "xyz".
               String value = line.substring(10).trim();
               builder.append(decode(397, 407, 2580)).append(decode(356, 357, 2126)).append(value);
            }
         } catch (Throwable e) {
            LogUtils.logThrowable(e);
         } finally {
            if (reader != null) {
               try {
                  reader.close();
               } catch (IOException e) {
                  LogUtils.logThrowable(e);
               }
            }

         }

         // Cached even when empty, so a failed read is not retried.
         this.systemInfo = builder.toString();
      }

      return this.systemInfo;
   }

   /**
    * Computed once through DeviceInfo and logged the first time. isEmulator below follows the same
    * pattern.
    */
   public final boolean isDebuggable() {
      if (this.debuggable == null) {
         this.debuggable = DeviceInfo.isDebuggable(this.appContext);
         LogUtils.logInfo(decode(407, 432, 3476) + this.debuggable);
      }

      return this.debuggable;
   }

   public final boolean isEmulator() {
      if (this.emulator == null) {
         this.emulator = DeviceInfo.isEmulator(this.appContext);
         LogUtils.logInfo(decode(432, 456, 7108) + this.emulator);
      }

      return this.emulator;
   }

   public final void resetInstallId() {
      synchronized (this.installIdLock) {
         // Replaces the id unconditionally, so later getInstallId calls see the new value.
         this.installId = UUID.randomUUID().toString();
      }

   }

   public final String getInstallId() {
      synchronized (this.installIdLock) {
         // Created on first request under the same lock as resetInstallId, so two threads cannot
         // create different ids.
         if (this.installId == null) {
            this.installId = UUID.randomUUID().toString();
         }

         return this.installId;
      }
   }

   public final String getChannel() {
      return CommonUtils.isEmpty(null) ? this.channel : null;
   }

   public final String getUserId() {
      synchronized (this.userIdLock) {
         return this.userId;
      }
   }

   public final String getImei() {
      // Caches whatever getDeviceId returns. If collection is disabled on the first call, the
      // empty string is cached and returned even after collection is enabled again.
      return this.cachedImei != null ? this.cachedImei
            : (this.cachedImei = this.getDeviceId());
   }

   public final String getCustomTag() {
      synchronized (this) {
         return this.userTag;
      }
   }

   public final String getCustomData() {
      synchronized (this) {
         return this.customData;
      }
   }

   public final String getCpuInfo() {
      // Returns an empty string while collection is off, without caching, so a later call with
      // collection on still reads the value.
      if (!this.collectEnabled) {
         return "";
      } else {
         if (this.cpuInfo == null) {
            this.cpuInfo = DeviceInfo.readCpuInfo();
         }

         return this.cpuInfo;
      }
   }

   public final String getMemoryInfo() {
      if (!this.collectEnabled) {
         return "";
      } else {
         // The value is read again whenever the cached text lacks a decoded marker character. A
         // reading without that marker is retried on every call.
         if (this.memoryInfo == null || !this.memoryInfo.contains(decode(460, 461, 2531))) {
            this.memoryInfo = DeviceInfo.readMemoryInfo();
         }

         return this.memoryInfo;
      }
   }

   public final String getKernelInfo() {
      if (!this.collectEnabled) {
         return "";
      } else {
         if (this.osVersion == null) {
            this.osVersion = DeviceInfo.readKernelInfo();
         }

         return this.osVersion;
      }
   }

   public final String getDeviceId() {
      if (!this.collectEnabled) {
         return "";
      } else {
         // Cached only when collection is on.
         if (this.imei == null) {
            this.imei = DeviceInfo.getDeviceId(this.appContext);
         }

         return this.imei;
      }
   }

   public final long getAvailableMemory() {
      // Once positive, the value is never refreshed. getTotalMemory behaves the same way.
      if (this.availableMemory <= 0L) {
         this.availableMemory = DeviceInfo.getAvailableMemory();
      }

      return this.availableMemory;
   }

   public final long getTotalMemory() {
      if (this.totalMemory <= 0L) {
         this.totalMemory = DeviceInfo.getTotalMemory();
      }

      return this.totalMemory;
   }

   public final long getTotalStorage() {
      if (this.totalStorage <= 0L) {
         // Stays 0 when there is no external storage. Because 0 counts as unknown, the check runs
         // again on the next call.
         long size = 0L;
         if (DeviceInfo.hasExternalStorage()) {
            try {
               StatFs stats = new StatFs(Environment.getExternalStorageDirectory().getPath());
               // The cast happens before the multiply, so the product is computed as a long. For
               // example, 4096 bytes times 3,000,000 blocks is 12,288,000,000, beyond int range.
               size = (long) stats.getBlockSize() * stats.getBlockCount();
            } catch (Throwable e) {
               if (!LogUtils.logThrowable(e)) {
                  e.printStackTrace();
               }

               // -2 marks a failed read. Like every value at or below zero, it triggers a new
               // attempt on the next call.
               size = -2L;
            }
         }

         this.totalStorage = size;
      }

      return this.totalStorage;
   }

   public final String getMacAddress() {
      if (this.macAddress == null) {
         this.macAddress = DeviceInfo.getMacAddress(this.appContext, true);
      }

      return this.macAddress;
   }

   public final String getSharedPrefsSummary() {
      try {
         // Copies every entry from the decoded preferences file into prefsCache under prefsLock.
         // Each value is stored through toString.
         SharedPreferences prefs = this.appContext.getSharedPreferences(decode(469, 482, 8050), Context.MODE_PRIVATE);
         Map<String, ?> all = prefs.getAll();
         if (!all.isEmpty()) {
            synchronized (this.prefsLock) {
               for (Map.Entry<String, ?> entry : all.entrySet()) {
                  try {
                     // A null value throws in toString. The exception is caught per entry, so the
                     // other entries are still copied.
                     this.prefsCache.put(entry.getKey(), entry.getValue().toString());
                  } catch (Throwable e) {
                     LogUtils.logThrowable(e);
                  }
               }
            }
         }
      } catch (Throwable e) {
         LogUtils.logThrowable(e);
      }

      if (!this.prefsCache.isEmpty()) {
         StringBuilder builder = new StringBuilder();

         for (Map.Entry<String, String> entry : this.prefsCache.entrySet()) {
            // Each entry is written as a decoded opening character, the key, a decoded separator,
            // the value and a decoded two-character terminator.
            builder.append(decode(482, 483, 2663)).append(entry.getKey()).append(decode(483, 484, 904))
                  .append(entry.getValue()).append(decode(484, 486, 1606));
         }

         LogUtils.logDebug(decode(486, 499, 8559), builder.toString());
         // The summary is also stored as a custom entry under a decoded key.
         this.putCustomEntry(decode(499, 507, 5146), builder.toString());
         return builder.toString();
      } else {
         LogUtils.logDebug(decode(507, 524, 4979));
         // Returns null only when no entry has ever been cached.
         return null;
      }
   }

   public final String getCertificateInfo() {
      if (this.certInfo == null) {
         Context context = this.appContext;
         String targetPackage = PackageUtils.getPackageName(context);
         String result = null;
         // Any break out of this labeled block leaves result null. certInfo then stays null, and
         // the next call tries again.
         collect:
         {
            if (targetPackage != null) {
               PackageInfo packageInfo;
               try {
                  packageInfo = context.getPackageManager().getPackageInfo(targetPackage,
                        PackageManager.GET_SIGNATURES);
                  if (packageInfo == null) {
                     break collect;
                  }
               } catch (PackageManager.NameNotFoundException e) {
                  break collect;
               }

               Signature[] signatures = packageInfo.signatures;
               if (signatures != null && signatures.length != 0) {
                  // Only the first signature is examined.
                  byte[] certBytes = signatures[0].toByteArray();
                  String separator = decode(524, 525, 1540);
                  StringBuilder builder = new StringBuilder();
                  String fallback = decode(525, 532, 3112);
                  // Empty certificate bytes skip parsing, which leaves the builder empty and makes
                  // the result the fallback text.
                  if (certBytes != null && certBytes.length > 0) {
                     try {
                        // Uses the decoded certificate type. Each field below is written after a
                        // decoded label, and fields are separated by the decoded separator.
                        CertificateFactory factory = CertificateFactory.getInstance(decode(532, 537, 9597));
                        if (factory == null) {
                           break collect;
                        }

                        X509Certificate certificate = (X509Certificate) factory
                              .generateCertificate(new ByteArrayInputStream(certBytes));
                        if (certificate == null) {
                           break collect;
                        }

                        builder.append(decode(537, 544, 7997));
                        Principal issuer = certificate.getIssuerDN();
                        if (issuer != null) {
                           builder.append(issuer.toString());
                        } else {
                           builder.append(fallback);
                        }

                        builder.append(separator).append(decode(544, 557, 872));
                        BigInteger serialNumber = certificate.getSerialNumber();
                        if (issuer != null) {
                           builder.append(serialNumber.toString(16));
                        } else {
                           builder.append(fallback);
                        }

                        builder.append(separator).append(decode(557, 567, 7699));
                        Date notBefore = certificate.getNotBefore();
                        if (issuer != null) {
                           builder.append(notBefore.toString());
                        } else {
                           builder.append(fallback);
                        }

                        builder.append(separator).append(decode(567, 576, 2518));
                        Date notAfter = certificate.getNotAfter();
                        if (issuer != null) {
                           builder.append(notAfter.toString());
                        } else {
                           builder.append(fallback);
                        }

                        builder.append(separator).append(decode(576, 581, 4884));
                        // Hashes the encoded certificate with a decoded algorithm name and
                        // hex-encodes the digest. An empty result writes the fallback text.
                        String firstDigest = CommonUtils.toHex(MessageDigest.getInstance(decode(581, 585, 9739))
                              .digest(certificate.getEncoded()));
                        if (firstDigest != null && firstDigest.length() > 0) {
                           builder.append(firstDigest);
                        } else {
                           builder.append(fallback);
                        }

                        builder.append(separator).append(decode(585, 589, 8062));
                        // A second digest, using another decoded algorithm, with the same fallback
                        // rule.
                        String secondDigest = CommonUtils.toHex(MessageDigest.getInstance(decode(589, 592, 4704))
                              .digest(certificate.getEncoded()));
                        if (secondDigest != null && secondDigest.length() > 0) {
                           builder.append(secondDigest);
                        } else {
                           builder.append(fallback);
                        }
                     } catch (CertificateException e) {
                        if (!LogUtils.logThrowable(e)) {
                           e.printStackTrace();
                        }
                     } catch (Throwable e) {
                        if (!LogUtils.logThrowable(e)) {
                           e.printStackTrace();
                        }
                     }
                  }

                  // An empty builder yields the fallback text. Otherwise the gathered text is
                  // returned and cached.
                  result = builder.length() == 0 ? fallback : builder.toString();
               }
            }
         }

         this.certInfo = result;
      }

      return this.certInfo;
   }

   public final Map<String, PluginInfo> getObservers() {
      synchronized (this) {
      }
      return null;
   }

}
