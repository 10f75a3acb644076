/*
 * Stand-in for the crash reporter's native layer, which needs its own native library and can't
 * be had here. It holds only what DeviceProfile calls: the latest value sent for each key, where a
 * caller can read it back, as the native side would keep it.
 */
package com.tencent.bugly.crashreport.crash.jni;

import com.torranix.CrashHandlerHolder;

import java.util.HashMap;
import java.util.Map;

public class NativeCrashHandler implements CrashHandlerHolder {
   /** The latest value sent for each key. */
   public final Map<Integer, String> values = new HashMap<>();

   public synchronized void a(int key, String value) {
      this.values.put(key, value);
   }
}
