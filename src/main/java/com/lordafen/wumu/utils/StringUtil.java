/*
 * Produces random identifiers from the text form of a random UUID.
 */
package com.lordafen.wumu.utils;

import java.util.UUID;

public class StringUtil {

    public static String getUUIDString() {
        return UUID.randomUUID().toString();
    }
}
