/*
 * Inflates gzip or zlib byte arrays into UTF-8 text through a shared read loop.
 */
package com.android.common.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

/**
 * 解压工具类; the result is read as UTF-8, and a body that fails to decompress gives null.
 */
public class CompressionUtils {

    private CompressionUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static String decompressGzip(byte[] data) {
        try {
            // Expects the gzip header; input without it throws an IOException, which becomes null.
            return readAll(new GZIPInputStream(new ByteArrayInputStream(data)));
        } catch (IOException e) {
            return null;
        }
    }

    public static String decompressZlib(byte[] data) {
        try {
            // For zlib-wrapped deflate data, not raw deflate or gzip.
            return readAll(new InflaterInputStream(new ByteArrayInputStream(data)));
        } catch (IOException e) {
            return null;
        }
    }

    private static String readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // read returns -1 only at the end of the stream; each pass copies exactly the n bytes
            // read.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // Bytes are gathered first and decoded once, so a multi-byte character split across
            // buffers is not corrupted.
            return out.toString("UTF-8");
        } finally {
            // Closes the decompressor even when reading fails, releasing its native inflater.
            in.close();
        }
    }
}
