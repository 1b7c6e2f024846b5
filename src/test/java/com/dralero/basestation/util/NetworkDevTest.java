/*
 * Checks that NetworkDev reads the subscriber id set on the TelephonyManager and reports the
 * mobile connection type.
 */
package com.dralero.basestation.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.net.ConnectivityManager;

import com.dralero.basestation.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NetworkDevTest {

    @Test
    public void givesTheSimImsiAndTheMobileConnection() {
        NetworkDev networkDev = new NetworkDev(Device.setTerminal("MC509", "460030912121001", "46003"));
        assertEquals("460030912121001", networkDev.getIMSI());
        assertEquals(ConnectivityManager.TYPE_MOBILE, networkDev.getMobileInfo().getType());
        // An empty subscriber id reads back as null, not as an empty string.
        assertNull(new NetworkDev(Device.setTerminal("MC509", "", "46003")).getIMSI());
    }
}
