package com.dralero.basestation.util;

/**
 * Title: 通用工具类<br>
 * Description: 提供字符串判断等通用方法。<br>
 */
public class CommonUtil {

    /**
     * 判断字符串是否为空<br>
     * 
     * @param str 字符串
     * @return [true表示null或空字符串]
     */
    public static boolean isEmptyString(String str) {
        return str == null || str.length() == 0;
    }
}
