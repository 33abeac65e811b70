package com.tencent.downloadsdk.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Asks for the settings of one type (2: download settings) newer than revision.
 */
public final class GetSettingsRequest extends JceStruct {
    public int type = 0;
    public long revision = 0;

    public void writeTo(JceOutputStream os) {
        os.write(type, 0);
        os.write(revision, 1);
    }

    public void readFrom(JceInputStream is) {
        type = is.read(type, 0, true);
        revision = is.read(revision, 1, false);
    }
}
