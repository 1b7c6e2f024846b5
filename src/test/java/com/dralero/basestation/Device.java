package com.dralero.basestation;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

/**
 * Puts the terminal in place for the tests and the example: the module's reply table in the
 * device's state folder that the build hands the stand-ins in stubs/bin, and under Robolectric
 * the module id, the SIM's IMSI and the network operator.
 */
public class Device {

    public static final File STATE = new File(System.getenv("DEVICE_STATE_DIR"));

    /** Puts the module's reply table in place, "COMMAND\treply line" a line, with an empty log and ports. */
    public static void putReplyTable(String... lines) throws IOException {
        STATE.mkdirs();
        Files.write(new File(STATE, "module.tsv").toPath(), Arrays.asList(lines), StandardCharsets.UTF_8);
        for (String file : new String[] {STATE + "/radio.log", "/dev/ttyUSB1", "/dev/ttyUSB2"}) {
            Files.write(new File(file).toPath(), new byte[0]);
        }
    }

    /** Sets ct.3g.product, the SIM's IMSI and the network operator. */
    public static Context setTerminal(String product, String imsi, String operator) {
        Context context = RuntimeEnvironment.getApplication();
        ShadowSystemProperties.override("ct.3g.product", product);
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephonyManager).setSubscriberId(imsi);
        shadowOf(telephonyManager).setNetworkOperator(operator);
        return context;
    }
}
