/*
 * Wraps the Android telephony and connectivity services to read the SIM subscriber ID and the
 * state of the mobile and Ethernet links.
 */
package com.dralero.basestation.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import org.apache.log4j.Logger;

/**
 * Title: 网络设备<br>
 * Description: 提供操作网络设备的方法。<br>
 */
public class NetworkDev {

    private final Logger logger = Logger.getLogger(NetworkDev.class);

    /**
     * CI键名
     */
    public static final String CI = "ci";

    /**
     * LAC键名
     */
    public static final String LAC = "lac";

    /**
     * 设备信息管理器
     */
    private TelephonyManager telephonyMgr;

    /**
     * 网络状态管理器
     */
    private ConnectivityManager connMng;

    /**
     * 上下文
     */
    private Context context;

    /**
     * <默认构造函数>
     */
    public NetworkDev(Context context) {
        // Both services are looked up once from the given context and reused by every getter, so
        // the context must be non-null.
        this.context = context;
        this.connMng = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        this.telephonyMgr = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * 获取IMSI<br>
     * 
     * @return [IMSI]
     */
    public String getIMSI() {
        // An empty subscriber ID becomes null, so callers need to test only for null.
        String imsi = this.telephonyMgr.getSubscriberId();
        if (CommonUtil.isEmptyString(imsi)) {
            return null;
        }
        return imsi;
    }

    /**
     * 获取2G/3G连接状态<br>
     * 
     * @return [NetworkInfo]
     */
    public NetworkInfo getMobileInfo() {
        // ConnectivityManager returns null for a network type the device does not support, so
        // callers of this method and getEthernetnfo must handle null.
        return this.connMng.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
    }

    /**
     * 获取以太网连接状态<br>
     * 
     * @return [NetworkInfo]
     */
    public NetworkInfo getEthernetnfo() {
        return this.connMng.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
    }
}
