/*
 * Holds three integers, a scene type, a prefab type and a value id, in a serializable bean that
 * can be passed whole. The constructor sets each field, and each field can be read or replaced
 * through its own getter and setter.
 */
package com.tencent.qvrplay.model.bean;

import java.io.Serializable;

public class EntranceUnityParaInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private int mUnitySceneType;
    private int mUnityPrefabsType;
    private int mUnityValueId;

    /**
     * The third argument, baseId, becomes the value id that getUnityValueId returns.
     */
    public EntranceUnityParaInfo(int sceneType, int prefType, int baseId) {
        this.mUnitySceneType = sceneType;
        this.mUnityPrefabsType = prefType;
        this.mUnityValueId = baseId;
    }

    public int getUnitySceneType() {
        return this.mUnitySceneType;
    }

    public void setUnitySceneType(int sceneType) {
        this.mUnitySceneType = sceneType;
    }

    public int getUnityPrefabsType() {
        return this.mUnityPrefabsType;
    }

    public void setUnityPrefabsType(int prefType) {
        this.mUnityPrefabsType = prefType;
    }


    public int getUnityValueId() {
        return this.mUnityValueId;
    }

    public void setUnityValueId(int baseId) {
        this.mUnityValueId = baseId;
    }


}
