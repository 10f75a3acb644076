package com.torranix;

/**
 * The value type of the maps that DeviceProfile.getListeners and getObservers return.
 */
public class PluginInfo {
}
