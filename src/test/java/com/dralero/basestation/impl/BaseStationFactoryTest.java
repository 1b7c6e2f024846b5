/*
 * Checks which reader BaseStationFactory gives for a terminal set up by Device.setTerminal. Each
 * known product id gets its matching reader type, and the factory gives null when the IMSI or the
 * product id is empty, or when the id differs even only in letter case.
 */
package com.dralero.basestation.impl;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dralero.basestation.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseStationFactoryTest {

    private static final String IMSI = "460030912121001";

    @Test
    public void picksTheReaderOfEachModule() {
        assertTrue(BaseStationFactory.getBaseStationInstance(Device.setTerminal("MC509", IMSI, "46003")) instanceof HAWEI_EVDO);
        assertTrue(BaseStationFactory.getBaseStationInstance(Device.setTerminal("MU509", IMSI, "46001")) instanceof HAWEI_WCDMA);
        assertTrue(BaseStationFactory.getBaseStationInstance(Device.setTerminal("MC2716", IMSI, "46003")) instanceof ZHONGXING_EVDO);
    }

    @Test
    public void givesNoReaderWithoutSimOrKnownModule() {
        // An empty subscriber id alone is enough for null, even with a known product.
        assertNull(BaseStationFactory.getBaseStationInstance(Device.setTerminal("MC509", "", "46003")));
        assertNull(BaseStationFactory.getBaseStationInstance(Device.setTerminal("", IMSI, "46003")));
        assertNull(BaseStationFactory.getBaseStationInstance(Device.setTerminal("mc509", IMSI, "46003")));
    }
}
