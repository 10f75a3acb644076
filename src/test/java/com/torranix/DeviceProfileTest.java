/*
 * Robolectric tests of DeviceProfile. Each shapes the simulated app through shadows (package info,
 * meta-data, system properties, permissions, storage, Build) and then builds a fresh profile to
 * see what it reads. The profile is a static singleton and DeviceInfo caches properties in static
 * fields, so setUp clears both and newProfile drops the instance. Each arrangement must therefore
 * come before the newProfile call it should affect. Names the profile looks up are fetched through
 * hidden, so the tests use the same text as DeviceProfile without spelling it out.
 */
package com.torranix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.tencent.bugly.crashreport.crash.jni.NativeCrashHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DeviceProfileTest {
   private Application app;
   private PackageInfo packageInfo;

   @Before
   public void setUp() {
      // Otherwise the singleton would carry a profile built under an earlier test's arrangement.
      DeviceProfile.instance = null;
      DeviceInfo.cachedPrimaryProperty = null;
      DeviceInfo.cachedSecondaryProperty = null;
      this.app = RuntimeEnvironment.getApplication();
      // This is the PackageInfo that the package manager hands out, so changes to it show up in
      // the profile's later lookups.
      this.packageInfo = shadowOf(this.app.getPackageManager()).getInternalMutablePackageInfo(this.app.getPackageName());
   }

   /** A hidden string, read through DeviceProfile's own decode with the arguments of the line that uses it. */
   private static String hidden(int start, int end, int key) throws Exception {
      // decode is private, so it is made accessible; invoking it with a null receiver works
      // because it is static.
      Method decode = DeviceProfile.class.getDeclaredMethod("decode", int.class, int.class, int.class);
      decode.setAccessible(true);
      return (String) decode.invoke(null, start, end, key);
   }

   /** A new profile, built as an app builds it. */
   private DeviceProfile newProfile() {
      DeviceProfile.instance = null;
      return DeviceProfile.getInstance(this.app);
   }

   /** The names of a /proc file's lines, which stay while their values change. */
   private static List<String> lineNames(String text) {
      // For example, the line "MemTotal:  8000 kB" maps to "MemTotal".
      return Arrays.stream(text.split("\n")).map(line -> line.split(":")[0]).toList();
   }

   private static String hex(byte[] digest) {
      // Signum 1 reads the digest as a positive number, and the width pads leading zeros: a
      // 32-byte digest formats with "%064x", so a digest starting with 0x00 still gives 64 digits.
      return String.format("%0" + digest.length * 2 + "x", new BigInteger(1, digest));
   }

   @Test
   public void buildsProfileFromAppContext() throws Exception {
      this.packageInfo.versionName = "2.4.1";
      this.packageInfo.versionCode = 241;
      this.app.getApplicationInfo().nonLocalizedLabel = "Shop";
      // Before any context has been given, there is no instance.
      assertNull(DeviceProfile.getInstance());

      DeviceProfile profile = DeviceProfile.getInstance(this.app);
      assertSame(profile, DeviceProfile.getInstance());
      // A later null context returns the existing profile rather than replacing it.
      assertSame(profile, DeviceProfile.getInstance(null));
      assertEquals("2.4.1", profile.versionName);
      // The numeric versionCode 241 is kept as the text "241".
      assertEquals("241", profile.versionCode);
      assertEquals(this.app.getPackageName(), profile.packageName);
      assertEquals(Build.MODEL, profile.deviceModel);
      assertEquals("Shop", profile.appName);
      assertTrue(profile.systemVersion.endsWith(String.valueOf(Build.VERSION.SDK_INT)));
      assertEquals(Files.readString(Paths.get("/proc/sys/kernel/random/boot_id")).trim(), profile.bootId);
      // No database file exists yet. dbMissing is fixed when the profile is built, so the file
      // created below only shows in a newly built profile.
      assertTrue(profile.dbMissing);

      File database = this.app.getDatabasePath(hidden(181, 190, 2571));
      database.getParentFile().mkdirs();
      assertTrue(database.createNewFile());
      assertFalse(newProfile().dbMissing);

      // The constructor accepts a null context and leaves the context-derived fields null instead
      // of throwing.
      DeviceProfile empty = new DeviceProfile(null);
      assertNull(empty.packageName);
      assertNull(empty.preferences);
   }

   @Test
   public void readsAppMetaData() throws Exception {
      this.packageInfo.versionName = "1.0";
      Bundle metaData = new Bundle();
      // The channel text is split on commas and each part is trimmed: " alpha , beta,gamma " gives
      // [alpha, beta, gamma].
      metaData.putString(hidden(146, 159, 3250), " alpha , beta,gamma ");
      metaData.putString(hidden(159, 170, 2952), "store");
      metaData.putString(hidden(46, 63, 4859), "product-7");
      metaData.putString(hidden(63, 80, 1236), "3.0-meta");
      metaData.putString(hidden(98, 118, 2569), "nightly");
      // Stored as an int, while the other values are strings; the second half replaces it with
      // unparsable text.
      metaData.putInt(hidden(118, 136, 4236), 42);
      metaData.putString(hidden(136, 146, 3339), "r5");
      this.packageInfo.applicationInfo.metaData = metaData;

      DeviceProfile profile = newProfile();
      assertEquals(Arrays.asList("alpha", "beta", "gamma"), profile.channelList);
      assertEquals("store", profile.getChannel());
      // The channel is also recorded among the custom entries.
      assertTrue(profile.getCustomEntries().containsValue(profile.getChannel()));
      assertEquals("product-7", profile.productId);
      // The meta-data version takes over versionName, while the package's own "1.0" moves to
      // packageVersionName.
      assertEquals("3.0-meta", profile.versionName);
      assertEquals("1.0", profile.packageVersionName);
      assertEquals("nightly", profile.buildTag);
      assertEquals("r5", profile.releaseTag);

      // A number that does not parse stops the assignments after it.
      metaData.putString(hidden(118, 136, 4236), "forty-two");
      profile = newProfile();
      // buildTag is assigned before the failing number and survives; releaseTag keeps its default
      // of empty text, not null.
      assertEquals("nightly", profile.buildTag);
      assertEquals("", profile.releaseTag);
   }

   @Test
   public void keepsUserData() throws Exception {
      DeviceProfile profile = newProfile();
      // Without a user set, the user ID is a fixed string drawn from decode.
      assertEquals(hidden(9, 16, 10193), profile.getUserId());
      profile.setUserTag("vip");
      assertEquals("vip", profile.getCustomTag());
      profile.setUserExtra(null);
      // A null extra is stored as the text "null".
      assertEquals("null", profile.getCustomData());
   }

   @Test
   public void storesCustomEntriesAndReturnsCopies() {
      DeviceProfile profile = newProfile();
      // These start as null rather than empty maps.
      assertNull(profile.getCustomEntries());
      assertNull(profile.getTagsMap());
      assertNull(profile.getExtraInfo());

      profile.putCustomEntry("screen", "cart");
      // An empty key, a blank value and a null key are each dropped, so only the first entry
      // remains.
      profile.putCustomEntry("", "ignored");
      profile.putCustomEntry("ignored", " ");
      profile.putCustomEntry(null, "ignored");
      Map<String, String> entries = profile.getCustomEntries();
      assertEquals(Map.of("screen", "cart"), entries);
      // The getter returns a copy, so changing the returned map leaves the profile's entries
      // alone.
      entries.put("other", "value");
      assertEquals(Map.of("screen", "cart"), profile.getCustomEntries());

      // The getters copy these fields too, so clearing what they return leaves the fields' entries
      // in place.
      profile.tagsMap.put("tag", "1");
      profile.extraInfo.put("extra", "2");
      profile.getTagsMap().clear();
      profile.getExtraInfo().clear();
      assertEquals(Map.of("tag", "1"), profile.getTagsMap());
      assertEquals(Map.of("extra", "2"), profile.getExtraInfo());
   }

   @Test
   public void keepsInstallIdUntilReset() {
      DeviceProfile profile = newProfile();
      String first = profile.getInstallId();
      assertNotNull(first);
      assertEquals(first, profile.getInstallId());
      // After a reset, the next call produces a different ID.
      profile.resetInstallId();
      assertNotEquals(first, profile.getInstallId());
   }

   @Test
   public void readsIdentifiers() {
      Settings.Secure.putString(this.app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
      TelephonyManager telephony = (TelephonyManager) this.app.getSystemService(Context.TELEPHONY_SERVICE);
      shadowOf(telephony).setDeviceId("356938035643809");
      WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
      shadowOf(wifiInfo).setMacAddress("02:11:22:33:44:55");
      shadowOf((WifiManager) this.app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifiInfo);
      // An absent serial number is kept as the text null.
      assertEquals("null", newProfile().getHardwareId());
      // This override must come before newProfile, because the serial is read when the profile is
      // built, as the earlier profile's "null" shows.
      ShadowSystemProperties.override("ro.serialno", "SN-0042");

      DeviceProfile profile = newProfile();
      assertEquals("a1b2c3", profile.getAndroidId());
      assertEquals("SN-0042", profile.getHardwareId());
      // Neither permission has been granted yet, so both reads give null.
      assertNull(profile.getImei());
      assertNull(profile.getMacAddress());

      shadowOf(this.app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_WIFI_STATE);
      // The same profile now returns values, so these identifiers are read on each call rather
      // than at construction.
      assertEquals("356938035643809", profile.getImei());
      assertEquals("02:11:22:33:44:55", profile.getMacAddress());
   }

   @Test
   public void checksRootDebuggableAndEmulator() throws Exception {
      DeviceProfile plain = newProfile();
      assertFalse(plain.isRooted());
      assertFalse(plain.isDebuggable());
      assertFalse(plain.isEmulator());

      File su = File.createTempFile("su-", null);
      String listed = DeviceInfo.rootFilePaths[0];
      // Pointing the first root path at an existing file makes the root check find it. The static
      // array is restored in finally so that later tests see the real paths.
      DeviceInfo.rootFilePaths[0] = su.getPath();
      this.app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
      // The fingerprint contains "generic" and "sdk", both in DeviceInfo's emulator marks.
      ShadowBuild.setFingerprint("generic/sdk_gphone64/emu64:15/AE3A/1:userdebug/dev-keys");
      try {
         DeviceProfile flagged = newProfile();
         assertTrue(flagged.isRooted());
         assertTrue(flagged.isDebuggable());
         assertTrue(flagged.isEmulator());
      } finally {
         DeviceInfo.rootFilePaths[0] = listed;
         su.delete();
      }
   }

   @Test
   public void readsHardwareFacts() throws Exception {
      DeviceProfile profile = newProfile();
      // Only the line names are compared, since the values change between the two reads.
      assertEquals(lineNames(Files.readString(Paths.get("/proc/cpuinfo"))), lineNames(profile.getCpuInfo()));
      assertEquals(lineNames(Files.readString(Paths.get("/proc/meminfo"))), lineNames(profile.getMemoryInfo()));
      assertEquals(Files.readString(Paths.get("/proc/version")), profile.getKernelInfo());
      assertTrue(profile.getTotalMemory() > 0);
      assertTrue(profile.getAvailableMemory() > 0);
      assertTrue(profile.getAvailableMemory() <= profile.getTotalMemory());

      DeviceProfile disabled = newProfile();
      // With collection turned off, the text getters return empty text instead of reading /proc.
      disabled.collectEnabled = false;
      assertEquals("", disabled.getCpuInfo());
      assertEquals("", disabled.getMemoryInfo());
      assertEquals("", disabled.getKernelInfo());

      // Registers 1,000,000 blocks, with 10 free and 10 available, for the external storage
      // directory.
      ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1_000_000, 10, 10);
      ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
      // With storage removed the total is 0 even though stats exist, so the mounted state is
      // checked before the stats are read.
      assertEquals(0L, profile.getTotalStorage());
      ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
      // The total is block size times block count, so ShadowStatFs.BLOCK_SIZE * 1,000,000.
      assertEquals(ShadowStatFs.BLOCK_SIZE * 1_000_000L, profile.getTotalStorage());
   }

   @Test
   public void describesSystemProperties() throws Exception {
      // These overrides take effect only because setUp cleared DeviceInfo's cached values; a
      // cached value would hide them.
      ShadowSystemProperties.override(hidden(346, 355, 8396), "first-value");
      ShadowSystemProperties.override(hidden(357, 370, 2856), "4242");
      String prefix = hidden(387, 397, 5586);
      // Takes the text after a prefix on the first matching line of a file, trimmed. The system
      // info is expected to end with this text after two fixed pieces.
      String tracer = Files.readAllLines(Paths.get(hidden(370, 387, 1726))).stream()
            .filter(line -> line.startsWith(prefix)).findFirst().get().substring(prefix.length()).trim();

      String info = newProfile().getSystemInfo();
      assertTrue(info.contains("first-value"));
      assertTrue(info.contains("4242"));
      assertTrue(info.endsWith(hidden(397, 407, 2580) + hidden(356, 357, 2126) + tracer));
   }

   @Test
   public void summarisesSharedPreferences() throws Exception {
      DeviceProfile profile = newProfile();
      // While no preferences file exists under that name, the summary is null.
      assertNull(profile.getSharedPrefsSummary());

      // commit writes synchronously, so the next summary already sees both values.
      this.app.getSharedPreferences(hidden(469, 482, 8050), 0).edit().putString("theme", "dark").putInt("launches", 7)
            .commit();
      String summary = profile.getSharedPrefsSummary();
      assertTrue(summary.contains("theme") && summary.contains("dark"));
      assertTrue(summary.contains("launches") && summary.contains("7"));
      // The summary is also recorded as a custom entry.
      assertTrue(profile.getCustomEntries().containsValue(summary));
   }

   @Test
   public void describesSigningCertificate() throws Exception {
      // The package has no signatures yet, so there is nothing to describe.
      assertNull(newProfile().getCertificateInfo());

      byte[] der = getClass().getResourceAsStream("/signer.der").readAllBytes();
      // The certificate is set on the PackageInfo the profile reads, and the test parses the same
      // DER bytes itself to know the expected values.
      this.packageInfo.signatures = new Signature[]{new Signature(der)};
      X509Certificate certificate = (X509Certificate) CertificateFactory.getInstance(hidden(532, 537, 9597))
            .generateCertificate(new ByteArrayInputStream(der));

      String info = newProfile().getCertificateInfo();
      // The info is expected to hold the issuer DN, the serial number in hex and two digests of
      // the DER bytes; the hex helper pads each digest to its full width.
      assertTrue(info.contains(certificate.getIssuerDN().toString()));
      assertTrue(info.contains(certificate.getSerialNumber().toString(16)));
      assertTrue(info.contains(hex(MessageDigest.getInstance(hidden(581, 585, 9739)).digest(der))));
      assertTrue(info.contains(hex(MessageDigest.getInstance(hidden(589, 592, 4704)).digest(der))));
   }

   @Test
   public void tellsNativeHandlerWhetherEnabled() throws Exception {
      DeviceProfile profile = newProfile();
      // With no crash handler set, the flag is still recorded.
      profile.setNativeEnabled(false);
      assertFalse(profile.nativeEnabled);

      NativeCrashHandler handler = new NativeCrashHandler();
      profile.crashHandler = handler;
      profile.setNativeEnabled(true);
      // With a handler set, the profile sends it a value under key 14; the stub keeps the latest
      // value for each key, which makes it readable here.
      assertEquals(hidden(337, 341, 1883), handler.values.get(14));
      assertTrue(profile.nativeEnabled);
      profile.setNativeEnabled(false);
      assertEquals(hidden(341, 346, 2623), handler.values.get(14));
   }
}
