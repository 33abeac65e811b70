/*
 * Mutable VRManufacturer reference so a call can return one through an argument.
 */
package com.tencent.qvrplay.protocol.qjce;

public final class VRManufacturerHolder {

    public VRManufacturer value;

    public VRManufacturerHolder() {
    }

    public VRManufacturerHolder(VRManufacturer manufacturer) {
        value = manufacturer;
    }

}
