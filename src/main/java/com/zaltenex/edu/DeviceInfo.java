/*
 * Samples device and process metrics from /proc, /sys, Android system services and the top
 * command, and packs them into one JSON string through getLivePhoneInfo. One shared instance keeps
 * the previous CPU counters, so CPU rates are deltas between consecutive getLivePhoneInfo calls,
 * and the first call reports zero. Screen size, frame rate and the camera and microphone flags are
 * not measured here: callers push them in through the setters and they are echoed into the JSON.
 * Memory and disk figures are converted to gigabytes, and many readers return 0, an empty string
 * or null when a read fails.
 */
package com.zaltenex.edu;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.zaltenex.im.NetworkUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Enumeration;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class DeviceInfo {

    /**
     * Created lazily on first use and shared by all callers. Keeping a single object is what lets
     * the CPU baselines and the pushed-in values persist between samples.
     */
    private static DeviceInfo instance;
    /**
     * Cached total RAM in GB. A value of 0 means it has not been read yet, so a failed read is
     * retried on the next call.
     */
    private float totalMemory = 0.0f;
    /**
     * Baseline from the previous sample: the jiffy total across all CPUs, this process's CPU ticks
     * and the idle ticks. When both the total and the app value are zero, no sample has been taken
     * yet.
     */
    private float prevTotalCpu;
    private float prevAppCpu;
    private long prevCpuIdle;

    /**
     * Latest sample's counters. cpuIdle is written by readTotalCpuTime as a side effect and is
     * copied to curCpuIdle right after each read.
     */
    private float totalCpu;
    private float appCpu;
    private long cpuIdle;
    private long curCpuIdle;
    private int screenWidth;
    private int screenHeight;
    /**
     * Reported as-is and stays 24 until setDisplayFps is called; screen width and height stay 0
     * until set.
     */
    private int displayFps = 24;
    private boolean cameraOn = false;
    private boolean microphoneOn = false;

    public static DeviceInfo getInstance() {
        if (instance == null) {
            instance = new DeviceInfo();
        }
        return instance;
    }

    public float getTotalMemory() {
        // The cached value skips the file read, and only a positive result is ever cached.
        if (totalMemory > 0)
            return totalMemory;
        try {
            FileReader fr = new FileReader("/proc/meminfo");
            BufferedReader br = new BufferedReader(fr, 2048);
            String totalMemStr = "";
            String line;
            while ((line = br.readLine()) != null) {
                if (line.contains("MemTotal:")) {
                    // Keeps the text from the label onward, for example "MemTotal:        3895284
                    // kB".
                    totalMemStr = line.substring(line.indexOf("MemTotal:"));
                    break;
                }
            }
            br.close();
            Pattern pattern = Pattern.compile("^[0-9]+$");
            // Stripping every non-digit leaves only the kB count, for example "3895284". The
            // anchored pattern then fails only when no digits remain, as when the MemTotal line
            // was absent.
            Matcher matcher = pattern.matcher(totalMemStr.replaceAll("\\D+", ""));
            if (matcher.find()) {
                float total = Float.parseFloat("" + Integer.parseInt(totalMemStr.replaceAll("\\D+", "")));
                // Divides kB by 1024 twice to get GB: 3895284 / 1048576 ≈ 3.71, which the
                // one-decimal format turns into 3.7. The US symbols keep a dot as the decimal
                // separator, so parseFloat accepts the text in any locale.
                total = total / 1024;
                total = total / 1024;
                DecimalFormat df = new DecimalFormat("0.0 ", new DecimalFormatSymbols(Locale.US));
                return totalMemory = Float.parseFloat(df.format(total));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0.0f;
    }

    public String getOsVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    public String getModel() {
        return android.os.Build.MODEL;
    }

    public String getCpuAbi() {
        return android.os.Build.CPU_ABI;
    }

    public void setDisplayFps(int fps) {
        displayFps = fps;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    /**
     * Accepts entries named cpu followed only by digits, such as cpu0 or cpu12, and rejects
     * siblings like cpufreq or cpuidle.
     */
    private static final FileFilter cpuDirFilter = new FileFilter() {
        @Override
        public boolean accept(File pathname) {
            String path = pathname.getName();
            if (path.startsWith("cpu")) {
                for (int i = 3; i < path.length(); i++) {
                    if (path.charAt(i) < '0' || path.charAt(i) > '9') {
                        return false;
                    }
                }
                return true;
            }
            return false;
        }
    };

    /**
     * Counts the per-core directories under /sys/devices/system/cpu. Returns 1 on API 10 and
     * below, or when listing fails, because a null listing throws before coreCount is reassigned
     * and the catch keeps the default.
     */
    public int getCpuCount() {
        int coreCount = 1;
        if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.GINGERBREAD_MR1) {
            return coreCount;
        }
        try {
            final File dir = new File("/sys/devices/system/cpu/");
            final File[] files = dir.listFiles(cpuDirFilter);
            coreCount = files.length;
        } catch (SecurityException e) {
        } catch (NullPointerException e) {
        }
        return coreCount;
    }

    public void setCameraStatus(boolean on) {
        cameraOn = on;
    }

    public void setMicrophoneStatus(boolean on) {
        microphoneOn = on;
    }

    /**
     * Reads the aggregate first line of /proc/stat. That line starts with cpu and two spaces, so
     * split leaves an empty token at index 1, and indices 2 to 9 are the user, nice, system, idle,
     * iowait, irq, softirq and steal ticks. Returns their sum and stores idle in cpuIdle; on an IO
     * failure it returns 0 and leaves cpuIdle unchanged.
     */
    private long readTotalCpuTime() {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/stat")), 1000);
            String load = reader.readLine();
            reader.close();
            String[] toks = load.split(" ");
            cpuIdle = Long.parseLong(toks[5]);
            long totalCpu = Long.parseLong(toks[2]) + Long.parseLong(toks[3]) + Long.parseLong(toks[4])
                    + cpuIdle + Long.parseLong(toks[6])
                    + Long.parseLong(toks[7]) + Long.parseLong(toks[8]) + Long.parseLong(toks[9]);
            return totalCpu;
        } catch (IOException e) {
        }
        return 0;
    }

    private long readAppCpuTime() {
        String pid = android.os.Process.myPid() + "";
        BufferedReader reader = null;
        String[] toks = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/" + pid + "/stat")), 1000);
            String load = reader.readLine();
            reader.close();
            toks = load.split(" ");
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Indices 13 to 16 of /proc/<pid>/stat are utime, stime, cutime and cstime in clock ticks,
        // so the sum is CPU time used by this process and its waited-for children.
        long appCpu = Long.parseLong(toks[13]) + Long.parseLong(toks[14]) + Long.parseLong(toks[15]) + Long.parseLong(toks[16]);
        return appCpu;
    }

    /**
     * Returns this process's resident set size in kB, taken from the VmRSS line of
     * /proc/<pid>/status, or 0 on an IO failure.
     */
    private long readAppMemory() {
        String pid = android.os.Process.myPid() + "";

        BufferedReader reader = null;
        String ram = "";
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/" + pid + "/status")), 1000);
            String line = null;
            while ((line = reader.readLine()) != null) {
                line = line.replace(" ", "");
                // Worked line: "VmRSS:\t   12345 kB" loses its spaces and becomes
                // "VmRSS:\t12345kB". Splitting on colon, space, k or K then gives ["VmRSS",
                // "\t12345", "B"], so toks[1] is the number with a leading tab, which is removed
                // below.
                String[] toks = line.split("[: k K]");
                if (toks[0].equals("VmRSS")) {
                    ram = toks[1];
                    break;
                }
            }
            reader.close();
            ram = ram.replaceAll("\t", "");
            return Long.parseLong(ram);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Returns free plus cached memory in GB, the part treated as available; getLivePhoneInfo
     * subtracts it from total RAM to get used memory. The loop stops once two labelled lines have
     * matched.
     */
    private float readSystemMemory() {

        float systemMemory = 0;
        try {
            FileReader fr = new FileReader("/proc/meminfo");
            BufferedReader br = new BufferedReader(fr, 2048);
            String line;
            String freeMemStr = "";
            String cacheMemStr = "";
            int count = 0;
            while ((line = br.readLine()) != null) {
                if (line.contains("MemFree:")) {
                    freeMemStr = line.substring(line.indexOf("MemFree:"));
                    count++;
                }
                if (line.contains("Cached:")) {
                    cacheMemStr = line.substring(line.indexOf("Cached:"));
                    count++;
                }
                if (count == 2) break;
            }
            br.close();
            Pattern pattern = Pattern.compile("^[0-9]+$");
            Matcher freeMemMatcher = pattern.matcher(freeMemStr.replaceAll("\\D+", ""));
            Matcher cachedMemMatcher = pattern.matcher(cacheMemStr.replaceAll("\\D+", ""));

            float freeMem = 0;
            float cachedMem = 0;
            if (freeMemMatcher.find()) {
                freeMem = Integer.parseInt(freeMemStr.replaceAll("\\D+", ""));
                freeMem = freeMem / 1024;
                freeMem = freeMem / 1024;
            }
            if (cachedMemMatcher.find()) {
                cachedMem = Integer.parseInt(cacheMemStr.replaceAll("\\D+", ""));
                cachedMem = cachedMem / 1024;
                cachedMem = cachedMem / 1024;
            }
            systemMemory = freeMem + cachedMem;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return systemMemory;
    }

    /**
     * Fallback that runs top once and parses this process's row. Whitespace is collapsed and the
     * fourth column from the end is read as the CPU percentage, then divided by the core count to
     * scale it to a whole-device share. Only index 0 is filled, and the child process is destroyed
     * in finally even when parsing fails.
     */
    private float[] readCpuUsageTop() {
        float[] usage = new float[]{0, 0};
        java.lang.Process process = null;
        try {
            int myPid = android.os.Process.myPid();
            String[] cmd = new String[]{"/system/bin/top", "-n", "1"};
            ProcessBuilder processBuilder = new ProcessBuilder(cmd);
            process = processBuilder.start();

            InputStream inputStream = process.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            String line;
            while ((line = reader.readLine()) != null) {
                // Stops at the first row whose trimmed text begins with our pid. If no row
                // matches, line ends as null and nothing is parsed.
                if (line.trim().startsWith(myPid + ""))
                    break;
            }
            if (line != null && !line.equals("")) {
                line = Pattern.compile("\\s+").matcher(line).replaceAll(" ");
                String[] strs = line.split(" ");
                float appCpu = Float.parseFloat(strs[strs.length - 4]);
                int cpuCount = getCpuCount();
                // Example: 12 percent on 4 cores gives 3.0. A core count of 0 leaves the value
                // undivided.
                if (cpuCount > 0) appCpu = appCpu / cpuCount;
                usage[0] += appCpu;
            }
            inputStream.close();
            reader.close();
        } catch (Exception e) {
            Log.i("DevSettingInfo", "getCpuusage : " + e.getMessage());
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
        return usage;
    }

    /**
     * Reads the android_id key through Settings.System, and returns an empty string if the lookup
     * throws.
     */
    public String getAndroidId() {
        String androidId = "";
        try {
            Context ctx = com.zaltenex.ghost.app.AppContext.getContext();
            androidId = Settings.System.getString(ctx.getContentResolver(), "android_id");
        } catch (Exception e) {
            EduLog.logDebug("DevSettingInfo", "getDeviceId : " + e.getMessage());
        }
        return androidId;
    }

    /**
     * Returns the MAC address reported by the current Wi-Fi connection info, or an empty string
     * when there is no info or the lookup throws.
     */
    public String getMacAddress() {
        String mac = "";
        try {
            Context context = com.zaltenex.ghost.app.AppContext.getContext().getApplicationContext();
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            if (info == null)
                return "";
            mac = info.getMacAddress();
        } catch (Exception e) {
            EduLog.logDebug("DevSettingInfo", "getMacAddress : " + e.getMessage());
        }
        return mac;
    }

    /**
     * Scans interfaces and their addresses in enumeration order and returns the first one matching
     * a private IPv4 range: 10.x.x.x, 172.16–31.x.x or 192.168.x.x. Loopback and IPv6 addresses
     * never match. Returns null when nothing matches or the enumeration throws.
     */
    private String getLanIp() {
        String ip = null;
        Pattern IPV4_PATTERN = Pattern.compile(
                "(" + "^10\\.(\\d{1}|[1-9]\\d|1\\d{2}|2[0-4]\\d|25\\d)"
                        + "\\.(\\d{1}|[1-9]\\d|1\\d{2}|2[0-4]\\d|25\\d)"
                        + "\\.(\\d{1}|[1-9]\\d|1\\d{2}|2[0-4]\\d|25\\d)$" + ")|("
                        + "^172\\.(1[6-9]|2\\d|3[0-1])"
                        + "\\.(\\d{1}|[1-9]\\d|1\\d{2}|2[0-4]\\d|25\\d)"
                        + "\\.(\\d{1}|[1-9]\\d|1\\d{2}|2[0-4]\\d|25\\d)$" + ")|("
                        + "^192\\.168\\.(\\d{1}|[1-9]\\d|1\\d{2}|2[0-4]\\d|25\\d)"
                        + "\\.(\\d{1}|[1-9]\\d|1\\d{2}|2[0-4]\\d|25\\d)$" + ")");
        try {
            Enumeration<NetworkInterface> nil = NetworkInterface
                    .getNetworkInterfaces();
            String ipAddress;
            Enumeration<InetAddress> nilist = null;
            while (nil.hasMoreElements()) {
                NetworkInterface ni = (NetworkInterface) nil.nextElement();
                nilist = ni.getInetAddresses();
                while (nilist.hasMoreElements()) {
                    ipAddress = ((InetAddress) nilist.nextElement())
                            .getHostAddress();
                    Matcher matcher = IPV4_PATTERN.matcher(ipAddress);
                    boolean isIPv4 = matcher.matches();
                    if (isIPv4) {
                        ip = ipAddress;
                        return ip;
                    }
                }
            }
        } catch (Exception e) {
            Log.i("DevSettingInfo", "getHostIp : " + e.getMessage());
        }
        return null;
    }

    private int getBatteryLevel() {
        // Stays at 50 below API 21 or if the battery query throws, so a reading of 50 is not proof
        // that the battery was actually read.
        int batterylevel = 50;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Context ctx = com.zaltenex.ghost.app.AppContext.getContext();
                BatteryManager manager = (BatteryManager) ctx.getSystemService(Context.BATTERY_SERVICE);
                batterylevel = manager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
            }
        } catch (Exception e) {
            Log.v("DevSettingInfo", "getBatteryLevel :" + e.getMessage());
        }
        return batterylevel;
    }

    /**
     * Free space on the external storage volume in GB: available blocks times block size, divided
     * by 1024 three times. The product is formed in long before the float cast. Example: 1,000,000
     * blocks of 4096 bytes is about 3.81 GB. Returns 0 if StatFs throws.
     */
    private float getAvailableDiskSize() {
        float availableSpare = 0.0f;
        try {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = (long) stat.getBlockSize();
            long availableBlocks = (long) stat.getAvailableBlocks();
            availableSpare = (float) (availableBlocks * blockSize) / 1024.0f / 1024.0f / 1024.0f;
        } catch (Exception e) {
        }
        return availableSpare;
    }

    /**
     * Same computation over all blocks, giving the total size of the volume in GB.
     */
    private float getTotalDiskSize() {
        float totalSize = 0.0f;
        try {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = (long) stat.getBlockSize();
            long totalBlocks = (long) stat.getBlockCount();
            totalSize = (float) (totalBlocks * blockSize) / 1024.0f / 1024.0f / 1024.0f;
        } catch (Exception e) {
        }
        return totalSize;
    }

    /**
     * Returns {system CPU %, app CPU %} measured since the previous call. The first call only
     * records baselines and returns zeros.
     */
    private float[] computeCpuUsage() {
        float cpuRate = 0;
        float appRate = 0;
        float[] cpu = new float[]{cpuRate, appRate};
        if (prevTotalCpu == 0 && prevAppCpu == 0) {
            prevTotalCpu = readTotalCpuTime();
            prevAppCpu = readAppCpuTime();
            prevCpuIdle = cpuIdle;
        } else {
            // Reached when the first total read returned 0 but the app read did not. From then on
            // prevTotalCpu stays 0, so every call falls back to top and fills only the app share.
            if (prevTotalCpu == 0) {
                float[] usage = readCpuUsageTop();
                cpu[1] += usage[0];
                return cpu;
            }
            totalCpu = readTotalCpuTime();
            appCpu = readAppCpuTime();
            curCpuIdle = cpuIdle;
            // A failed read (0) skips the rates but still becomes the new baseline below. Two
            // calls within the same clock tick give a zero total delta, which also skips the rates.
            if (totalCpu > 0 && prevTotalCpu > 0 && totalCpu > prevTotalCpu) {
                appRate = 100 * (appCpu - prevAppCpu) / (float) (totalCpu - prevTotalCpu);
                EduLog.logDebug("DevSettingInfo", "idle " + prevCpuIdle + "," + curCpuIdle);
                // Worked example: previous total 10000 with idle 8000, current total 10400 with
                // idle 8300, and app ticks up by 20. The total delta is 400 and the busy delta is
                // 2100 − 2000 = 100, so cpuRate is 25 and appRate is 5.
                float totalDiff = (totalCpu - curCpuIdle) - (prevTotalCpu - prevCpuIdle);
                float total = totalCpu - prevTotalCpu;
                //appRate 是本应用使用cpu时间的百分占比
                //cpuRate 是除开idle时间后，使用cpu时间占比
                cpuRate = 100 * totalDiff / total;
                cpu[1] += appRate;
                cpu[0] += cpuRate;
            }
            prevTotalCpu = totalCpu;
            prevAppCpu = appCpu;
            prevCpuIdle = curCpuIdle;
        }
        return cpu;
    }

    /**
     * Maps the SIM operator code (MCC plus MNC) to one of three fixed carrier labels, and any
     * other non-empty code to "unknow"; an empty code also leaves "unknow". The TelephonyManager
     * calls are outside any try, so a failure there reaches the caller.
     */
    public String getCarrierName() {
        Context context = com.zaltenex.ghost.app.AppContext.getContext();
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String IMSI = telephonyManager.getSimOperator();
        final String UNKONW = "unknow";
        String carrierName = UNKONW;
        if (IMSI.length() > 0) {
            if (IMSI.equals("46000") || IMSI.equals("46002") || IMSI.equals("46007") || IMSI.equals("46020")) {
                carrierName = "中国移动";
            } else if (IMSI.equals("46001") || IMSI.equals("46006")) {
                carrierName = "中国联通";
            } else if (IMSI.equals("46003") || IMSI.equals("46005") || IMSI.equals("46011")) {
                carrierName = "中国电信";
            } else {
                carrierName = UNKONW;
            }
        }
        return carrierName;
    }

    /**
     * Takes one sample of all the readers above and returns it as a JSON string. Any exception,
     * including one from getCarrierName, discards the whole object and returns an empty string.
     * Consumers read these exact key strings, so keep them as written.
     */
    public String getLivePhoneInfo() {
        String livePhoneInfo = "";
        JSONObject jo = new JSONObject();
        try {
            // CPU MEM
            long appRamUsage = readAppMemory();
            // Called for its side effect: it fills the totalMemory cache that the next lines read.
            getTotalMemory();
            float systemMemUsageTemp = readSystemMemory();
            float systemMemUsage = 0.0f;
            if (systemMemUsageTemp > 0 && totalMemory > 0)
                systemMemUsage = totalMemory - systemMemUsageTemp;
            float appRamUsageM = 0.0f;
            if (appRamUsage > 0)
                appRamUsageM = (float) appRamUsage / 1024.0f / 1024.0f;
            // The CPU rates are sampled on every call, so each result covers the interval since
            // the previous getLivePhoneInfo call.
            float[] cpus = computeCpuUsage();
            jo.put("cpuUsage", cpus[0]);
            jo.put("appCpuUsage", cpus[1]);
            jo.put("appMemoryUsage", appRamUsageM);
            jo.put("systemMemoryUsage", systemMemUsage);

            // Disk
            jo.put("avaliableDiskSize", getAvailableDiskSize());
            jo.put("totalDiskSize", getTotalDiskSize());

            // Phone status
            int batterylevel = getBatteryLevel();
            jo.put("batteryLevel", batterylevel);

            jo.put("cameraStatus", cameraOn);
            jo.put("microphoneStatus", microphoneOn);

            String carrierName = getCarrierName();
            jo.put("carrierName", carrierName);
            jo.put("networkType", NetworkUtils.getNetworkType(com.zaltenex.ghost.app.AppContext.getContext()).name());
            // getLanIp may return null. org.json's put removes the key for a null value, so lanIp
            // is then absent from the output.
            jo.put("lanIp", getLanIp());

            jo.put("screenWidth", screenWidth);
            jo.put("screenHeigh", screenHeight);
            jo.put("displayFps", displayFps);
            livePhoneInfo = jo.toString();
        } catch (Exception e) {
            EduLog.logDebug("DevSettingInfo", "getLivePhoneInfo " + e.getMessage());
        }
        return livePhoneInfo;
    }
}
