package com.tencent.downloadsdk.protocol;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.tencent.downloadsdk.protocol.jce.Request;
import com.tencent.downloadsdk.protocol.jce.Response;

/**
 * Packs a request struct for the settings server and unpacks its answer. The answer to
 * XxxRequest is an XxxResponse in the same package.
 */
public class ProtocolPackage {

    public static Request buildRequest(JceStruct struct) {
        Request request = new Request();
        request.funcName = struct.getClass().getSimpleName();
        request.body = toBytes(struct);
        return request;
    }

    public static byte[] encodeRequest(Request request) {
        return toBytes(request);
    }

    /** Null when the bytes are no Response. */
    public static Response parseResponse(byte[] data) {
        return fromBytes(data, Response.class);
    }

    /** The response struct that answers request, decoded from body; null when it cannot be. */
    public static JceStruct decodeStruct(JceStruct request, byte[] body) {
        try {
            String name = request.getClass().getName().replaceAll("Request$", "Response");
            return fromBytes(body, Class.forName(name).asSubclass(JceStruct.class));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static <T extends JceStruct> T fromBytes(byte[] data, Class<T> type) {
        if (data == null) {
            return null;
        }
        try {
            T struct = type.newInstance();
            JceInputStream is = new JceInputStream(data);
            is.setServerEncoding("UTF-8");
            struct.readFrom(is);
            return struct;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static byte[] toBytes(JceStruct struct) {
        JceOutputStream os = new JceOutputStream();
        os.setServerEncoding("UTF-8");
        struct.writeTo(os);
        return os.toByteArray();
    }
}
