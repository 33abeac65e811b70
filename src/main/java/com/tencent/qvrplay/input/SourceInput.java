/*
 * Holds one input source's name together with its button key codes and axis ids, copied from a
 * VRDevSourceKeyCode record. Every field starts as KEY_CODE_NONE, but construction overwrites all
 * of them with the record's values, so the sentinel remains only where the record itself carries
 * -1. The constructor is private, so instances come only from create, which looks the record up
 * through VRDevSourceKeyCodeManager. ZionInputMapper reads these fields to build its key map.
 */
package com.tencent.qvrplay.input;

import com.tencent.qvrplay.model.manager.VRDevSourceKeyCodeManager;
import com.tencent.qvrplay.protocol.qjce.VRDevSourceKeyCode;

import java.util.ArrayList;

public class SourceInput {
    /**
     * Marks a button or axis the source does not provide; ZionInputMapper skips any code equal to
     * this value.
     */
    public static final int KEY_CODE_NONE = -1;
    public String sourceName;

    public int keyCode_A = KEY_CODE_NONE;
    public int keyCode_B = KEY_CODE_NONE;
    public int keyCode_X = KEY_CODE_NONE;
    public int keyCode_Y = KEY_CODE_NONE;
    public int keyCode_DpadUp = KEY_CODE_NONE;
    public int keyCode_DpadDown = KEY_CODE_NONE;
    public int keyCode_DpadLeft = KEY_CODE_NONE;
    public int keyCode_DpadRight = KEY_CODE_NONE;
    public int keyCode_Start = KEY_CODE_NONE;
    public int keyCode_Back = KEY_CODE_NONE;
    public int keyCode_Menu = KEY_CODE_NONE;
    public int keyCode_Home = KEY_CODE_NONE;
    public int keyCode_LStick = KEY_CODE_NONE;
    public int keyCode_RStick = KEY_CODE_NONE;
    public int keyCode_LTrigger = KEY_CODE_NONE;
    public int keyCode_RTrigger = KEY_CODE_NONE;
    public int keyCode_LShoulder = KEY_CODE_NONE;
    public int keyCode_RShoulder = KEY_CODE_NONE;
    public int axis_LStick_X = KEY_CODE_NONE;
    public int axis_LStick_Y = KEY_CODE_NONE;
    public int axis_RStick_X = KEY_CODE_NONE;
    public int axis_RStick_Y = KEY_CODE_NONE;
    public int axis_LTrigger = KEY_CODE_NONE;
    public int axis_RTrigger = KEY_CODE_NONE;

    private SourceInput(String source, VRDevSourceKeyCode keyCode) {
        sourceName = source;
        applyKeyCodes(keyCode);
    }

    private void applyKeyCodes(VRDevSourceKeyCode keyCode) {
        keyCode_A = keyCode.iKeyCodeA;
        keyCode_B = keyCode.iKeyCodeB;
        keyCode_X = keyCode.iKeyCodeX;
        keyCode_Y = keyCode.iKeyCodeY;
        keyCode_DpadUp = keyCode.iKeyCodeDpadUp;
        keyCode_DpadDown = keyCode.iKeyCodeDpadDown;
        keyCode_DpadLeft = keyCode.iKeyCodeDpadLeft;
        keyCode_DpadRight = keyCode.iKeyCodeDpadRight;
        keyCode_Start = keyCode.iKeyCodeStart;
        keyCode_Back = keyCode.iKeyCodeBack;
        keyCode_Menu = keyCode.iKeyCodeMenu;
        keyCode_Home = keyCode.iKeyCodeHome;

        keyCode_LStick = keyCode.iKeyCodeLStick;
        keyCode_RStick = keyCode.iKeyCodeRStick;

        keyCode_LShoulder = keyCode.iKeyCodeLShoulder;
        keyCode_RShoulder = keyCode.iKeyCodeRShoulder;
        keyCode_LTrigger = keyCode.iKeyCodeLTrigger;
        keyCode_RTrigger = keyCode.iKeyCodeRTrigger;

        axis_LStick_X = keyCode.iAxisLStick_X;
        axis_LStick_Y = keyCode.iAxisLStick_Y;
        axis_RStick_X = keyCode.iAxisRStick_X;
        axis_RStick_Y = keyCode.iAxisRStick_Y;

        axis_LTrigger = keyCode.iAxisLTrigger;
        axis_RTrigger = keyCode.iAxisRTrigger;
    }

    /**
     * The match is a substring test on the record's vSourceName, so the query "pad" would match a
     * record named "gamepad". The first match in list order wins, and the stored sourceName is the
     * query string, not the record's full name.
     */
    public static SourceInput create(String source) {
        ArrayList<VRDevSourceKeyCode> sourceKeyCodes =
                VRDevSourceKeyCodeManager.getInstance().getKeyCodes();
        // A null list and an empty list both fall through to return null, as does a list where no
        // record matches.
        if (sourceKeyCodes != null) {
            for (VRDevSourceKeyCode keyCode
                    : sourceKeyCodes) {
                if (keyCode.vSourceName.contains(source)) {
                    return new SourceInput(source, keyCode);
                }
            }
        }
        return null;
    }
}
