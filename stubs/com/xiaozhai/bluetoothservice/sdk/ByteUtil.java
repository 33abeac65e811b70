/*
 * Stand-in for the Xiaozhai Bluetooth controller SDK (not served by a registry; the device stays
 * absent): the packet codec. A notification is 20 bytes starting 0xAF. 0xAF 0x64: the
 * quaternion x, y, z, w at bytes 2..9, signed 16-bit big-endian, 16384 = 1. 0xAF 0x65: six signed
 * 16-bit big-endian readings at bytes 2..13 (acceleration, then angular rate), touched areas at
 * byte 16, buttons at byte 17, touch x and y at bytes 18 and 19 (read by the app).
 */
package com.xiaozhai.bluetoothservice.sdk;


public class ByteUtil {

    private static int int16(byte[] buf, int offset) {
        return (short) (((buf[offset] & 0xff) << 8) | (buf[offset + 1] & 0xff));
    }

    public static FourData toFourData(byte[] buf) {
        if (buf == null || buf.length < 10) {
            return null;
        }
        return new FourData(int16(buf, 2) / 16384f, int16(buf, 4) / 16384f,
                int16(buf, 6) / 16384f, int16(buf, 8) / 16384f);
    }

    public static AccData toAccData(byte[] buf) {
        if (buf == null || buf.length < 14) {
            return null;
        }
        int[] readings = new int[6];
        for (int i = 0; i < 6; i++) {
            readings[i] = int16(buf, 2 + 2 * i);
        }
        return new AccData(readings);
    }

    /** The bytes as hex text, for the log. */
    public static String toHexString(byte[] buf) {
        StringBuilder text = new StringBuilder();
        if (buf != null) {
            for (byte b : buf) {
                text.append(String.format("%02x", b & 0xff));
            }
        }
        return text.toString();
    }
}
