package com.tencent.downloadsdk.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * The envelope of a settings-server answer: a result code and the encoded response struct.
 */
public final class Response extends JceStruct {
    static byte[] cache_body = new byte[]{0};

    public int ret = 0;
    public byte[] body = null;

    public void writeTo(JceOutputStream os) {
        os.write(ret, 0);
        if (body != null) {
            os.write(body, 1);
        }
    }

    public void readFrom(JceInputStream is) {
        ret = is.read(ret, 0, true);
        body = is.read(cache_body, 1, false);
    }
}
