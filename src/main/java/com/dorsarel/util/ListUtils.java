package com.dorsarel.util;

import java.util.ArrayList;
import java.util.List;

public class ListUtils {

    /**
     * A new list holding the same items, so an adapter that clears or appends to its list does
     * not change the response bean it came from. Null gives an empty list.
     */
    public static <T> List<T> toItemList(List<T> items) {
        List<T> result = new ArrayList<>();
        if (items != null) {
            result.addAll(items);
        }
        return result;
    }
}
