package com.tencent.downloadsdk.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * The envelope of a settings-server call: the request struct's name and its encoded body.
 */
public final class Request extends JceStruct {
    static byte[] cache_body = new byte[]{0};

    public String funcName = "";
    public byte[] body = null;

    public void writeTo(JceOutputStream os) {
        os.write(funcName, 0);
        if (body != null) {
            os.write(body, 1);
        }
    }

    public void readFrom(JceInputStream is) {
        funcName = is.readString(0, true);
        body = is.read(cache_body, 1, false);
    }
}
