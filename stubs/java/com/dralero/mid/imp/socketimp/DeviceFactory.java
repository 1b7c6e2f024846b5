/*
 * Stand-in for the terminal's middleware shell service, which no registry serves (see README):
 * each command really runs under "sh -c", is ended after the timeout set, and gives its exit status.
 */
package com.dralero.mid.imp.socketimp;

import com.dralero.mid.inf.ShellMoniter;

import java.util.concurrent.TimeUnit;

public class DeviceFactory {

    public static ShellMoniter getShellMoniter() {
        return new ShellMoniter() {
            private int timeout = 60000;

            @Override
            public void setTimeout(int timeout) {
                this.timeout = timeout;
            }

            @Override
            public int excuteCmd(String cmd) throws Exception {
                Process process = new ProcessBuilder("sh", "-c", cmd).redirectErrorStream(true)
                        .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
                if (!process.waitFor(timeout, TimeUnit.MILLISECONDS)) {
                    process.destroyForcibly().waitFor();
                }
                return process.exitValue();
            }
        };
    }
}
