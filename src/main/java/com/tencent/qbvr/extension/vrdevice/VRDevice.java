package com.tencent.qbvr.extension.vrdevice;

/**
 * VR设备对象
 */
public final class VRDevice
{
    /**
     * 默认构造函数
     */
    public VRDevice()
    {
        // Defaults leave both profiles null, so callers must check them before use. The name is
        // empty, not null.
        name = "";
        type = 0;
        profile = null;
        screenProfile = null;
    }

    /**
     * 构造函数
     * @param pName 设备的名称
     * @param pType 设备的类型
     * @param pProfile 设备的参数信息
     * @param pScreenProfile 设备的屏幕参数信息
     */
    public VRDevice(String pName, int pType, VRProfile pProfile, VRScreenProfile pScreenProfile)
    {
        // References are stored as given, and a null profile or screen profile is accepted.
        this.name = pName;
        this.type = pType;
        this.profile = pProfile;
        this.screenProfile = pScreenProfile;
    }
    
    /**
     * 设备的名称
     */
    public String name;

    /**
     * 获取设备的名称
     * @return 设备的名称
     */
    public String getName()
    {
        return this.name;
    }

    /**
     * 设置设备的名称
     * @param pName 设备的名称
     */
    public void setName(String pName)
    {
        // VRDeviceManager keys its map by the name at add time, so renaming an added device does
        // not change which name finds it.
        this.name = pName;
    }
    
    /**
     * 设备的类型
     */
    public int type;

    /**
     * 获取设备的类型
     * @return 设备的类型
     */
    public int getType()
    {
        return this.type;
    }

    /**
     * 设置设备的类型
     * @param pType 设备的类型
     */
    public void setType(int pType)
    {
        this.type = pType;
    }
    
    /**
     * 设备的参数信息
     */
    public VRProfile profile;

    /**
     * 获取设备的参数信息
     * @return 设备的参数信息
     */
    public VRProfile getProfile()
    {
        return this.profile;
    }

    /**
     * 设置设备的参数信息
     * @param pProfile 设备的参数信息
     */
    public void setProfile(VRProfile pProfile)
    {
        this.profile = pProfile;
    }
    
    /**
     * 设备的屏幕参数信息
     */
    public VRScreenProfile screenProfile;

    /**
     * 获取设备的屏幕参数信息
     * @return 设备的屏幕参数信息
     */
    public VRScreenProfile getScreenProfile()
    {
        return this.screenProfile;
    }

    /**
     * 设置设备的屏幕参数信息
     * @param pScreenProfile 设备的屏幕参数信息
     */
    public void setScreenProfile(VRScreenProfile pScreenProfile)
    {
        this.screenProfile = pScreenProfile;
    }
}
