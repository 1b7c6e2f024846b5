/*
 * Runs ShellCmdTool's shell jobs for real and checks each result against exit statuses, file
 * modes, files and processes that the tests set up. The tests expect true when a job succeeds and
 * false otherwise, so several of them pair a working call with one that must fail.
 */
package com.dralero.basestation.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dralero.basestation.Device;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Shell jobs through the shell service and the device's tool stand-ins. */
public class ShellCmdToolTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private final ShellCmdTool tool = new ShellCmdTool();

    private static String mode(File file) throws Exception {
        // Gives the mode in the "rwx------" form, so expected modes read like ls output.
        return PosixFilePermissions.toString(Files.getPosixFilePermissions(file.toPath()));
    }

    @Test
    public void executeCmdIsTrueOnlyOnExitStatusZero() {
        assertTrue(tool.executeCmd("exit 0"));
        assertFalse(tool.executeCmd("exit 3"));
        // An empty command line is expected to give false as well.
        assertFalse(tool.executeCmd(""));
    }

    @Test
    public void chmodChangesModesRecursively() throws Exception {
        // The space in the folder name checks that the path reaches the shell as one argument, and
        // the file inside checks that the mode change goes down the tree.
        File spaced = temp.newFolder("with space");
        File inner = new File(spaced, "inner");
        assertTrue(inner.createNewFile());
        assertTrue(tool.chmod("700", spaced.getPath()));
        assertEquals("rwx------", mode(inner));

        File plain = temp.newFolder("plain");
        File other = new File(plain, "other");
        assertTrue(other.createNewFile());
        assertTrue(tool.chmodInclude("750", plain.getPath()));
        assertEquals("rwxr-x---", mode(other));
    }

    @Test
    public void stopAppEndsAProcess() throws Exception {
        Process sleeper = new ProcessBuilder("sleep", "60").start();
        // The wait below shows that the process really ended within ten seconds; pid 0 is expected
        // to fail.
        assertTrue(tool.stopApp((int) sleeper.pid()));
        assertTrue(sleeper.waitFor(10, TimeUnit.SECONDS));
        assertFalse(tool.stopApp(0));
    }

    @Test
    public void installsEnablesDisablesAndUninstallsAnApp() throws Exception {
        File apk = temp.newFile("com.dralero.demo.apk");
        // The file is empty, and the package name used below matches the file name without ".apk".
        assertTrue(tool.installApk(apk.getPath()));
        assertTrue(tool.enableApp("com.dralero.demo"));
        assertTrue(tool.disableApp("com.dralero.demo"));
        assertTrue(tool.uninstallApk("com.dralero.demo"));

        assertFalse(tool.installApk(new File(temp.getRoot(), "missing.apk").getPath()));
        assertFalse(tool.uninstallApk(""));
        // Enabling after the uninstall is expected to fail, so the package state carries over
        // between calls.
        assertFalse(tool.enableApp("com.dralero.demo"));
    }

    @Test
    public void restartPppdLeavesMobileDataEnabled() throws Exception {
        File data = new File(Device.STATE, "data");
        // Deleting the file first means the "enabled" line read afterwards can only come from
        // restartPppd.
        data.delete();
        assertTrue(tool.restartPppd());
        assertEquals("enabled\n", new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void findsMountsAndUnmountsUsbStorage() throws Exception {
        File block = new File("/dev/block");
        boolean madeBlock = block.mkdir();
        File stick = new File(block, "sda1");
        assertTrue(stick.createNewFile());
        try {
            assertEquals(stick.getPath(), tool.getMountedUSBDevID());
            File point = temp.newFolder("usb");
            assertTrue(tool.mount(stick.getPath(), point.getPath()));
            assertTrue(tool.umount(point.getPath()));
            // A second unmount of the same point is expected to fail, as nothing is mounted there
            // any more.
            assertFalse(tool.umount(point.getPath()));
            assertFalse(tool.mount("", point.getPath()));
        } finally {
            stick.delete();
            // /dev/block is removed only if this test created it, so a folder that already existed
            // stays.
            if (madeBlock) {
                block.delete();
            }
        }
    }
}
