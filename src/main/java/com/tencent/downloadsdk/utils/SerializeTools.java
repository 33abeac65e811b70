/*
 * serialize writes the object into a byte buffer and Base64-encodes it with NO_WRAP, so the result
 * is one line. deserialize decodes with the same flag and reads the object back. A failure on
 * either side is printed and gives null.
 */
package com.tencent.downloadsdk.utils;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Java serialization to and from a Base64 string, for the settings stored in a text column. Null
 * when it fails.
 */
public class SerializeTools {

    public static String serialize(Serializable object) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(object);
            // Closing flushes the stream's buffered block data, so toByteArray sees the complete
            // serialized form.
            out.close();
            return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Object deserialize(String text) {
        // Null text gives null at once, without logging.
        if (text == null) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)));
            // The inner finally closes the stream even when readObject throws. The outer catch
            // still turns that exception into null.
            try {
                return in.readObject();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
