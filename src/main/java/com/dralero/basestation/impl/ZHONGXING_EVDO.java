/*
 * Reads cell identity for a third modem variant from debug output rather than from direct AT
 * replies. Each read clears logcat, sends "+1XDEBUG?" to /dev/ttyUSB1, waits, then has
 * BaseStationUtil find the labelled lines "MCC:", "SID:", "NID:" and "Base ID:" and split them on
 * commas. getCurrBs joins the first field of each into MCC-SID-NID-BaseID. getNeighborBsList
 * repeats this ten times and appends base ids from the line after "Neighbor Set:" to the same
 * prefix, deduplicated through a map.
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

class ZHONGXING_EVDO implements BaseStationDao {
	private Logger logger = Logger.getLogger(ZHONGXING_EVDO.class);
	private String ttyUsb = "/dev/ttyUSB1";
	private Context context;

	public ZHONGXING_EVDO(Context context) {
		this.context = context;
	}

	@Override
	public String getCurrBs() {
		StringBuffer currBaseBuffer = new StringBuffer();
		try {
			// Clearing first keeps the later lookups from matching lines left by an earlier query.
			// The short sleeps give the clear and the command time to take effect.
			BaseStationUtil.clearLogcat(); // 清除log
			Thread.sleep(100);
			BaseStationUtil.executeATCmd("+1XDEBUG?", ttyUsb);
			Thread.sleep(100); // 延时确保执行

			String[] MCCArray = BaseStationUtil.getAtCmdResultArray(
					BaseStationUtil.getAtCmdResult("MCC:"), "MCC:", ",");
			String[] SIDArray = BaseStationUtil.getAtCmdResultArray(
					BaseStationUtil.getAtCmdResult("SID:"), "SID:", ",");
			String[] NIDArray = BaseStationUtil.getAtCmdResultArray(
					BaseStationUtil.getAtCmdResult("NID:"), "NID:", ",");
			String[] BIDArray = BaseStationUtil.getAtCmdResultArray(
					BaseStationUtil.getAtCmdResult("Base ID:"), "Base ID:", ",");
			// Only null is checked. An empty array would throw at index 0 below and end in the
			// placeholder through the catch.
			if (MCCArray == null || SIDArray == null || NIDArray == null
					|| BIDArray == null) {
				return getCurrDefaultBs();
			}
			// Only the text before the first comma of each labelled line is used.
			currBaseBuffer.append(MCCArray[0]).append("-").append(SIDArray[0])
					.append("-").append(NIDArray[0]).append("-")
					.append(BIDArray[0]);
			return currBaseBuffer.toString();
		} catch (Exception e) {
			logger.error("zhongxing_evdo get current basestation failed");
		}
		return getCurrDefaultBs();
	}

	@Override
	public List<String> getNeighborBsList() {
		List<String> baseStationList = new ArrayList<String>();
		try {
			Map<String, String> neighborMap = new HashMap<String, String>();
			
			// Each round repeats the clear, command and parse cycle, so the only spacing between
			// rounds is the two 100 ms waits.
			for (int i = 0; i < 10; i++) {
				BaseStationUtil.clearLogcat(); // 清除log
				Thread.sleep(100);
				BaseStationUtil.executeATCmd("+1XDEBUG?", ttyUsb);
				Thread.sleep(100); // 延时确保执行
				String[] MCCArray = BaseStationUtil.getAtCmdResultArray(
						BaseStationUtil.getAtCmdResult("MCC:"), "MCC:", ",");
				String[] SIDArray = BaseStationUtil.getAtCmdResultArray(
						BaseStationUtil.getAtCmdResult("SID:"), "SID:", ",");
				String[] NIDArray = BaseStationUtil.getAtCmdResultArray(
						BaseStationUtil.getAtCmdResult("NID:"), "NID:", ",");
				String[] BIDArray = BaseStationUtil.getAtCmdResultArray(
						BaseStationUtil.getAtCmdResult("Base ID:"), "Base ID:",
						",");
				// A failed lookup in any round discards earlier rounds and returns only the
				// placeholder.
				if (MCCArray == null || SIDArray == null || NIDArray == null
						|| BIDArray == null) {
					baseStationList.add(getCurrDefaultBs());
					return baseStationList;
				}
				// This MCC-SID-NID- prefix is shared by every neighbour found in this round.
				StringBuffer nidBuffer = new StringBuffer();
				nidBuffer.append(MCCArray[0]).append("-").append(SIDArray[0])
						.append("-").append(NIDArray[0]).append("-");
				// 邻站信息 Neighbor Set:
				String[] neighborBsArray = BaseStationUtil.getAtCmdResultArray(
						BaseStationUtil
								.getAtCmdResultNextLine("Neighbor Set:"),
						": AT<", ",");
				// A missing neighbour line also ends the whole call with just the placeholder.
				if (neighborBsArray == null || neighborBsArray.length < 1) {
					baseStationList.add(getCurrDefaultBs());
					return baseStationList;
				}
				// Element 0 is the text before the first comma and is skipped. Capping num at 11
				// keeps at most ten entries. For example, 15 elements give j from 1 to 10.
				int num = neighborBsArray.length;
				if (num > 11) {
					num = 11;
				}
				for (int j = 1; j < num; j++) {
					// The first space-separated token of each entry is taken as the neighbour's
					// base id.
					String[] bidArray = neighborBsArray[j].split(" ");
					String neighborBs = nidBuffer.toString() + bidArray[0];
					neighborMap.put(neighborBs, neighborBs);
				}
			}
			for (String item : neighborMap.values()) {
				baseStationList.add(item);
			}
		} catch (Exception e) {
			logger.error("zhongxing_evdo get neighbor baseStation info failed");
		}
		// An exception before the copy leaves the list empty, so the placeholder is returned.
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
