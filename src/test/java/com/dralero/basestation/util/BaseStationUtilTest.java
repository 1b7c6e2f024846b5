/*
 * Sends AT commands through BaseStationUtil over the two ports and reads the replies back from the
 * radio log. Lookups that find nothing give null.
 */
package com.dralero.basestation.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dralero.basestation.Device;

import org.junit.Test;

/** AT commands through the shell service and the module stand-in, replies from the radio log. */
public class BaseStationUtilTest {

    @Test
    public void sendsAnAtCommandAndReadsItsReply() throws Exception {
        Device.putReplyTable("AT+CSQ\t+CSQ:20,99", "AT+1XDEBUG?\tNeighbor Set:", "AT+1XDEBUG?\t2,5422 PN:120");
        // getATResult sends the command and splits what follows "+CSQ:" at commas, so "+CSQ:20,99"
        // gives 20 and 99.
        assertArrayEquals(new String[] {"20", "99"},
                BaseStationUtil.getATResult("+CSQ", "+CSQ:", ",", BaseStationUtil.TTY_USB_2));

        assertTrue(BaseStationUtil.clearLogcat());
        assertTrue(BaseStationUtil.executeATCmd("+1XDEBUG?", BaseStationUtil.TTY_USB_1));
        // The next-line lookup keeps the log line's ": AT< " prefix, while getAtCmdResult starts
        // at the searched text.
        assertEquals(": AT< 2,5422 PN:120", BaseStationUtil.getAtCmdResultNextLine("Neighbor Set:"));
        assertTrue(BaseStationUtil.getAtCmdResult("Neighbor Set:").startsWith("Neighbor Set:"));
    }

    @Test
    public void missingRepliesGiveNull() throws Exception {
        Device.putReplyTable("AT+CSQ\t+CSQ:20,99", "AT+1XDEBUG?\tNeighbor Set:");
        BaseStationUtil.executeATCmd("+CSQ", BaseStationUtil.TTY_USB_2);
        assertEquals("+CSQ:20,99", BaseStationUtil.getAtCmdResult("+CSQ:"));
        assertTrue(BaseStationUtil.clearLogcat());
        // After clearLogcat the earlier reply is no longer found.
        assertNull(BaseStationUtil.getAtCmdResult("+CSQ:"));

        BaseStationUtil.executeATCmd("+1XDEBUG?", BaseStationUtil.TTY_USB_1);
        // "Neighbor Set:" with no line after it gives null.
        assertNull(BaseStationUtil.getAtCmdResultNextLine("Neighbor Set:"));

        assertNull(BaseStationUtil.getAtCmdResultArray(null, "+CSQ:", ","));
        assertNull(BaseStationUtil.getAtCmdResultArray("+CSQ:20,99", "", ","));
        // A null reply, an empty prefix or a prefix missing from the reply each give null.
        assertNull(BaseStationUtil.getAtCmdResultArray("+CSQ:20,99", "^NSI:", ","));
    }
}
