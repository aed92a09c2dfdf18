package com.teldarex.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/GCM encryption of cached preference values; the cipher text travels as Base64 text. The key
 * is random, made once per install and kept in the app's own dorsarel_key file; each value gets a
 * random IV, stored before its cipher text. decrypt throws on any text encrypt did not make with
 * this key.
 */
public class CryptoUtils {

    private static final String TRANSFORMATION = "AES/GCM/NoPadding";
    private static final String KEY_PREFS_NAME = "dorsarel_key";
    private static final int IV_LENGTH = 12;
    private static Context appContext;
    private static SecretKeySpec key;

    /**
     * Called when the process starts, before any value is encrypted or decrypted.
     */
    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    private static synchronized SecretKeySpec key() throws Exception {
        if (key != null) {
            return key;
        }
        SharedPreferences prefs = appContext.getSharedPreferences(KEY_PREFS_NAME, Context.MODE_PRIVATE);
        String saved = prefs.getString("key", null);
        if (saved == null) {
            KeyGenerator generator = KeyGenerator.getInstance("AES");
            generator.init(256);
            saved = Base64.encodeToString(generator.generateKey().getEncoded(), Base64.NO_WRAP);
            prefs.edit().putString("key", saved).commit();
        }
        key = new SecretKeySpec(Base64.decode(saved, Base64.NO_WRAP), "AES");
        return key;
    }

    public static String encrypt(String plain) throws Exception {
        byte[] iv = new byte[IV_LENGTH];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, key(), new GCMParameterSpec(128, iv));
        byte[] sealed = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
        byte[] out = new byte[IV_LENGTH + sealed.length];
        System.arraycopy(iv, 0, out, 0, IV_LENGTH);
        System.arraycopy(sealed, 0, out, IV_LENGTH, sealed.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public static String decrypt(String encrypted) throws Exception {
        byte[] in = Base64.decode(encrypted, Base64.NO_WRAP);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, key(), new GCMParameterSpec(128, in, 0, IV_LENGTH));
        byte[] out = cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH);
        return new String(out, StandardCharsets.UTF_8);
    }
}
