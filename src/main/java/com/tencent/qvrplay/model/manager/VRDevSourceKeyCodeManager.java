/*
 * Holds one shared list of device source key codes. requestKeyCodes starts the engine, the engine
 * answers through onVRDevSourceKeyCodeLoaded, and getKeyCodes returns what was stored. The list
 * stays null until a non-null response arrives, so callers must request first and handle null.
 */
package com.tencent.qvrplay.model.manager;

import com.tencent.qvrplay.presenter.module.VRDevSourceKeyCodeEngine;
import com.tencent.qvrplay.presenter.module.callback.VRDevSourceKeyCodeCallBack;
import com.tencent.qvrplay.protocol.qjce.GetVRDevSourceKeyCodeRsp;
import com.tencent.qvrplay.protocol.qjce.VRDevSourceKeyCode;

import java.util.ArrayList;

public class VRDevSourceKeyCodeManager implements VRDevSourceKeyCodeCallBack {

    private static final String TAG = "VRDevSourceKeyCodeManager";
    private VRDevSourceKeyCodeEngine engine;
    private ArrayList<VRDevSourceKeyCode> keyCodes;
    private static VRDevSourceKeyCodeManager instance;

    private VRDevSourceKeyCodeManager(){
        engine = new VRDevSourceKeyCodeEngine();
        engine.addCallback(this);
    }

    /**
     * Synchronized so that concurrent first calls build only one manager and register only one
     * callback on its engine.
     */
    public static synchronized VRDevSourceKeyCodeManager getInstance() {
        if (null == instance) {
            instance = new VRDevSourceKeyCodeManager();
        }
        return instance;
    }

    public void requestKeyCodes(){
        engine.init();
    }

    @Override
    public void onVRDevSourceKeyCodeLoaded(int seqno, GetVRDevSourceKeyCodeRsp rsp) {
        // A null response keeps the previous list rather than clearing it.
        if (rsp != null) {
            this.keyCodes = rsp.getVSourceKeyCode();
        }
    }

    public ArrayList<VRDevSourceKeyCode> getKeyCodes() {
        return keyCodes;
    }
}
