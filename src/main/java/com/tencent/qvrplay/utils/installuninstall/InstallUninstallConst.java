package com.tencent.qvrplay.utils.installuninstall;

/**
 * Declares no fields or methods, so this class holds no state or constants.
 */
public class InstallUninstallConst {

}
