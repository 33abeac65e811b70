/*
 * Compresses and decompresses whole byte arrays in memory with zlib Deflater and Inflater, copying
 * output through a 1024-byte buffer into a ByteArrayOutputStream. Each coder is ended in a finally
 * block, so its native memory is freed even on failure.
 */
package com.tencent.qvrplay.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

public class ZipUtils {
    public static byte[] compress(byte[] b)  {
        Deflater defl = new Deflater();
        ByteArrayOutputStream bos = null;
        try {
            // The input length is only the starting capacity; the stream grows as needed.
            bos = new ByteArrayOutputStream(b.length);
            defl.setLevel(Deflater.BEST_COMPRESSION);
            defl.setInput(b);
            // finish() tells the deflater that no more input follows, so finished() becomes true
            // once all output has been drained.
            defl.finish();
            byte[] buffer = new byte[1024];
            while (!defl.finished()) {
                int got = defl.deflate(buffer);
                bos.write(buffer,0,got);
            }
        } finally {
            defl.end();
            if (bos != null)  {
                try {
                    bos.close();
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Closing a ByteArrayOutputStream has no effect, so its bytes can still be read here.
        return bos.toByteArray();
    }

    public static byte[] decompress(byte[] b) {
        Inflater inf = new Inflater();
        ByteArrayOutputStream bos = null;
        try {
            bos = new ByteArrayOutputStream(b.length);
            byte[] buffer = new byte[1024];
            inf.setInput(b);
            while (!inf.finished()) {
                int got = inf.inflate(buffer);
                // No output while more input is needed means the data ended early, and no
                // dictionary is ever supplied; breaking out avoids an endless loop and returns
                // what was produced so far.
                if (got == 0 && (inf.needsInput() || inf.needsDictionary())) {
                    break;
                }
                bos.write(buffer,0,got);
            }
        }
        catch (DataFormatException e) {
            // Malformed data is only printed, and the method still returns whatever was inflated
            // before the error.
            e.printStackTrace();

        } finally {
            inf.end();
            if (bos != null)  {
                try {
                    bos.close();
                }
                catch (IOException e) {

                }
            }
        }
        return bos.toByteArray();
    }
}
