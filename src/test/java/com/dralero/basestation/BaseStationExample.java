package com.dralero.basestation;

import com.dralero.basestation.dao.BaseStationDao;
import com.dralero.basestation.impl.BaseStationFactory;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The library's example: mvn -q test -Dtest=BaseStationExample -Dproduct=MC509 (or MU509, MC2716).
 * Puts that module's reply table from stubs/modules in place, sets the terminal up and prints what
 * the reader from BaseStationFactory gives.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseStationExample {

    @Test
    public void run() throws Exception {
        String product = System.getProperty("product", "");
        File table = new File("stubs/modules", product + ".tsv");
        Device.putReplyTable(table.isFile() ? Files.readAllLines(table.toPath()).toArray(new String[0]) : new String[0]);
        BaseStationDao reader = BaseStationFactory.getBaseStationInstance(
                Device.setTerminal(product, "460030912121001", "46001"));
        if (reader == null) {
            System.out.println("BaseStationFactory gave no reader for product \"" + product + "\"");
            return;
        }
        System.out.println(product + " current base station: " + reader.getCurrBs());
        System.out.println(product + " neighbour base stations: " + reader.getNeighborBsList());
    }
}
