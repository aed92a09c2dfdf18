package com.teldarex.utils;

import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Java serialization to and from Base64 text, for keeping Serializable objects in
 * SharedPreferences.
 */
public class SerializeUtils {

    public static String serialize(Object object) throws IOException {
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        ObjectOutputStream objectStream = new ObjectOutputStream(byteStream);
        try {
            objectStream.writeObject(object);
            objectStream.flush();
        } finally {
            objectStream.close();
        }
        return Base64.encodeToString(byteStream.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * Returns null for empty text. Text that is not a serialized object throws an IOException
     * (StreamCorruptedException for foreign bytes).
     */
    public static Object deserialize(String text) throws IOException {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        byte[] bytes;
        try {
            bytes = Base64.decode(text, Base64.NO_WRAP);
        } catch (IllegalArgumentException e) {
            throw new IOException(e);
        }
        ObjectInputStream objectStream = new ObjectInputStream(new ByteArrayInputStream(bytes));
        try {
            return objectStream.readObject();
        } catch (ClassNotFoundException e) {
            throw new InvalidClassException(e.getMessage());
        } finally {
            objectStream.close();
        }
    }
}
