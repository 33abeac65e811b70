package com.tencent.qbvr.extension.vrdevice;

/**
 * The optics of a VR viewer: the lenses' maximum fields of view (degrees), their spacing and
 * distances (meters), how the vertical distance is measured (alignment) and the radial distortion
 * coefficients. Filled from the server's qjce VRProfile, or with the default viewer's values.
 */
public final class VRProfile
{
    public VRProfile(float pFovLeft, float pFovTop, float pFovRight, float pFovBottom, float pInterLensDistance,
            float pVerticalDistance, float pScreenToLensDistance, int pAlignment, float pDistortionK1,
            float pDistortionK2, float pTrayToLensDistance)
    {
        this.fovLeft = pFovLeft;
        this.fovTop = pFovTop;
        this.fovRight = pFovRight;
        this.fovBottom = pFovBottom;
        this.interLensDistance = pInterLensDistance;
        this.verticalDistance = pVerticalDistance;
        this.screenToLensDistance = pScreenToLensDistance;
        this.alignment = pAlignment;
        this.distortionK1 = pDistortionK1;
        this.distortionK2 = pDistortionK2;
        this.trayToLensDistance = pTrayToLensDistance;
    }

    public float fovLeft;
    public float fovTop;
    public float fovRight;
    public float fovBottom;
    public float interLensDistance;
    public float verticalDistance;
    public float screenToLensDistance;
    public int alignment;
    public float distortionK1;
    public float distortionK2;
    public float trayToLensDistance;
}
