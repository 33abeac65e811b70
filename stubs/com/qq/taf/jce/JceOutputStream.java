/*
 * Stand-in for the JCE runtime's writer (com.qq.taf.jce), written from its callers. Each value is
 * a head (tag and type: one byte for tags below 15, else two) followed by the value; integers take
 * the smallest width that holds them, zero takes none. The structs call write, overloaded by the
 * value's type. Null values are not written.
 */
package com.qq.taf.jce;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Collection;
import java.util.Map;

/**
 * Writes each value as a tag-and-type head followed by the narrowest form that holds it, recursing
 * into structs, lists and maps. Unlike the JCE runtime, which encodes doubles and primitive and
 * object arrays, this stub has no double overload, and write(Object) throws
 * IllegalArgumentException for a Double or for any array other than byte[].
 */
public class JceOutputStream {

    static final byte BYTE = 0, SHORT = 1, INT = 2, LONG = 3, FLOAT = 4, DOUBLE = 5,
            STRING1 = 6, STRING4 = 7, MAP = 8, LIST = 9, STRUCT_BEGIN = 10, STRUCT_END = 11,
            ZERO = 12, SIMPLE_LIST = 13;

    private final ByteArrayOutputStream out = new ByteArrayOutputStream(128);
    private String encoding = "UTF-8";

    public void setServerEncoding(String encoding) {
        this.encoding = encoding;
    }

    public byte[] toByteArray() {
        return out.toByteArray();
    }

    private void head(int type, int tag) {
        if (tag < 15) {
            out.write((tag << 4) | type);
        } else {
            out.write(0xF0 | type);
            out.write(tag);
        }
    }

    private void raw(long v, int bytes) {
        for (int i = bytes - 1; i >= 0; i--) {
            out.write((int) (v >>> (8 * i)));
        }
    }

    public void write(boolean v, int tag) {
        write((byte) (v ? 1 : 0), tag);
    }

    public void write(byte v, int tag) {
        if (v == 0) {
            head(ZERO, tag);
        } else {
            head(BYTE, tag);
            out.write(v);
        }
    }

    public void write(short v, int tag) {
        if (v >= Byte.MIN_VALUE && v <= Byte.MAX_VALUE) {
            write((byte) v, tag);
        } else {
            head(SHORT, tag);
            raw(v, 2);
        }
    }

    public void write(int v, int tag) {
        if (v >= Short.MIN_VALUE && v <= Short.MAX_VALUE) {
            write((short) v, tag);
        } else {
            head(INT, tag);
            raw(v, 4);
        }
    }

    public void write(long v, int tag) {
        if (v >= Integer.MIN_VALUE && v <= Integer.MAX_VALUE) {
            write((int) v, tag);
        } else {
            head(LONG, tag);
            raw(v, 8);
        }
    }

    public void write(float v, int tag) {
        head(FLOAT, tag);
        raw(Float.floatToIntBits(v), 4);
    }

    public void write(String v, int tag) {
        if (v == null) {
            return;
        }
        byte[] b;
        try {
            b = v.getBytes(encoding);
        } catch (UnsupportedEncodingException e) {
            b = v.getBytes();
        }
        if (b.length <= 255) {
            head(STRING1, tag);
            out.write(b.length);
        } else {
            head(STRING4, tag);
            raw(b.length, 4);
        }
        out.write(b, 0, b.length);
    }

    public void write(byte[] v, int tag) {
        if (v == null) {
            return;
        }
        head(SIMPLE_LIST, tag);
        head(BYTE, 0);
        write(v.length, 0);
        out.write(v, 0, v.length);
    }

    public void write(JceStruct v, int tag) {
        if (v == null) {
            return;
        }
        head(STRUCT_BEGIN, tag);
        v.writeTo(this);
        head(STRUCT_END, 0);
    }

    public void write(Collection<?> v, int tag) {
        if (v == null) {
            return;
        }
        head(LIST, tag);
        write(v.size(), 0);
        for (Object o : v) {
            write(o, 0);
        }
    }

    public void write(Map<?, ?> v, int tag) {
        if (v == null) {
            return;
        }
        head(MAP, tag);
        write(v.size(), 0);
        for (Map.Entry<?, ?> e : v.entrySet()) {
            write(e.getKey(), 0);
            write(e.getValue(), 1);
        }
    }

    /** Writes a value of any type the codec knows. */
    public void write(Object v, int tag) {
        if (v == null) {
            return;
        } else if (v instanceof Byte) {
            write(((Byte) v).byteValue(), tag);
        } else if (v instanceof Boolean) {
            write(((Boolean) v).booleanValue(), tag);
        } else if (v instanceof Short) {
            write(((Short) v).shortValue(), tag);
        } else if (v instanceof Integer) {
            write(((Integer) v).intValue(), tag);
        } else if (v instanceof Long) {
            write(((Long) v).longValue(), tag);
        } else if (v instanceof Float) {
            write(((Float) v).floatValue(), tag);
        } else if (v instanceof String) {
            write((String) v, tag);
        } else if (v instanceof byte[]) {
            write((byte[]) v, tag);
        } else if (v instanceof JceStruct) {
            write((JceStruct) v, tag);
        } else if (v instanceof Collection) {
            write((Collection<?>) v, tag);
        } else if (v instanceof Map) {
            write((Map<?, ?>) v, tag);
        } else {
            throw new IllegalArgumentException("JCE cannot write " + v.getClass());
        }
    }
}
