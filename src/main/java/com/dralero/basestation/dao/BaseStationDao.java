package com.dralero.basestation.dao;

import java.util.List;

/**
 * Reads the base stations of one 3G module. BaseStationFactory picks the implementation.
 */
public interface BaseStationDao {

	/**
	 * @return the current base station, or getCurrDefaultBs() when it can't be read
	 */
	String getCurrBs();

	/**
	 * @return the neighbouring base stations, never empty: getCurrDefaultBs() when none is read
	 */
	List<String> getNeighborBsList();

	/**
	 * @return the value given when no base station can be read
	 */
	String getCurrDefaultBs();
}
