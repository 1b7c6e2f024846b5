/*
 * Runs each module's reader against a reply table written by Device.putReplyTable and checks three
 * things: the current base station, the neighbour list and the fallback to DEFAULT. Every test
 * builds a fresh reader through reader(), which rewrites the table and resets the terminal, so no
 * test depends on another's replies.
 */
package com.dralero.basestation.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dralero.basestation.Device;
import com.dralero.basestation.dao.BaseStationDao;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Each module's reader, through BaseStationFactory, the shell service and the module stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BaseStationReaderTest {

    /**
     * The readers are expected to give this value for an id they cannot read, and as the only
     * element of the neighbour list then.
     */
    private static final String DEFAULT = "000-000-000-000";

    private static final String[] MC509 = {
        "AT^CURRSID\t^CURRSID:13824,1,7",
        "AT^BSINFO\t^BSINFO:25,3,1",
        "AT^NSI=6\t^NSI:1,301,5,0,0,0,3,302,8,0,0,303,12",
    };

    private static final String[] MU509 = {
        "AT^NWINFO\t^NWINFO:0,10700,-85,-7,214,0,0,9346,21853,0,215,0,216,0,0,215",
    };

    private static final String[] MC2716 = {
        "AT+1XDEBUG?\tMCC:460,IMSI_11_12:03",
        "AT+1XDEBUG?\tSID:13824,NID:1,Band Class:0",
        "AT+1XDEBUG?\tBase ID:5421,P_REV:6",
        "AT+1XDEBUG?\tNeighbor Set:",
        "AT+1XDEBUG?\t2,5422 PN:120,5423 PN:244",
    };

    /**
     * Device.putReplyTable also empties the radio log and both ports, so only the replies given
     * here can be read.
     */
    private static BaseStationDao reader(String product, String... table) throws Exception {
        Device.putReplyTable(table);
        return BaseStationFactory.getBaseStationInstance(Device.setTerminal(product, "460030912121001", "46001"));
    }

    private static void assertListedOnce(List<String> actual, String... expected) {
        // Comparing sizes as well as sets catches duplicates while ignoring order: [302, 303, 303]
        // fails the size check although its set matches.
        assertEquals(expected.length, actual.size());
        assertEquals(new HashSet<>(Arrays.asList(expected)), new HashSet<>(actual));
    }

    @Test
    public void mc509CurrentBaseStation() throws Exception {
        // The expected id puts 13824 and 1 from the ^CURRSID reply before 25 from ^BSINFO.
        assertEquals("460-13824-1-25", reader("MC509", MC509).getCurrBs());
    }

    @Test
    public void mc509NeighboursSeenInEveryRoundAreListedOnce() throws Exception {
        assertListedOnce(reader("MC509", MC509).getNeighborBsList(), "460-13824-1-302", "460-13824-1-303");
    }

    @Test
    public void mu509CurrentBaseStation() throws Exception {
        assertEquals("460-01-9346-21853", reader("MU509", MU509).getCurrBs());
    }

    @Test
    public void mu509ServingAndNeighbourPscsListedOnceWithoutZero() throws Exception {
        // 215 appears twice in the reply and zeros several times, yet each expected value is
        // listed once and none ends in 0.
        assertListedOnce(reader("MU509", MU509).getNeighborBsList(),
                "460-01-9346-214", "460-01-9346-215", "460-01-9346-216");
    }

    @Test
    public void mc2716CurrentBaseStation() throws Exception {
        assertEquals("460-13824-1-5421", reader("MC2716", MC2716).getCurrBs());
    }

    @Test
    public void mc2716NeighboursSkipTheFirstElement() throws Exception {
        // The leading 2 of the reply line is not expected as a neighbour; only the ids before
        // "PN:" are.
        assertListedOnce(reader("MC2716", MC2716).getNeighborBsList(), "460-13824-1-5422", "460-13824-1-5423");
    }

    @Test
    public void noReplyOrTooFewFieldsEndInTheDefault() throws Exception {
        for (String product : new String[] {"MC509", "MU509", "MC2716"}) {
            BaseStationDao silent = reader(product);
            assertEquals(product, DEFAULT, silent.getCurrBs());
            assertEquals(product, Collections.singletonList(DEFAULT), silent.getNeighborBsList());
        }
        // A ^CURRSID reply one field short makes both methods fall back, even with a full ^BSINFO
        // reply.
        BaseStationDao mc509 = reader("MC509", "AT^CURRSID\t^CURRSID:13824,1", "AT^BSINFO\t^BSINFO:25,3,1");
        assertEquals(DEFAULT, mc509.getCurrBs());
        assertEquals(Collections.singletonList(DEFAULT), mc509.getNeighborBsList());
        assertEquals(DEFAULT, reader("MC509", "AT^CURRSID\t^CURRSID:13824,1,7", "AT^BSINFO\t^BSINFO:25").getCurrBs());
        // One field fewer than the MU509 table above is enough for both methods to fall back.
        BaseStationDao mu509 = reader("MU509", "AT^NWINFO\t^NWINFO:0,10700,-85,-7,214,0,0,9346,21853,0,215,0,216,0,0");
        assertEquals(DEFAULT, mu509.getCurrBs());
        assertEquals(Collections.singletonList(DEFAULT), mu509.getNeighborBsList());
        // Keeping only the first two reply lines drops the "Base ID" line, so the current id falls
        // back.
        assertEquals(DEFAULT, reader("MC2716", Arrays.copyOf(MC2716, 2)).getCurrBs());
    }

    @Test
    public void mc509NsiOffsetsWithZeroActiveAndNonZeroCandidateCount() throws Exception {
        // 310 and 311 appear in this reply but are not expected; only 302 is.
        assertListedOnce(reader("MC509", "AT^CURRSID\t^CURRSID:13824,1,7",
                "AT^NSI=6\t^NSI:0,0,0,2,310,4,311,6,1,302,8").getNeighborBsList(), "460-13824-1-302");
    }

    @Test
    public void mc2716ReadsAtMostTenNeighbours() throws Exception {
        String[] table = Arrays.copyOf(MC2716, 5);
        table[4] = "AT+1XDEBUG?\t12,5401 PN:1,5402 PN:2,5403 PN:3,5404 PN:4,5405 PN:5,5406 PN:6,"
                + "5407 PN:7,5408 PN:8,5409 PN:9,5410 PN:10,5411 PN:11,5412 PN:12";
        List<String> neighbours = reader("MC2716", table).getNeighborBsList();
        // Twelve ids are given; exactly the first ten, 5401 to 5410, are expected.
        assertEquals(10, neighbours.size());
        for (int id = 5401; id <= 5410; id++) {
            assertTrue(neighbours.contains("460-13824-1-" + id));
        }
    }
}
