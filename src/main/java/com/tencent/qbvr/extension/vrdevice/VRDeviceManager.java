/*
 * Keeps a process-wide registry of VR devices and one chosen current device, both reached through
 * the lazily created singleton from getInstance. Devices are held twice: in an ordered list for
 * enumeration and in a name-keyed map for lookup. addDevice is the only place that fills both. A
 * caller must call setCurrentDevice with a registered name before getCurrentDevice, which
 * otherwise throws.
 */
package com.tencent.qbvr.extension.vrdevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * VR设备管理器
 */
public class VRDeviceManager
{
    private static VRDeviceManager instance;

    private VRDeviceManager()
    {
        this.devices = new ArrayList<VRDevice>();
        this.deviceMap = new HashMap<String, VRDevice>();
    }

    /**
     * 获取设备管理器的单例
     * @return 设备管理器
     */
    public static VRDeviceManager getInstance()
    {
        if (instance == null) {
            instance = new VRDeviceManager();
        }
        return instance;
    }

    /**
     * 默认设备名称
     */
    private final String defaultDeviceName = "PreviewDefaultDevice";

    /**
     * The list keeps duplicates while the map keeps only the last device per name, so two devices
     * both named "A" give getDevices a size of 2 but make getDevice("A") return the second one.
     */
    public void addDevice(VRDevice device)
    {
        this.devices.add(device);
        this.deviceMap.put(device.getName(), device);
    }

    /**
     * Returns the internal list itself, so changes made through it skip deviceMap.
     */
    public List<VRDevice> getDevices()
    {
        return devices;
    }

    public VRDevice getDevice(String pName)
    {
        return deviceMap.get(pName);
    }

    /**
     * An unregistered name stores null here, which makes the next getCurrentDevice throw.
     */
    public void setCurrentDevice(String pName)
    {
        this.currentDevice = deviceMap.get(pName);
    }

    public VRDevice getCurrentDevice()
    {
        if (currentDevice == null) {
            throw new RuntimeException("current device is not set");
        }
        return this.currentDevice;
    }

    /**
     * 创建默认的预览设备
     * @return 默认设备
     */
    public VRDevice createDefaultDevice()
    {
        float xDpm = 40.0f;
        float yDpm = 40.0f;
        float fL = 40.0f;
        float fR = 40.0f;
        float lensOffset = 0.06f;
        float refresh = 0.035f;
        float frameW = 0.042f;
        int screenTile = 1;
        float borderL = 0.441f;
        float borderR = 0.156f;
        float borderTop = 0.0f;

        // Values are passed by position to VRProfile's constructor, so reordering the arguments
        // changes which parameter each value lands in.
        VRProfile vrProfile = new VRProfile(xDpm, yDpm, fL, fR, lensOffset, refresh, frameW, screenTile, borderL, borderR, borderTop);
        // The device is built but not registered, so getDevice("PreviewDefaultDevice") stays null
        // until it is passed to addDevice.
        VRDevice defaultVRDevice = new VRDevice(defaultDeviceName, 0, vrProfile, null);
        return defaultVRDevice;
    }

    private List<VRDevice> devices;
    private Map<String, VRDevice> deviceMap;
    private VRDevice currentDevice;
}
