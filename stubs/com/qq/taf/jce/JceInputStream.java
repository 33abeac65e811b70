/*
 * Stand-in for the JCE runtime's reader (com.qq.taf.jce), written from its callers: it reads what
 * JceOutputStream writes. A field is looked up by its tag from the current position on (fields
 * stand in rising tag order; unknown ones are skipped); a missing optional field gives back the
 * value passed in for numbers and null otherwise, a missing required one throws. Lists and maps
 * are read after the prototype the struct passes (its first element or entry gives the types).
 */
package com.qq.taf.jce;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.qq.taf.jce.JceOutputStream.*;

public class JceInputStream {

    private final byte[] buf;
    private int pos;
    private String encoding = "UTF-8";
    private int headTag;
    private int headType;

    public JceInputStream(byte[] data) {
        this.buf = data;
    }

    public void setServerEncoding(String encoding) {
        this.encoding = encoding;
    }

    /** Reads a head at the current position; returns its length in bytes. */
    private int peekHead() {
        int b = buf[pos] & 0xFF;
        headType = b & 0x0F;
        headTag = b >> 4;
        if (headTag == 15) {
            headTag = buf[pos + 1] & 0xFF;
            return 2;
        }
        return 1;
    }

    private void readHead() {
        pos += peekHead();
    }

    private long raw(int bytes) {
        long v = 0;
        for (int i = 0; i < bytes; i++) {
            v = (v << 8) | (buf[pos++] & 0xFF);
        }
        return v;
    }

    /** Moves to the field with this tag and reads its head; false if the struct has none. */
    private boolean skipToTag(int tag) {
        while (pos < buf.length) {
            int len = peekHead();
            if (headType == STRUCT_END || headTag > tag) {
                return false;
            }
            pos += len;
            if (headTag == tag) {
                return true;
            }
            skipField(headType);
        }
        return false;
    }

    private boolean find(int tag, boolean required) {
        if (skipToTag(tag)) {
            return true;
        }
        if (required) {
            throw new JceDecodeException("required field " + tag + " is missing");
        }
        return false;
    }

    private void skipField(int type) {
        switch (type) {
            case BYTE: pos += 1; break;
            case SHORT: pos += 2; break;
            case INT: case FLOAT: pos += 4; break;
            case LONG: case DOUBLE: pos += 8; break;
            case STRING1: pos += 1 + (buf[pos] & 0xFF); break;
            case STRING4: pos += 4 + (int) raw(4); break;
            case MAP: case LIST: {
                int n = read(0, 0, true) * (type == MAP ? 2 : 1);
                for (int i = 0; i < n; i++) {
                    readHead();
                    skipField(headType);
                }
                break;
            }
            case SIMPLE_LIST: {
                readHead();
                pos += read(0, 0, true);
                break;
            }
            case STRUCT_BEGIN: skipToStructEnd(); break;
            case STRUCT_END: case ZERO: break;
            default: throw new JceDecodeException("bad type " + type);
        }
    }

    private void skipToStructEnd() {
        while (true) {
            readHead();
            if (headType == STRUCT_END) {
                return;
            }
            skipField(headType);
        }
    }

    private long readIntegral(long v, int tag, boolean required, int widest) {
        if (!find(tag, required)) {
            return v;
        }
        switch (headType) {
            case ZERO: return 0;
            case BYTE: return buf[pos++];
            case SHORT: if (widest >= SHORT) return (short) raw(2); break;
            case INT: if (widest >= INT) return (int) raw(4); break;
            case LONG: if (widest >= LONG) return raw(8); break;
        }
        throw new JceDecodeException("type mismatch at tag " + tag);
    }

    public boolean read(boolean v, int tag, boolean required) {
        return readIntegral(v ? 1 : 0, tag, required, BYTE) != 0;
    }

    public byte read(byte v, int tag, boolean required) {
        return (byte) readIntegral(v, tag, required, BYTE);
    }

    public short read(short v, int tag, boolean required) {
        return (short) readIntegral(v, tag, required, SHORT);
    }

    public int read(int v, int tag, boolean required) {
        return (int) readIntegral(v, tag, required, INT);
    }

    public long read(long v, int tag, boolean required) {
        return readIntegral(v, tag, required, LONG);
    }

    public float read(float v, int tag, boolean required) {
        if (!find(tag, required)) {
            return v;
        }
        if (headType == ZERO) {
            return 0;
        }
        if (headType != FLOAT) {
            throw new JceDecodeException("type mismatch at tag " + tag);
        }
        return Float.intBitsToFloat((int) raw(4));
    }

    public String readString(int tag, boolean required) {
        if (!find(tag, required)) {
            return null;
        }
        int len;
        if (headType == STRING1) {
            len = buf[pos++] & 0xFF;
        } else if (headType == STRING4) {
            len = (int) raw(4);
        } else {
            throw new JceDecodeException("type mismatch at tag " + tag);
        }
        pos += len;
        try {
            return new String(buf, pos - len, len, encoding);
        } catch (UnsupportedEncodingException e) {
            return new String(buf, pos - len, len);
        }
    }

    public String read(String v, int tag, boolean required) {
        String s = readString(tag, required);
        return s == null ? v : s;
    }

    public byte[] read(byte[] v, int tag, boolean required) {
        if (!find(tag, required)) {
            return null;
        }
        if (headType == SIMPLE_LIST) {
            readHead();
            int n = read(0, 0, true);
            byte[] b = new byte[n];
            System.arraycopy(buf, pos, b, 0, n);
            pos += n;
            return b;
        }
        if (headType == LIST) {
            int n = read(0, 0, true);
            byte[] b = new byte[n];
            for (int i = 0; i < n; i++) {
                b[i] = read(b[0], 0, true);
            }
            return b;
        }
        throw new JceDecodeException("type mismatch at tag " + tag);
    }

    public JceStruct read(JceStruct proto, int tag, boolean required) {
        if (!find(tag, required)) {
            return null;
        }
        if (headType != STRUCT_BEGIN) {
            throw new JceDecodeException("type mismatch at tag " + tag);
        }
        JceStruct s;
        try {
            s = proto.getClass().newInstance();
        } catch (Exception e) {
            throw new JceDecodeException("cannot create " + proto.getClass());
        }
        s.readFrom(this);
        skipToStructEnd();
        return s;
    }

    /** Reads a value of the prototype's type: a boxed number, String, byte[], struct, list or map. */
    public Object read(Object proto, int tag, boolean required) {
        if (proto instanceof Byte) {
            return !skipToTagKeep(tag, required) ? null : read((byte) 0, tag, true);
        } else if (proto instanceof Boolean) {
            return !skipToTagKeep(tag, required) ? null : read(false, tag, true);
        } else if (proto instanceof Short) {
            return !skipToTagKeep(tag, required) ? null : read((short) 0, tag, true);
        } else if (proto instanceof Integer) {
            return !skipToTagKeep(tag, required) ? null : read(0, tag, true);
        } else if (proto instanceof Long) {
            return !skipToTagKeep(tag, required) ? null : read(0L, tag, true);
        } else if (proto instanceof Float) {
            return !skipToTagKeep(tag, required) ? null : read(0f, tag, true);
        } else if (proto instanceof String) {
            return readString(tag, required);
        } else if (proto instanceof byte[]) {
            return read((byte[]) proto, tag, required);
        } else if (proto instanceof JceStruct) {
            return read((JceStruct) proto, tag, required);
        } else if (proto instanceof Map) {
            return readMap((Map<?, ?>) proto, tag, required);
        } else if (proto instanceof List) {
            return readList((List<?>) proto, tag, required);
        }
        throw new JceDecodeException("cannot read into " + proto);
    }

    /** True if the field is there; leaves its head unread so that a typed read can take it. */
    private boolean skipToTagKeep(int tag, boolean required) {
        int start = pos;
        boolean found = find(tag, required);
        if (found) {
            pos = start;
        }
        return found;
    }

    private Map<Object, Object> readMap(Map<?, ?> proto, int tag, boolean required) {
        if (!find(tag, required)) {
            return null;
        }
        if (headType != MAP) {
            throw new JceDecodeException("type mismatch at tag " + tag);
        }
        Map.Entry<?, ?> e = proto.isEmpty() ? null : proto.entrySet().iterator().next();
        int n = read(0, 0, true);
        HashMap<Object, Object> map = new HashMap<Object, Object>();
        for (int i = 0; i < n; i++) {
            if (e == null) {
                readHead();
                skipField(headType);
                readHead();
                skipField(headType);
            } else {
                Object k = read((Object) e.getKey(), 0, true);
                map.put(k, read((Object) e.getValue(), 1, true));
            }
        }
        return map;
    }

    private ArrayList<Object> readList(List<?> proto, int tag, boolean required) {
        if (!find(tag, required)) {
            return null;
        }
        if (headType != LIST) {
            throw new JceDecodeException("type mismatch at tag " + tag);
        }
        Object element = proto.isEmpty() ? null : proto.get(0);
        int n = read(0, 0, true);
        ArrayList<Object> list = new ArrayList<Object>(n);
        for (int i = 0; i < n; i++) {
            if (element == null) {
                readHead();
                skipField(headType);
            } else {
                list.add(read(element, 0, true));
            }
        }
        return list;
    }

    /** Thrown when the bytes do not hold what a struct reads. */
    public static class JceDecodeException extends RuntimeException {
        public JceDecodeException(String message) {
            super(message);
        }
    }
}
