/*
 * Converts between byte arrays and JCE structures, and adds zlib inflation and encryption helpers
 * for the raw bytes. Decoders read tag 0, or tags 0 and 1 for the wrapper, with strings as UTF-8.
 * List decoders pass a one-element list holding a prototype so the stream knows the element type.
 * The decode methods, inflate and encodeList return null on null input or when the stream fails,
 * while encode and encodeWrapper let exceptions reach the caller. encodeWrapper and decodeWrapper
 * share one layout, code at tag 0 and items at tag 1, so bytes from one read back with the other.
 */
package com.tencent.qvrplay.utils;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.tencent.qvrplay.protocol.cache.Cryptor;
import com.tencent.qvrplay.protocol.cache.JceWrapper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public class JceUtils {

    /**
     * zlib解压缩算法
     *
     * @param data 压缩数据
     * @return 解压后的数据
     */
    public static byte[] inflate(byte[] data) {
        Inflater decompresser = new Inflater();
        // The compressed length is only a starting size; the stream grows as 1024-byte chunks are
        // written.
        ByteArrayOutputStream o = new ByteArrayOutputStream(data.length);
        try {
            byte[] buf = new byte[1024];
            decompresser.setInput(data);
            while (!decompresser.finished()) {
                int i = decompresser.inflate(buf);
                // A zero-byte result while more input or a preset dictionary is needed cannot
                // progress, because all input was already given, so the loop would spin forever;
                // it is treated as a broken stream.
                if (i == 0 && (decompresser.needsInput() || decompresser.needsDictionary())) {
                    throw new DataFormatException("incomplete zlib stream");
                }
                o.write(buf, 0, i);
            }
        } catch (DataFormatException e) {
            e.printStackTrace();
            // Corrupt or truncated data yields null instead of an exception, so callers must check
            // for null.
            return null;
        } finally {
            // end releases the Inflater's native memory, which is not freed otherwise until
            // garbage collection.
            decompresser.end();
            if (o != null) {
                try {
                    o.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
        // Closing a ByteArrayOutputStream has no effect, so its bytes can still be read after the
        // finally block.
        return o.toByteArray();
    }

    /**
     * 将二进制流解码为Jce对象列表
     * @param data 二进制流数据
     * @param clazz 要转换的Jce对象
     * @return 解码对对象集合
     */
    public static List<? extends JceStruct> decodeList(byte[] data, Class<? extends JceStruct> clazz) {
        if (data == null) {
            return null;
        }

        List<? extends JceStruct> ret = null;
        try {
            JceInputStream input = new JceInputStream(data);
            // The charset must match the one used when encoding, or strings decode wrongly.
            input.setServerEncoding("utf-8");
            List<JceStruct> param = new ArrayList<JceStruct>();
            // clazz needs an accessible no-argument constructor; otherwise the exception is caught
            // and null is returned.
            param.add(clazz.newInstance());
            ret = (List<? extends JceStruct>) input.read((Object) param, 0, false);
        } catch (Exception e) {
            // data is bad.
        }

        return ret;
    }

    /**
     * 将Jce对象列表编码为二进制流
     * @param list Jce对象列表
     * @return 二进制流数据
     */
    public static byte[] encodeList(List<? extends JceStruct> list) {
        if (list == null) {
            return null;
        }

        byte[] ret = null;
        try {
            JceOutputStream output = new JceOutputStream();
            output.setServerEncoding("utf-8");
            // Tag 0 matches the tag decodeList reads.
            output.write(list, 0);
            ret = output.toByteArray();
        } catch (Exception e) {
            // data is bad.
        }

        return ret;
    }

    /**
     * 将二进制流解码为Jce对象
     * @param data 二进制流数据
     * @param clazz 要转换的Jce对象
     * @return 解码对对象
     */
    public static JceStruct decode(byte[] data, Class<? extends JceStruct> clazz) {
        if (data == null) {
            return null;
        }

        JceStruct ret = null;
        try {
            JceInputStream input = new JceInputStream(data);
            input.setServerEncoding("utf-8");
            ret = clazz.newInstance();
            // Any Throwable, errors included, is caught and turned into null, so a half-filled
            // object is never returned.
            ret.readFrom(input);
        } catch (Throwable e) {
            // data is bad.
            ret = null;
        }

        return ret;
    }

    /**
     * 将Jce对象编码为二进制流
     * @param obj 要编码Jce对象
     * @return 二进制流数据
     */
    public static byte[] encode(JceStruct obj) {
        if (obj == null) {
            return null;
        }

        byte[] ret = null;
        // There is no try block, so an exception from writeTo reaches the caller.
        JceOutputStream output = new JceOutputStream();
        output.setServerEncoding("utf-8");
        obj.writeTo(output);
        ret = output.toByteArray();
        return ret;
    }

    /**
     * The wrapper parameter is the item type, used as the list prototype for tag 1.
     */
    public static JceWrapper decodeWrapper(byte[] data, Class<? extends JceStruct> wrapper) {
        if (data == null) {
            return null;
        }

        JceWrapper ret = null;
        try {
            JceInputStream input = new JceInputStream(data);
            input.setServerEncoding("utf-8");

            List<JceStruct> param = new ArrayList<JceStruct>();
            param.add(wrapper.newInstance());

            ret = new JceWrapper();
            // Tag 0 is read before tag 1, the order encodeWrapper writes them in.
            ret.code = input.read(0, 0, false);
            ret.items = (List<? extends JceStruct>) input.read((Object) param, 1, false);
        } catch (Exception e) {
            // data is bad.
            ret = null;
        }

        return ret;
    }

    public static byte[] encodeWrapper(JceWrapper wrapper) {
        // A wrapper without items gives null rather than bytes holding only the code.
        if (wrapper == null || wrapper.items == null) {
            return null;
        }

        byte[] ret = null;
        JceOutputStream output = new JceOutputStream();
        output.setServerEncoding("utf-8");
        output.write(wrapper.code, 0);
        output.write(wrapper.items, 1);
        ret = output.toByteArray();
        return ret;
    }

    public static byte[] encrypt(byte[] data, byte[] key) {
        // Each call builds a new Cryptor, so nothing held on the instance carries over between
        // calls.
        return new Cryptor().encrypt(data, key);
    }

    public static byte[] decrypt(byte[] data, byte[] key) {
        return new Cryptor().decryptWithPadding(data, key, 10);
    }

    /**
     * The A2 signature and its key in one JCE buffer: a2 at tag 0, key at tag 1.
     */
    public static byte[] packA2(byte[] a2, byte[] key) {
        JceOutputStream output = new JceOutputStream();
        // Null inputs are written as empty arrays so both tags are always present in the output.
        output.write(a2 != null ? a2 : new byte[0], 0);
        output.write(key != null ? key : new byte[0], 1);
        return output.toByteArray();
    }
}
