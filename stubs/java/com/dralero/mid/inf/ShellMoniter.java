/*
 * Stand-in for the terminal's middleware shell service, which no registry serves (see README):
 * only the members that this library calls.
 */
package com.dralero.mid.inf;

public interface ShellMoniter {

    /**
     * @param timeout milliseconds a command may run before it is ended
     */
    void setTimeout(int timeout);

    /**
     * Runs a shell command line.
     *
     * @return the command's exit status
     */
    int excuteCmd(String cmd) throws Exception;
}
