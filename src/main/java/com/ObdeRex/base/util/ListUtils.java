package com.ObdeRex.base.util;

import java.util.List;

/**
 * List helpers.
 */
public class ListUtils {

    /**
     * True when list is null or has no element.
     */
    public static boolean isEmpty(List<?> list) {
        return list == null || list.size() == 0;
    }
}
