/*
 * Drives the library as an app would under Robolectric and prints each DeviceProfile result
 * instead of asserting it. It shows the values on a simulated device. The profile has to be built
 * from a context before the user setters and readers are used.
 */
package com.torranix;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * What an app does with the library: build the profile from its context, tag the user and print
 * the facts a crash report would carry. Run it with `mvn -q test -Dtest=DeviceProfileExample`.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceProfileExample {
   @Test
   public void printProfile() {
      Context context = RuntimeEnvironment.getApplication();
      // getInstance with a context must come first; DeviceProfileTest shows that getInstance()
      // without one returns null until then.
      DeviceProfile profile = DeviceProfile.getInstance(context);
      profile.setUserTag("beta-tester");
      profile.setUserExtra("cart=3 items");
      profile.putCustomEntry("screen", "checkout");

      // The same ID comes back on later calls until resetInstallId is called, as
      // keepsInstallIdUntilReset checks.
      System.out.println("install id:       " + profile.getInstallId());
      System.out.println("system version:   " + profile.systemVersion);
      // The boot ID and the /proc text below come from the machine that runs the test, since
      // Robolectric runs on the JVM and DeviceProfileTest compares them with that machine's files.
      System.out.println("boot id:          " + profile.bootId);
      System.out.println("cpu:              " + profile.getCpuInfo());
      System.out.println("memory:           " + profile.getMemoryInfo());
      System.out.println("kernel:           " + profile.getKernelInfo());
      System.out.println("total memory:     " + profile.getTotalMemory());
      System.out.println("available memory: " + profile.getAvailableMemory());
      System.out.println("storage:          " + profile.getTotalStorage());
      System.out.println("system info:      " + profile.getSystemInfo());
      System.out.println("rooted:           " + profile.isRooted());
      System.out.println("emulator:         " + profile.isEmulator());
      System.out.println("debuggable:       " + profile.isDebuggable());
      // These return what setUserTag and setUserExtra stored above, as keepsUserData checks.
      System.out.println("user tag, extra:  " + profile.getCustomTag() + ", " + profile.getCustomData());
      System.out.println("custom entries:   " + profile.getCustomEntries());
   }
}
