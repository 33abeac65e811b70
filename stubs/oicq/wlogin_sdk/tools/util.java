package oicq.wlogin_sdk.tools;

/**
 * QQ sign-in stand-in (not rebuilt): byte helpers; numbers are big-endian, strings hexadecimal.
 */
public class util {

    public static int buf_to_int8(byte[] buf, int offset) {
        return buf[offset] & 0xff;
    }

    public static int buf_to_int32(byte[] buf, int offset) {
        return ((buf[offset] & 0xff) << 24) | ((buf[offset + 1] & 0xff) << 16)
                | ((buf[offset + 2] & 0xff) << 8) | (buf[offset + 3] & 0xff);
    }

    public static String buf_to_string(byte[] buf) {
        if (buf == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(buf.length * 2);
        for (byte b : buf) {
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }

    public static byte[] string_to_buf(String hex) {
        if (hex == null || hex.length() % 2 != 0) {
            return new byte[0];
        }
        byte[] buf = new byte[hex.length() / 2];
        for (int i = 0; i < buf.length; i++) {
            int hi = Character.digit(hex.charAt(2 * i), 16);
            int lo = Character.digit(hex.charAt(2 * i + 1), 16);
            if (hi < 0 || lo < 0) {
                return new byte[0];
            }
            buf[i] = (byte) ((hi << 4) | lo);
        }
        return buf;
    }
}
