/*
 * Sends AT commands to a modem through a serial device and reads the replies back from the Android
 * radio log. getATResult shows the order the calls need. First clearLogcat empties the radio
 * buffer, then executeATCmd writes the command through the shell to a /dev/ttyUSB port. Next
 * getAtCmdResult dumps the log and keeps the first line that holds the reply keyword, and
 * getAtCmdResultArray splits what follows that keyword. Clearing first keeps an older reply with
 * the same keyword from being picked up.
 */
package com.dralero.basestation.util;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.apache.log4j.Logger;

/**
 * Title: 基站工具类<br>
 * Description: 提供基站所需的工具方法，比如执行AT命令和获取执行AT命令后的结果等.<br>
 */
public class BaseStationUtil {
    /**
     * 日志文件
     */
    private static final Logger logger = Logger.getLogger(BaseStationUtil.class);

    /**
     * 基站信息默认值
     */
    public static final String DEFAULT_BASESTATION = "000-000-000-000";

    /**
     * 中兴EVDO基站模块
     */
    public static final String ZHONGXIN_EVDO = "MC2716";

    /**
     * 华为EVDO基站模块
     */
    public static final String HAWEI_EVDO = "MC509";

    /**
     * 华为3G基站模块
     */
    public static final String HAWEI_WCDMA = "MU509";

    /**
     * 移动国家码
     */
    public static final String MCC = "460";

    /**
     * 水平分割线
     */
    public static final String SEPARATOR_Horizontal_LINE = "-";

    /**
     * 逗号
     */
    public static final String SEPARATOR_COMMA = ",";

    /**
     * 串口1
     */
    public static final String TTY_USB_1 = "/dev/ttyUSB1";

     /**
     * 串口2
     */
    public static final String TTY_USB_2 = "/dev/ttyUSB2";

    /**
     * 清空LOG命令
     */
    private static final String CMD_CLEAR_LOG = "logcat -b radio -c";

    /**
     * 查看RADIO LOG命令
     */
    private static final String CMD_RADIO_LOG = "logcat -b radio -d";


    /**
     * 清空radio log<br>
     * 
     * @return [boolean][true表示清空成功，false表示清空失败]
     */
    public static boolean clearLogcat() {
        // A new ShellCmdTool is built for each call, and the result is true only when the shell
        // monitor reports 0 for the command.
        ShellCmdTool shellCmdTool = new ShellCmdTool();
        boolean result = shellCmdTool.executeCmd(CMD_CLEAR_LOG);
        return result;
    }

    /**
     * 执行AT命令<br>
     * 
     * @param cmd AT命令
     * @param dev 串口
     * @return [boolean][true表示执行AT命令成功，false表示执行AT命令失败]
     */
    
    public static boolean executeATCmd(String cmd, String dev) {
        ShellCmdTool shellCmdTool = new ShellCmdTool();
        // The Java text \\r\\n reaches the shell as backslash escapes, and echo -e turns them into
        // the carriage return and line feed that end an AT command line. For example, cmd "+CSQ"
        // with dev TTY_USB_2 gives echo -e "AT+CSQ\r\n">/dev/ttyUSB2.
        String atCmd = "echo -e \"AT" + cmd + "\\r\\n\">" + dev;
        logger.info(atCmd);
        boolean result = shellCmdTool.executeCmd(atCmd);
        return result;
    }

    /**
     * 获取AT命令的执行结果<br>
     * 取radio log中第一条包含关键字的行。
     * 
     * @param keyWord 关键字
     * @return [执行AT命令返回结果]
     */
    
    public static String getAtCmdResult(String keyWord) {
        String result = null;
        Process process = null;
        BufferedReader reader = null;
        try {
            // logcat -d dumps the current radio buffer and exits, so the read loop stops at the
            // end of the dump instead of waiting for new lines.
            process = Runtime.getRuntime().exec(CMD_RADIO_LOG);
            reader = new BufferedReader(new InputStreamReader((process.getInputStream())));

            String line = null;
            while ((line = reader.readLine()) != null) {
                int start = line.indexOf(keyWord);
                // The result runs from the keyword to the end of the line. For example, keyword
                // "+CSQ:" in "... AT< +CSQ: 20,99" gives "+CSQ: 20,99". Only the first matching
                // line is used, and null is returned when nothing matches or the dump throws.
                if (start > 0) {
                    result = line.substring(start);
                    logger.info("getAtCmdResult get info："+result);

                    break;
                }
            }

            // Setting reader to null stops the finally block from closing it a second time.
            reader.close();
            reader = null;

            process.waitFor();

        } catch (Exception e) {
            logger.error("getAtCmdResult: get AT command execution results abnormal", e);
        } finally {
            // This also runs after an exception, so the stream is still closed and logcat is still
            // waited for; errors here are only logged.
            try {
                if (null != reader) {
                    reader.close();
                    reader = null;
                }
                if (null != process) {
                    process.waitFor();
                    process = null;
                }
            } catch (Exception e) {
                logger.error("getAtCmdResult end AT command execution results abnormal", e);
            }
        }

        return result;
    }

    /**
     * 获取AT命令的执行结果<br>
     * 取第一条包含关键字的行的下一行。
     * 
     * @param keyWord 关键字
     * @return [执行AT命令返回结果]
     */
    
    public static String getAtCmdResultNextLine(String keyWord) {
        String result = null;
        Process process = null;
        BufferedReader reader = null;
        try {
            // This uses the same log dump and cleanup as getAtCmdResult; only the choice of line
            // differs.
            process = Runtime.getRuntime().exec(CMD_RADIO_LOG);
            reader = new BufferedReader(new InputStreamReader((process.getInputStream())));

            String line = null;
            while ((line = reader.readLine()) != null) {
                int start = line.indexOf(keyWord);
                // The result comes from the line after the match, starting at ": AT<" (the whole
                // line when it has no such marker). If the match is the last line in the log, the
                // scan ends and null is returned.
                if (start > 0){
                     if( (line = reader.readLine()) != null)
                     {
                         int start2 = line.indexOf(": AT<");
                         result = start2 < 0 ? line : line.substring(start2);
                         logger.info("getAtCmdResult get info："+result);
                         break;
                     }
                  }
            }

            reader.close();
            reader = null;

            process.waitFor();

        } catch (Exception e) {
            logger.error("getAtCmdResult: get AT command execution results abnormal", e);
        } finally {
            try {
                if (null != reader) {
                    reader.close();
                    reader = null;
                }
                if (null != process) {
                    process.waitFor();
                    process = null;
                }
            } catch (Exception e) {
                logger.error("getAtCmdResult end AT command execution results abnormal", e);
            }
        }

        return result;
    }
    /**
     * 将AT返回结果中关键字之后的内容按分割符拆分成数组
     * 
     * @param result AT返回的结果
     * @param keyWord 关键字
     * @param seperate  分割符
     * @return    拆分后的数组，参数无效或结果不含关键字时返回null
     */
    
    public static String[] getAtCmdResultArray(String result,String keyWord,String seperate)
    {
        // One value, null, covers every failure: CommonUtil.isEmptyString rejecting the result or
        // keyword, or the keyword being absent.
        if (CommonUtil.isEmptyString(result)) {
            logger.info("getAtCmdResultArray param result error");
            return null;
        }
        if (CommonUtil.isEmptyString(keyWord)) {
            logger.info("getAtCmdResultArray param keyWord error");
            return null;
        }
        int start = result.indexOf(keyWord);
        if (start < 0) {
            logger.info("getAtCmdResultArray param result exclude keyWord");
            return null;
        }
        // Skipping the keyword's length leaves only the values. With keyword "+CSQ:" and separator
        // ",", the text "+CSQ: 20,99" becomes " 20,99" and splits into [" 20", "99"], keeping the
        // leading space. split treats the separator as a regular expression, so "." or "|" need
        // escaping.
        start = start+keyWord.length();
        String subResult = result.substring(start);
        String [] strArray =subResult.split(seperate);
        return strArray;
    }

    /**
     * 清空radio log后执行AT命令，并将结果按分割符拆分成数组
     */
    public static String[] getATResult(String cmd,String keyWord,String seperate,String ttyUsb)
    {
        // The 100 ms pauses let the log clear and the modem reply arrive before the dump is read.
        // The results of the clear and the send are not checked; the caller sees only the array or
        // null.
        clearLogcat();
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
        }
        executeATCmd(cmd, ttyUsb);
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
        }
        String result = getAtCmdResult(keyWord);
        return getAtCmdResultArray(result, keyWord, seperate);
    }

}
