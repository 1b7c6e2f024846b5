/*
 * Builds identifiers of the form MCC-MNC-LAC-cell for another modem variant. It combines the
 * operator code from the Android TelephonyManager with fields of the ^NWINFO AT reply read from
 * /dev/ttyUSB2 through BaseStationUtil.getATResult. getCurrBs uses fields 7 and 8 of one reply.
 * getNeighborBsList samples ten replies and collects the serving PSC (field 4) and six neighbour
 * PSCs (fields 10 to 15), each under that reply's LAC, deduplicated through a map. Missing data or
 * any exception yields the "000-000-000-000" placeholder.
 */
package com.dralero.basestation.impl;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.dralero.basestation.dao.BaseStationDao;
import com.dralero.basestation.util.BaseStationUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

class HAWEI_WCDMA implements BaseStationDao {
	private Logger logger = Logger.getLogger(HAWEI_WCDMA.class);
	private String ttyUsb = "/dev/ttyUSB2";
	private Context context;

	public HAWEI_WCDMA(Context context) {
		this.context = context;
	}

	@Override
	public String getCurrBs() {
		try {
			// 先提取MCC MNC
			TelephonyManager mTelNet = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			if (mTelNet == null) {
				return getCurrDefaultBs();
			}
			// The operator string must have at least five characters. A shorter one throws from
			// substring, which the catch below turns into the placeholder. For example, "12345"
			// gives mcc "123" and mnc "45".
			String mcc = mTelNet.getNetworkOperator().substring(0, 3);
			String mnc = mTelNet.getNetworkOperator().substring(3, 5);
			if ("0".equals(mcc) || "0".equals(mnc)) {
				return getCurrDefaultBs();
			}
			String plmn = mcc + "-" + mnc;
			// 提取小区信息
			String[] fields = BaseStationUtil.getATResult("^NWINFO",
					"^NWINFO:", ",", ttyUsb);
			// Requires the full sixteen-field layout shared with getNeighborBsList, although only
			// fields 7 and 8 are read here.
			if (fields.length < 16) {
				return getCurrDefaultBs();
			}

			String lac_id = fields[7];
			if ("0".equals(lac_id)) {
				return getCurrDefaultBs();
			}
			String lai = plmn + "-" + lac_id;

			String cell_id = fields[8];
			if ("0".equals(cell_id)) {
				return getCurrDefaultBs();
			}
			// For example, plmn "123-45", LAC "6789" and cell "A1B2" give "123-45-6789-A1B2".
			String currBsInfo = lai + "-" + cell_id;
			return currBsInfo;
		} catch (Exception e) {
			logger.error("hawei_wcdma get current basestation failed");
		}
		return getCurrDefaultBs();
	}

	@Override
	public List<String> getNeighborBsList() {
		List<String> baseStationList = new ArrayList<String>();
		try {
			
			Map<String, String> neighborMap = new HashMap<String, String>();

			// 先提取MCC MNC
			TelephonyManager mTelNet = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			// Without a telephony service, no AT polling happens and only the placeholder is
			// returned.
			if (mTelNet == null) {
				baseStationList.add(getCurrDefaultBs());
				return baseStationList;
			}
			String mcc = mTelNet.getNetworkOperator().substring(0, 3);
			String mnc = mTelNet.getNetworkOperator().substring(3, 5);
			if ("0".equals(mcc) || "0".equals(mnc)) {
				baseStationList.add(getCurrDefaultBs());
				return baseStationList;
			}
			String plmn = mcc + "-" + mnc;

			for (int i = 0; i < 10; i++) {
				// 提取小区信息
				String[] fields = BaseStationUtil.getATResult("^NWINFO",
						"^NWINFO:", ",", ttyUsb);
				// A short reply or a zero LAC skips the round with continue, which also bypasses
				// the sleep, so the next sample is taken immediately.
				if (fields.length < 16) {
					continue;
				}

				String lac_id = fields[7];
				if ("0".equals(lac_id)) {
					continue;
				}
				String lai = plmn + "-" + lac_id;

				// Scr Cell PSC第5个字段
				String srv_psc = fields[4];
				// These entries end in a PSC rather than a cell id, so the list holds LAI-PSC
				// strings, unlike getCurrBs.
				if (!"0".equals(srv_psc)) {
					neighborMap.put(lai + "-" + srv_psc, lai + "-" + srv_psc);
				}
				// Neig1 Cell PSC[1] 第11个字段
				String neig_psc1 = fields[10];
				if (!"0".equals(neig_psc1)) {
					neighborMap.put(lai + "-" + neig_psc1,
							lai + "-" + neig_psc1);
				}
				// Neig2 Cell PSC[1] 第12个字段
				String neig_psc2 = fields[11];
				if (!"0".equals(neig_psc2)) {
					neighborMap.put(lai + "-" + neig_psc2,
							lai + "-" + neig_psc2);
				}
				// Neig3 Cell PSC[1] 第13个字段
				String neig_psc3 = fields[12];
				if (!"0".equals(neig_psc3)) {
					neighborMap.put(lai + "-" + neig_psc3,
							lai + "-" + neig_psc3);
				}
				// Neig4 Cell PSC[1] 第14个字段
				String neig_psc4 = fields[13];
				if (!"0".equals(neig_psc4)) {
					neighborMap.put(lai + "-" + neig_psc4,
							lai + "-" + neig_psc4);
				}
				// Neig5 Cell PSC[1] 第15个字段
				String neig_psc5 = fields[14];
				if (!"0".equals(neig_psc5)) {
					neighborMap.put(lai + "-" + neig_psc5,
							lai + "-" + neig_psc5);
				}
				// Neig6 Cell PSC[1] 第16个字段
				String neig_psc6 = fields[15];
				if (!"0".equals(neig_psc6)) {
					neighborMap.put(lai + "-" + neig_psc6,
							lai + "-" + neig_psc6);
				}
				// Spaces the ten samples one second apart, so a full run takes about ten seconds.
				Thread.sleep(1000);
			}
			// Map values come out in hash order, so the list order is not the order in which the
			// cells were seen.
			for (String item : neighborMap.values()) {
				baseStationList.add(item);
			}

		} catch (Exception e) {
			logger.error("hawei_wcdma get neighbor baseStation info failed");
		}
		// Covers rounds that all failed and exceptions thrown before the copy.
		if (baseStationList.size() == 0) {
			baseStationList.add(getCurrDefaultBs());
		}
		return baseStationList;
	}

	@Override
	public String getCurrDefaultBs() {
		return "000-000-000-000";
	}

}
