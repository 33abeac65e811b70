/*
 * Reads text from a file path, an InputStream or an Android asset, and parses key=value lines into
 * WcsConfig's static fields. The text readers decode UTF-8 and rebuild the content with '\n' after
 * each line. loadConfig turns a string back into bytes for parseConfig, which calls
 * WcsConfig.setConfig once for each usable line. I/O errors are printed and swallowed rather than
 * thrown, so callers see null, partial text or no change instead of an exception.
 */
package com.tencent.qvrplay.config;

import android.content.Context;

import com.tencent.qvrplay.utils.FileUtil;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

public class ConfigHandler {

    /**
     * Returns null when the file cannot be opened; once it is open, the result is whatever
     * readStream produced.
     */
    public static String readFile(String path) {
        String data = null;
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(path);
            data = readStream(fileInputStream);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fileInputStream != null)
                    fileInputStream.close();
            } catch (IOException ioEx) {
            }
        }
        return data;
    }

    /**
     * Never returns null; a null stream gives an empty string. Every line, including the last,
     * gets a trailing '\n', and readLine strips "\r\n" or "\r", so "a\r\nb" becomes "a\nb\n". On
     * an I/O error the lines read so far are returned. Closing the reader also closes the caller's
     * stream.
     */
    public static String readStream(InputStream is) {
        StringBuilder builder = new StringBuilder();
        if (is == null) {
            return builder.toString();
        }

        BufferedReader reader = null;
        String encoding = "UTF-8";
        try {
            reader = new BufferedReader(new InputStreamReader(is, encoding));
            String line = null;
            while ((line = reader.readLine()) != null) {
                builder.append(line).append("\n");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {

                }
            }
        }

        return builder.toString();
    }

    /**
     * Returns null when the asset cannot be opened, otherwise the UTF-8 text from readStream.
     */
    public static String readAsset(Context context, String assertFileName) {
        String data = null;
        InputStream is = null;
        try {
            is = context.getAssets().open(assertFileName);
            data = readStream(is);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {

                }
            }
        }
        return data;
    }

    /**
     * A null string is ignored; getBytes uses the platform default charset.
     */
    public static void loadConfig(String data) {
        if (data == null) {
            return;
        }

        byte[] binary = data.getBytes();
        parseConfig(binary);
    }

    /**
     * Skips null input, comments, blank lines and lines without a usable key=value pair, and hands
     * every other pair to WcsConfig.setConfig in file order, so a later duplicate key overwrites
     * an earlier one.
     */
    public static void parseConfig(byte[] binaryData) {
        if (binaryData == null) {
            return;
        }

        ByteArrayInputStream bin = new ByteArrayInputStream(binaryData);
        DataInputStream din = new DataInputStream(bin);
        try {
            String line;
            while ((line = din.readLine()) != null) {
                // Only a '#' in the first column marks a comment; lines that are empty or
                // whitespace-only are skipped too.
                if (line.startsWith("#") || line.equals("") || line.trim().equals("")) {
                    continue;
                }

                if (line.indexOf("=") == -1) {
                    continue;
                }

                // split drops trailing empty strings, so "KEY=" yields one element and is skipped.
                // The value is only the text between the first and second '=', and both sides are
                // trimmed: "LC = 1.5" gives key "LC" and value "1.5".
                String[] result = line.split("=");
                if (result.length < 2) {
                    continue;
                }

                String key = result[0].trim();
                String value = result[1].trim();
                WcsConfig.setConfig(key, value);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                bin.close();
                din.close();
            } catch (IOException e) {
            }
        }
    }

    public static void saveToFile(byte[] data, String path) {
        FileUtil.writeBytesToFile(data, path);
    }
}
