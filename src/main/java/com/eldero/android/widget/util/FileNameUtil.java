/*
 * Random file names: a UUID with its dashes removed, 32 hex digits.
 */
package com.eldero.android.widget.util;

import java.util.UUID;

/**
 * 随机文件名（不含扩展名）
 */
public class FileNameUtil {

    public static String generateName() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
