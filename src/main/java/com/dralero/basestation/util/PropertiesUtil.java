package com.dralero.basestation.util;

import android.os.SystemProperties;

/**
 * Title: 系统属性工具类<br>
 * Description: 读取Android系统属性。<br>
 */
public class PropertiesUtil {

    /**
     * 获取系统属性<br>
     * 
     * @param key 属性名，比如ct.3g.product
     * @return [属性值，未设置时返回空字符串]
     */
    public static String getSystemProperties(String key) {
        return SystemProperties.get(key);
    }
}
