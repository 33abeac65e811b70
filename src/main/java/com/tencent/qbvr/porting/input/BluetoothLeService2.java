package com.tencent.qbvr.porting.input;

import android.annotation.SuppressLint;

/**
 * 目前这个版本的类和BluetoothLeServiceCopy基本一致
 */
@SuppressLint("NewApi")
public class BluetoothLeService2 extends BluetoothLeServiceCopy {

}
