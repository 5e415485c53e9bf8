/*
 * Reports whether a class loads by name; any Throwable, including linkage errors, means it does
 * not load.
 */
package com.calrono.www.utils;

/**
 * 类检查
 */
public class ClazzUtils {

    /** 类能否加载，用来判断是否集成了某个平台 SDK */
    public static boolean classIsValid(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
}
