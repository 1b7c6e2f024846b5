/*
 * Builds dash-separated cell identifiers for one modem variant by sending AT commands to
 * /dev/ttyUSB2 through BaseStationUtil.getATResult, which returns the reply after the given prefix
 * split on commas. getCurrBs joins the literal "460", the first two ^CURRSID fields and the first
 * ^BSINFO field. getNeighborBsList polls ^CURRSID and ^NSI=6 ten times and merges the neighbour
 * cells in a map so repeats collapse. Failures fall back to the "000-000-000-000" placeholder.
 */
package com.dralero.basestation.impl;

import android.content.Context;

import com.dralero.basestation.dao.BaseStationDao;
import com.dralero.basestation.util.BaseStationUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

class HAWEI_EVDO implements BaseStationDao {
	private Logger logger = Logger.getLogger(HAWEI_EVDO.class);
	private String ttyUsb = "/dev/ttyUSB2";
	private Context context;

	public HAWEI_EVDO(Context context) {
		this.context = context;
	}

	@Override
	public String getCurrBs() {
		try {
			StringBuffer currBaseBuffer = new StringBuffer();
			String[] sidArray = BaseStationUtil.getATResult("^CURRSID",
					"^CURRSID:", ",", ttyUsb);
			// At least three fields are required even though only the first two are used.
			if (sidArray.length < 3) {
				return getCurrDefaultBs();
			}
			// For example, fields "13824","1","x" give "460-13824-1", and a ^BSINFO first field
			// "27" then completes "460-13824-1-27".
			String sidString = "460-" + sidArray[0] + "-" + sidArray[1];
			currBaseBuffer.append(sidString);

			String[] baseIdArray = BaseStationUtil.getATResult("^BSINFO",
					"^BSINFO:", ",", ttyUsb);
			if (baseIdArray.length < 2) {
				return getCurrDefaultBs();
			}
			currBaseBuffer.append("-").append(baseIdArray[0]);
			return currBaseBuffer.toString();
		} catch (Exception e) {
			logger.error("hawei_evdo get current basestation failed");
		}
		return getCurrDefaultBs();
	}

	@Override
	public List<String> getNeighborBsList() {
		List<String> baseStationList = new ArrayList<String>();
		try {
			Map<String, String> neighborMap = new HashMap<String, String>();
			for (int i = 0; i < 10; i++) {
				StringBuffer currBaseBuffer = new StringBuffer();
				String[] sidArray = BaseStationUtil.getATResult("^CURRSID",
						"^CURRSID:", ",", ttyUsb);
				// One short ^CURRSID reply in any round discards everything gathered so far and
				// returns only the placeholder.
				if (sidArray.length < 3) {
					baseStationList.add(getCurrDefaultBs());
					return baseStationList;
				}
				String sidString = "460-" + sidArray[0] + "-" + sidArray[1];
				currBaseBuffer.append(sidString);

				String[] neighborIdArray = BaseStationUtil.getATResult("^NSI=6",
						"^NSI:", ",", ttyUsb);
				// The reply holds a count followed by pairs for three groups in turn: active,
				// candidate, neighbour. Example "1,a,b,0,x,y,2,c1,p,c2,q": active count 1 moves
				// offset to 2 then 3, and candidate count 0 still skips two slots to 5 then 6. The
				// neighbour count 2 then reads c1 at 7 and c2 at 9.
				if (neighborIdArray.length >= 1) {
					int offset = 0;
					int activityNum = Integer.valueOf(neighborIdArray[offset]
							.trim());
					if (activityNum == 0) {
						offset++;
						offset++;
					} else {
						offset = offset + activityNum * 2;
					}
					offset++;
					int candidateNum = Integer
							.valueOf(neighborIdArray[offset].trim());
					if (candidateNum == 0) {
						offset++;
						offset++;
					} else {
						offset = offset + candidateNum * 2;
					}
					offset++;
					int neighborNum = Integer
							.valueOf(neighborIdArray[offset].trim());
					logger.info("hawei_evdo neighborNum：" + neighborNum);
					for (int j = 0; j < neighborNum; j++) {
						String tempCellId = neighborIdArray[offset + 1];
						// A zero cell id is skipped. Offset still advances by two so the following
						// pair stays aligned.
						if (!"0".equals(tempCellId)) {
							String tempString = sidString + "-"
									+ tempCellId.trim();
							// The key and value are the same string, so identical cells seen
							// across the ten rounds are stored once.
							neighborMap.put(tempString, tempString);
						}
						offset = offset + 2;
					}
					// The one-second pause runs only after a parsed reply, spacing the ten
					// samples.
					Thread.sleep(1000);
				}
			}
			for (String item : neighborMap.values()) {
				baseStationList.add(item);
			}
		} catch (Exception e) {
			logger.error("hawei_evdo get neighbor baseStation info failed");
		}
		// An exception mid-loop leaves the list empty, because results are copied only after the
		// loop, so the placeholder is returned alone.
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
