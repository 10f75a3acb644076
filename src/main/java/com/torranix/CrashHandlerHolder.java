package com.torranix;

/**
 * The type of DeviceProfile.crashHandler. The native crash handler implements it.
 */
public interface CrashHandlerHolder {
}
