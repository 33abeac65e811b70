package com.tencent.qvrplay.model.bean;

import com.tencent.qvrplay.protocol.qjce.VRManufacturer;

/**
 * Holds a manufacturer's display data together with its VRManufacturer record and a selected flag.
 */
public class ManufacturerSortInfo {
    public String title;
    public String key;
    public String logoUrl;
    public VRManufacturer manufacturer;
    public boolean selected;

    public boolean isValid() {
        // Valid means both logoUrl and manufacturer are set; title and key may still be null.
        return logoUrl != null && manufacturer != null;
    }
}
