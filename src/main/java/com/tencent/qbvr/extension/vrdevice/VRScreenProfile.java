package com.tencent.qbvr.extension.vrdevice;

/**
 * VR设备屏幕的参数信息
 */
public final class VRScreenProfile
{
    /**
     * 默认构造函数
     */
    public VRScreenProfile()
    {
        // All three values are zero until set.
        screenWidth = 0;
        screenHeight = 0;
        screenDepth = 0;
    }
    
    /**
     * 构造函数
     * @param pScreenWidth 屏幕宽度
     * @param pScreenHeight 屏幕高度
     * @param pScreenDepth 屏幕Z深度
     */
    public VRScreenProfile(float pScreenWidth, float pScreenHeight, float pScreenDepth)
    {
        // Values are stored as given; nothing here checks for zero or negative sizes.
        this.screenWidth = pScreenWidth;
        this.screenHeight = pScreenHeight;
        this.screenDepth = pScreenDepth;
    }
    
    /**
     * 屏幕宽度
     */
    public float screenWidth;

    /**
     * 获取屏幕宽度
     * @return 屏幕宽度
     */
    public float getScreenWidth()
    {
        return this.screenWidth;
    }

    /**
     * 设置屏幕宽度
     * @param pScreenWidth 屏幕宽度
     */
    public void setScreenWidth(float pScreenWidth)
    {
        // The fields are also public, so direct writes bypass these setters.
        this.screenWidth = pScreenWidth;
    }
    
    /**
     * 屏幕高度
     */
    public float screenHeight;

    /**
     * 获取屏幕高度
     * @return 屏幕高度
     */
    public float getScreenHeight()
    {
        return this.screenHeight;
    }

    /**
     * 设置屏幕高度
     * @param pScreenHeight 屏幕高度
     */
    public void setScreenHeight(float pScreenHeight)
    {
        this.screenHeight = pScreenHeight;
    }
    
    /**
     * 屏幕的Z轴深度
     */
    public float screenDepth;

    /**
     * 获取屏幕Z轴深度
     * @return 屏幕的Z轴深度
     */
    public float getScreenDepth()
    {
        return this.screenDepth;
    }

    /**
     * 设置屏幕Z轴深度
     * @param pScreenDepth 屏幕的Z轴深度
     */
    public void setScreenDepth(float pScreenDepth)
    {
        this.screenDepth = pScreenDepth;
    }
}
