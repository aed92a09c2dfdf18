/*
 * Reads a bundled asset fully into memory and returns it as text, with a fixed fallback when
 * reading fails.
 */
package com.dorsarel.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the bundled province/city/area/street tree (assets/address.json) used by the address
 * picker.
 */
public class AddressDataLoader {

    private static final String ADDRESS_FILE = "address.json";

    /**
     * The whole file as UTF-8 text, "[]" when it cannot be read.
     */
    public static String loadAddressJson(Context context) {
        InputStream in = null;
        try {
            in = context.getAssets().open(ADDRESS_FILE);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            // Reads in 4096-byte chunks until read returns -1 at the end of the asset.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // Decoding once after all bytes are gathered keeps multi-byte UTF-8 characters from
            // being split across chunks.
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return "[]";
        } finally {
            if (in != null) {
                try {
                    // In finally so the stream closes on success and failure alike; in is null if
                    // open threw.
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
