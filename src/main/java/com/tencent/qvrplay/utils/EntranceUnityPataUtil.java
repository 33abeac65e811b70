package com.tencent.qvrplay.utils;

import com.google.gson.Gson;
import com.tencent.qvrplay.model.bean.EntranceUnityParaInfo;

/**
 * Builds the "entrance_unity_para" string that tells the Unity front end which scene, prefab and
 * item to open: the Gson JSON of an EntranceUnityParaInfo, parsed back by ZionGenericVRActivity.
 */
public class EntranceUnityPataUtil {

    private static EntranceUnityPataUtil instance;

    private final Gson gson = new Gson();

    public static synchronized EntranceUnityPataUtil getInstance() {
        if (instance == null) {
            instance = new EntranceUnityPataUtil();
        }
        return instance;
    }

    public String buildEntrancePara(int sceneType, int prefabsType, int valueId) {
        return gson.toJson(new EntranceUnityParaInfo(sceneType, prefabsType, valueId));
    }
}
