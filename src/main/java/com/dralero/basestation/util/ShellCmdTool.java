/*
 * Runs shell commands through a ShellMoniter taken from DeviceFactory and builds small system
 * tasks on top of it. The tasks are mounting, unmounting, recursive chmod, package install,
 * uninstall, enable and disable, killing a process, restarting the PPP data link, and finding a
 * USB block device. All the command tasks go through executeCmd, which maps the monitor's return
 * code to a boolean. Each method that takes arguments checks them first and returns false without
 * running a command when one is empty or, for a pid, not positive. Each instance holds its own
 * monitor, set up in the constructor.
 */
package com.dralero.basestation.util;

import com.dralero.mid.imp.socketimp.DeviceFactory;
import com.dralero.mid.inf.ShellMoniter;

import java.io.File;
import java.util.Date;

import org.apache.log4j.Logger;

/**
 * Title: 执行shell命令的工具类<br>
 * Description: 提供执行shell命令所需的工具方法。<br>
 */
public class ShellCmdTool {
    /**
     * 日志文件
     */
    private final Logger logger = Logger.getLogger(ShellCmdTool.class);

    /**
     * ShellMoniter是封装shell操作的类
     */
    private ShellMoniter shellMoniter = null;

    /**
     * <默认构造函数>
     */
    public ShellCmdTool() {
        // If getting or configuring the monitor throws, the field stays null and the tool is still
        // built. A later executeCmd then throws inside its try block and returns false.
        try {
            this.shellMoniter = DeviceFactory.getShellMoniter();
            this.shellMoniter.setTimeout(60000);
            logger.debug("shell命令工具初始化成功");
        } catch (Exception e) {
            this.shellMoniter = null;
            logger.error("shell命令工具初始化发生异常", e);
        }
    }

    /**
     * 执行shell命令<br>
     * 
     * @param cmd
     *            shell命令
     * @return [true表示执行成功，false表示执行失败]
     */
    public boolean executeCmd(String cmd) {
        // Only a return code of 0 from the monitor counts as success. Any other code, or any
        // exception, is logged with the command text and gives false, so callers get false instead
        // of an exception.
        if (CommonUtil.isEmptyString(cmd)) {
            this.logger.error("命令字符串是null");
            return false;
        }
        try {
            int ret = this.shellMoniter.excuteCmd(cmd);
            if (0 == ret) {
                return true;
            } else {
                this.logger.error(cmd + "命令执行发生异常");
            }
        } catch (Exception e) {
            this.logger.error(cmd + "命令执行发生异常", e);
        }

        return false;
    }

    /**
     * 重启pppd<br>
     * 
     * @return 始终返回true
     */
    public boolean restartPppd() {
        // pppd is killed, buffers are flushed with sync, and mobile data is switched off and then
        // on so the data connection starts again. The four results are ignored and true is always
        // returned; the elapsed time is logged in milliseconds.
        long startTime = new Date().getTime();
        this.executeCmd("busybox killall pppd");
        this.executeCmd("sync");
        this.executeCmd("svc data disable");
        this.executeCmd("svc data enable");
        long endTime = new Date().getTime();

        long diff = endTime - startTime;

        this.logger.info("ppp重连耗时：" + diff);

        return true;
    }

    /**
     * 执行mount命令<br>
     * 
     * @param devID 设备号，比如/dev/block/vold/179:169
     * @param mPoint 设备的挂载点，比如/mnt/usb2/Vold 179:169
     * @return [true表示执行成功，false表示执行失败]
     */
    public boolean mount(String devID, String mPoint) {
        // 执行执行mount命令，必须的参数设备号和挂载点
        if (!CommonUtil.isEmptyString(devID) && !CommonUtil.isEmptyString(mPoint)) {
            // The filesystem is mounted as vfat with UTF-8 file names, and devID and mPoint are
            // appended as written, without quotes.
            boolean result = this.executeCmd("mount -t vfat -o iocharset=utf8 " + devID + " " + mPoint);
            this.logger.info("执行mount命令，设备号：" + devID + "，挂载点：" + mPoint + "，结果：" + result);
            return result;
        } else {
            this.logger.error("不执行mount命令，设备号：" + devID + "，挂载点：" + mPoint);
        }
        return false;
    }

    /**
     * 执行umount命令<br>
     * 
     * @param mPoint 设备的挂载点，比如/mnt/usb2/Vold 179:169
     * @return [true表示执行成功，false表示执行失败]
     */
    public boolean umount(String mPoint) {
        // 执行umount命令，必须的参数挂载点
        if (!CommonUtil.isEmptyString(mPoint)) {
            boolean result = this.executeCmd("umount " + mPoint);
            this.logger.info("执行umount命令，挂载点：" + mPoint + "，结果：" + result);
            return result;
        } else {
            this.logger.error("不执行umount命令，挂载点：" + mPoint);
        }
        return false;
    }

    /**
     * 执行chmod命令<br>
     * 
     * @param permission 权限参数
     * @param path 文件路径
     * @return [true表示执行成功，false表示执行失败]
     */
    public boolean chmod(String permission, String path) {
        // The path is wrapped in double quotes so that a path with spaces stays one shell
        // argument. For example, "755" and "/sdcard/my app" give chmod -R 755 "/sdcard/my app".
        if (CommonUtil.isEmptyString(permission)) {
            this.logger.error("执行chmod命令失败，参数permission是空值");
            return false;
        }

        if (CommonUtil.isEmptyString(path)) {
            this.logger.error("执行chmod命令失败，参数path是空值");
            return false;
        }
        // 执行chmod命令，路径加双引号
        boolean result = this.executeCmd("chmod -R " + permission + " " + "\"" + path + "\"");
        this.logger.info("执行chmod -R命令，参数permission的值：" + permission + "，参数path的值：" + path + "，结果：" + result);
        return result;
    }

    /**
     * 执行chmod命令（路径不加引号）<br>
     * 
     * @param permission 权限参数
     * @param path 文件路径
     * @return [true表示执行成功，false表示执行失败]
     */
    public boolean chmodInclude(String permission, String path) {
        // Unlike chmod, this passes the path without quotes, so the shell reads any spaces or
        // patterns in it as written.
        if (CommonUtil.isEmptyString(permission)) {
            this.logger.error("执行chmod命令失败，参数permission是空值");
            return false;
        }

        if (CommonUtil.isEmptyString(path)) {
            this.logger.error("执行chmod命令失败，参数path是空值");
            return false;
        }
        // 执行chmod命令
        boolean result = this.executeCmd("chmod -R " + permission + " " + path);
        this.logger.info("chmodInclude执行chmod -R命令，参数permission的值：" + permission + "，参数path的值："
                + path + "，,结果：" + result);
        return result;
    }

    /**
     * 安装APK程序<br>
     * 
     * @param apkPath APK路径
     * @return [true表示执行成功，false表示执行失败]
     */
    public boolean installApk(String apkPath) {
        // 执行pm install命令
        if (!CommonUtil.isEmptyString(apkPath)) {
            // The APK must exist and be readable before pm install runs. The -r flag lets pm
            // replace an already installed package.
            File file = new File(apkPath);
            if (null == file || !file.exists() || !file.canRead()) {
                this.logger.error("APK文件不可读，APK路径：" + apkPath);
                return false;
            }
            boolean result = this.executeCmd("pm install -r " + "\"" + apkPath + "\"");
            this.logger.info("执行pm install -r命令，APK路径：" + apkPath + "，结果：" + result);
            return result;
        } else {
            this.logger.info("待安装的文件不是APK文件，文件路径：" + apkPath);
        }
        return false;
    }

    /**
     * 卸载APK<br>
     * 
     * @param pkgName 完整的应用包名
     * @return 执行结果 true 成功，false失败
     */
    public boolean uninstallApk(String pkgName) {
        if (!CommonUtil.isEmptyString(pkgName)) {
            // uninstallApk, enableApp and disableApp differ only in the pm subcommand, and each
            // inserts the package name unquoted.
            boolean result = this.executeCmd("pm uninstall " + pkgName);
            this.logger.info("执行pm uninstall命令，应用包名：" + pkgName + "，结果：" + result);
            return result;
        } else {
            this.logger.error("包名不能为空");
        }
        return false;
    }

    /**
     * 启用APK<br>
     * 
     * @param pkgName 完整的应用包名
     * @return 执行结果 true 成功，false失败
     */
    public boolean enableApp(String pkgName) {
        if (!CommonUtil.isEmptyString(pkgName)) {
            boolean result = this.executeCmd("pm enable " + pkgName);
            this.logger.info("执行pm enable命令，应用包名：" + pkgName + "，结果：" + result);
            return result;
        } else {
            this.logger.error("包名不能为空");
        }
        return false;
    }

    /**
     * 禁用APK<br>
     * 
     * @param pkgName 完整的应用包名
     * @return 执行结果 true 成功，false失败
     */
    public boolean disableApp(String pkgName) {
        if (!CommonUtil.isEmptyString(pkgName)) {
            boolean result = this.executeCmd("pm disable " + pkgName);
            this.logger.info("执行pm disable命令，应用包名：" + pkgName + "，结果：" + result);
            return result;
        } else {
            this.logger.error("包名不能为空");
        }
        return false;
    }

    /**
     * 停止进程<br>
     * 
     * @param pid 进程ID
     * @return 执行结果 true 成功，false失败
     */
    public boolean stopApp(int pid) {
        // Only positive pids are signalled. kill -9 sends SIGKILL, which the process cannot catch,
        // so it ends without any cleanup of its own.
        if (pid > 0) {
            // 执行kill命令
            boolean result = this.executeCmd("kill -9 " + pid);
            this.logger.info("执行kill -9命令，进程ID：" + pid + "，结果：" + result);
            return result;
        } else {
            this.logger.error("进程不存在，进程ID：" + pid);
        }
        return false;
    }


    /**
     * 获取挂载的USB存储设备的设备号<br>
     * 
     * @return  路径,如果路径不存在,  则返回null
     */
    public String getMountedUSBDevID() {
        // 依次检查/dev/block/sda1~sda9，返回第一个存在的设备号
        for (int index = 1; index < 10; index++) {
            // The numbering stops at 9, so /dev/block/sda10 and the whole-disk node /dev/block/sda
            // are never considered. Null means none of sda1 to sda9 exists.
            String devID = "/dev/block/sda" + index;
            File usbFile = new File(devID);
            if (usbFile.exists()) {
                this.logger.info("USB存储设备的设备号：" + devID);
                return devID;
            }
        }
        return null;
    }
}
