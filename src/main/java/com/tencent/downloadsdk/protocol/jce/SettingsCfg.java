/*
 * Encodes type at tag 0, which is required on read, revision at tag 1, and cfg at tag 2. cfg is
 * written only when it is non-null.
 */
package com.tencent.downloadsdk.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * One settings entry: its type (2: a DownloadSetting), revision and the encoded struct.
 */
public final class SettingsCfg extends JceStruct {
    /**
     * A template that tells the reader to decode tag 2 as a byte array.
     */
    static byte[] cache_cfg = new byte[]{0};

    public int type = 0;
    public long revision = 0;
    public byte[] cfg = null;

    public void writeTo(JceOutputStream os) {
        os.write(type, 0);
        os.write(revision, 1);
        if (cfg != null) {
            os.write(cfg, 2);
        }
    }

    public void readFrom(JceInputStream is) {
        type = is.read(type, 0, true);
        revision = is.read(revision, 1, false);
        cfg = is.read(cache_cfg, 2, false);
    }
}
