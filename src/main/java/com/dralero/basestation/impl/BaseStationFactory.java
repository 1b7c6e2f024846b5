/*
 * Picks the BaseStationDao implementation that matches the installed modem. It reads the system
 * property "ct.3g.product" through PropertiesUtil and checks for a SIM through NetworkDev. It then
 * maps the three known property values to HAWEI_EVDO, HAWEI_WCDMA or ZHONGXING_EVDO. The SIM check
 * reads the static context, so getBaseStationInstance must store the context before calling
 * hasSimCard.
 */
package com.dralero.basestation.impl;

import android.content.Context;

import com.dralero.basestation.dao.BaseStationDao;
import com.dralero.basestation.util.CommonUtil;
import com.dralero.basestation.util.NetworkDev;
import com.dralero.basestation.util.PropertiesUtil;

import org.apache.log4j.Logger;

public class BaseStationFactory {
	private static Context context;
	private static Logger logger = Logger.getLogger(BaseStationFactory.class);
	private static BaseStationDao baseStationDao;

	/**
	 * @param context
	 *            context
	 * @return class implementing BaseStationDao
	 */
	public static BaseStationDao getBaseStationInstance(Context context) {
		// Must run before hasSimCard, which builds its NetworkDev from this static field rather
		// than from the parameter.
		BaseStationFactory.context = context;
		if (baseStationDao != null) {
			return baseStationDao;
		}
		String moduleFirm = PropertiesUtil.getSystemProperties("ct.3g.product");

		// With no SIM, an empty property or an unrecognised value, control falls through to return
		// the baseStationDao field instead of a new instance.
		if (hasSimCard() && !CommonUtil.isEmptyString(moduleFirm)) {
			logger.info("module sign:" + moduleFirm);
			if ("MC509".equals(moduleFirm)) {
				logger.info("module is huawei evdo");
				return new HAWEI_EVDO(context);
			} else if ("MU509".equals(moduleFirm)) {
				logger.info("module is huawei evdo wcdma");
				return new HAWEI_WCDMA(context);
			}else if ("MC2716".equals(moduleFirm)) {
				logger.info("module is zhonxing evdo");
				return new ZHONGXING_EVDO(context);
			}else {

				logger.info("unknown 3g moduleFirm:" + moduleFirm);
			}
		} else {
			logger.error("get basestation failed,3G sim card not exist or get 3G product module failed");
		}
		return baseStationDao;
	}

	/**
	 * Reports a SIM only when getIMSI returns a non-empty string. An empty IMSI or any exception
	 * while probing is logged and reported as false.
	 */
	private static boolean hasSimCard() {
		boolean hasSimCard = false;
		try {
			NetworkDev networkDev = new NetworkDev(context);
			String imsi = networkDev.getIMSI();
			if (!CommonUtil.isEmptyString(imsi)) {
				hasSimCard = true;
				return hasSimCard;
			} else {
				logger.error("get 3G sim card num failed");
			}
		} catch (Exception e) {
			logger.error("detect terminal  network occur exception", e);
		}
		return hasSimCard;
	}

	/**
	 * Same placeholder that every implementation returns from getCurrDefaultBs.
	 */
	public static String getCurrDefaultBs() {
		return "000-000-000-000";
	}

}
