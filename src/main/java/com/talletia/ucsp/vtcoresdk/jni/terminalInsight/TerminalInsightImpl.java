/*
 * Gathers device, battery, CPU, memory and network readings on Android, mostly through static
 * helpers that return text or int codes. A singleton made by shareInstance stores the application
 * context in a static field that the helpers querying system services read, so shareInstance must
 * run before them. Battery values arrive through a receiver that registerReceiver attaches and
 * unregisterReceiver detaches, and they are cached in static fields that getCpuTerm reads.
 * getUsage keeps the previous CPU counters, so each result covers the interval since the call
 * before.
 */
package com.talletia.ucsp.vtcoresdk.jni.terminalInsight;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Debug;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.DecimalFormat;
import java.util.Enumeration;

public class TerminalInsightImpl
{
    /**
     * Set only by the constructor, to the application context from shareInstance; a context passed
     * to any later shareInstance call is ignored.
     */
    private static Context mContext;
    /**
     * BatteryT, BatteryN and BatteryV hold the raw temperature, level and voltage extras from the
     * last battery broadcast and stay 0 until the receiver first runs.
     */
    private static double BatteryT = 0;
    private static int BatteryN = 0;
    private static int BatteryV = 0;
    private static String BatteryTemp;
    private static String BatteryStatus;
    private static String OsVersion;
    private static int screenWidth;
    private static int screenHeight;
    /**
     * total and idle keep the busy and idle tick counts from the previous getUsage call, and usage
     * keeps its last result; all start at 0, so the first call measures from when the kernel
     * counters began.
     */
    private static long total = 0;
    private static long idle = 0;
    private static double usage = 0;
    private static TerminalInsightImpl mInstatnce = null;
    /**
     * Tracks whether mBatInfoReceiver is registered, so repeated register or unregister calls do
     * nothing.
     */
    private boolean isRegisterFlg = false;
    /**
     * Static receiver shared by the singleton; it reacts only to ACTION_BATTERY_CHANGED and copies
     * that intent's extras into the static battery fields.
     */
    private static BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context arg0, Intent intent)
        {
            String action = intent.getAction();
            if (Intent.ACTION_BATTERY_CHANGED.equals(action))
            {
                BatteryN = intent.getIntExtra("level", 0);
                BatteryV = intent.getIntExtra("voltage", 0);
                BatteryT = intent.getIntExtra("temperature", 0);

                // A status missing from the intent defaults to unknown; a value that matches no
                // case leaves BatteryStatus at its previous text, which is null before the first
                // match.
                int status = intent.getIntExtra("status", BatteryManager.BATTERY_STATUS_UNKNOWN);
                switch (status)
                {
                    case BatteryManager.BATTERY_STATUS_UNKNOWN:
                        BatteryStatus = "未知道状态";
                        break;
                    case BatteryManager.BATTERY_STATUS_CHARGING:
                        BatteryStatus = "充电状态";
                        break;
                    case BatteryManager.BATTERY_STATUS_DISCHARGING:
                        BatteryStatus = "放电状态";
                        break;
                    case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                        BatteryStatus = "未充电";
                        break;
                    case BatteryManager.BATTERY_STATUS_FULL:
                        BatteryStatus = "充满电";
                        break;
                }
                // BatteryTemp receives a health description; health values outside these five
                // cases, such as cold, leave the previous text in place.
                int health = intent.getIntExtra("health", BatteryManager.BATTERY_HEALTH_UNKNOWN);
                switch (health)
                {
                    case BatteryManager.BATTERY_HEALTH_UNKNOWN:
                        BatteryTemp = "未知错误";
                        break;
                    case BatteryManager.BATTERY_HEALTH_GOOD:
                        BatteryTemp = "状态良好";
                        break;
                    case BatteryManager.BATTERY_HEALTH_OVERHEAT:
                        BatteryTemp = "电池过热";
                        break;
                    case BatteryManager.BATTERY_HEALTH_DEAD:
                        BatteryTemp = "电池没有电";
                        break;
                    case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
                        BatteryTemp = "电池电压过高";
                        break;
                }

                // The temperature extra is in tenths of a degree, hence BatteryT * 0.1: a raw 315
                // is logged as about 31.5.
                Log.d("TerminalInsightImpl, ", "目前电量为" + BatteryN + "% --- " + BatteryStatus + "\n" + "电压为" +
                        BatteryV + "mV --- " + BatteryTemp + "\n" + "温度为" + (BatteryT * 0.1) + "℃");
            }
        }
    };


    private TerminalInsightImpl(Context context)
    {
        mContext = context;
    }

    /**
     * Lazily creates the single instance on first use and keeps only the application context, so
     * an Activity passed in is not held; later calls return the same instance whatever context
     * they pass.
     */
    public static TerminalInsightImpl shareInstance(Context context)
    {
        if (mInstatnce == null)
        {
            mInstatnce = new TerminalInsightImpl(context.getApplicationContext());
        }

        return mInstatnce;
    }

    /**
     * 注册电池广播接收器
     */
    public synchronized void registerReceiver()
    {
        if (isRegisterFlg)
        {
            return;
        }

        // The battery-changed broadcast is sticky, so the receiver gets the current state soon
        // after registering, and the battery fields fill without waiting for a change.
        mContext.registerReceiver(mBatInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        isRegisterFlg = true;
    }

    /**
     * 取消注册电池广播接收器
     */
    public synchronized void unregisterReceiver()
    {
        // Returning early when not registered avoids the IllegalArgumentException that
        // Context.unregisterReceiver throws for a receiver it does not know.
        if (!isRegisterFlg)
        {
            return;
        }

        mContext.unregisterReceiver(mBatInfoReceiver);
        isRegisterFlg = false;
    }

    /**
     * Picks a unit by thresholds of 1024 and formats with "#.00": 512 gives "512.00K", 2048 gives
     * "2.00M", and 3145728 gives "3.00G". An input of 1073741824 or more matches no branch and
     * returns "", and 0 gives ".00K" because the pattern has no required integer digit.
     */
    public static String FormetFileSize(long fileS)
    {
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = "";
        if (fileS < 1024)
        {
            fileSizeString = df.format((double) fileS) + "K";
        } else if (fileS < 1048576)
        {
            fileSizeString = df.format((double) fileS / 1024) + "M";
        } else if (fileS < 1073741824)
        {
            fileSizeString = df.format((double) fileS / 1048576) + "G";
        }
        return fileSizeString;
    }

    /**
     * 获取CPU占用率
     */
    public static double getUsage()
    {
        try
        {
            // Reads only the first, aggregate line of /proc/stat, shaped "cpu  user nice system
            // idle ..."; the two spaces after "cpu" leave toks[1] empty, so toks[2] to toks[4] are
            // user, nice and system, and toks[5] is idle.
            BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/stat")), 1000);
            String load = reader.readLine();
            reader.close();
            String[] toks = load.split(" ");
            long idle1 = Long.parseLong(toks[5]);
            long cpu1 = Long.parseLong(toks[2]) + Long.parseLong(toks[3]) + Long.parseLong(toks[4]);
            // The result is the busy share of the ticks since the previous call: with stored busy
            // 1000 and idle 3000 and new busy 1100 and idle 3300, it is 100 * 100 / 400 = 25.0. If
            // no ticks have passed, the float division gives NaN.
            usage = (float) (cpu1 - total) * 100.0f / (float) ((cpu1 + idle1) - (total + idle));
            total = cpu1;
            idle = idle1;
        } catch (IOException ex)
        {
            // When the read fails, the counters stay unchanged and the previous usage is returned.
            ex.printStackTrace();
        }
        return usage;
    }

    /**
     * 获取CPU型号
     */
    public static String getCpuName()
    {
        // Scans /proc/cpuinfo line by line and returns the untrimmed text after the first colon of
        // the first line containing "Hardware", so it keeps a leading space; if no such line
        // exists or reading fails, the fixed fallback text is returned.
        try
        {
            FileReader fr = new FileReader("/proc/cpuinfo");
            BufferedReader br = new BufferedReader(fr);
            String text = "";
            while ((text = br.readLine()) != null)
            {
                Log.d("suxx", "getCpuName=" + text);

                if (text.contains("Hardware"))
                {
                    String[] tempArray = text.split(":");
                    br.close();
                    return tempArray[1];
                }
            }
            br.close();
            return "Not get CPU devices";

        } catch (IOException ex)
        {
        }
        return "Not get CPU devices";
    }

    /**
     * 获取GPU型号
     */
    public static String getGPUName()
    {
        String GPU = "GPU型号";
        return GPU;
    }

    /**
     * 获取App占用内存大小
     */
    public static String getAppUseMemory()
    {
        // Fills a MemoryInfo for this process and passes its total PSS, which Android reports in
        // kilobytes, to FormetFileSize.
        Debug.MemoryInfo memoryInfo = new Debug.MemoryInfo();
        Debug.getMemoryInfo(memoryInfo);
        String value = FormetFileSize(memoryInfo.getTotalPss());
        return value;
    }

    /**
     * 获取IP地址，包括wifi和蜂窝网络
     *
     * @return String
     */
    public static String getIPAddress()
    {
        // Needs mContext, so shareInstance must run first. With no connected active network it
        // returns null, and connected types other than mobile and Wi-Fi also end in null.
        NetworkInfo info = ((ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (info != null && info.isConnected())
        {
            if (info.getType() == ConnectivityManager.TYPE_MOBILE)//当前使用2G/3G/4G网络
            {
                try
                {
                    // On mobile data it returns the first non-loopback IPv4 address in interface
                    // enumeration order and skips IPv6 addresses.
                    Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
                    while (en.hasMoreElements())
                    {
                        NetworkInterface intf = en.nextElement();
                        Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
                        while (enumIpAddr.hasMoreElements())
                        {
                            InetAddress inetAddress = enumIpAddr.nextElement();
                            if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address)
                            {
                                return inetAddress.getHostAddress();
                            }
                        }
                    }
                } catch (SocketException e)
                {
                    e.printStackTrace();
                }

            } else if (info.getType() == ConnectivityManager.TYPE_WIFI)//当前使用无线网络
            {
                WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                String ipAddress = intIP2StringIP(wifiInfo.getIpAddress());//得到IPV4地址
                return ipAddress;
            }
        } else
        {
            //当前无网络连接,请在设置中打开网络
            return null;
        }
        return null;
    }

    /**
     * 将得到的int类型的IP转换为String类型
     */
    public static String intIP2StringIP(int ip)
    {
        return (ip & 0xFF) + "." +
                ((ip >> 8) & 0xFF) + "." +
                ((ip >> 16) & 0xFF) + "." +
                (ip >> 24 & 0xFF);
    }

    /**
     * 网络Ping值
     */
    public static String getNetPingVaule()
    {
        String NetPingVaule = "网络Ping值";
        return NetPingVaule;
    }

    /**
     * 网络带宽匹配
     */
    public static String getNetBwMatching()
    {
        String NetBwMatching = "网络带宽匹配";
        return NetBwMatching;
    }

    /**
     * 网关节点分析
     */
    public static String getNetGateway()
    {
        String NetGateway = "网关节点分析";
        return NetGateway;
    }

    /**
     * 获取手机型号
     */
    public static String getPhoneMode()
    {
        return Build.MODEL;
    }

    /**
     * 获取手机OS版本
     */
    public static String getPhoneOS()
    {
        return Build.VERSION.RELEASE;
    }

    /**
     * 获取手机OS Version
     */
    public static String getPhoneVersion()
    {


        try
        {
            Class<?> proClass = Class.forName("android.os.SystemProperties");
            Object getObj = null;
            Method method = proClass.getMethod("get", new Class[]{String.class, String.class});
            // Calls the static SystemProperties.get(key, default) through reflection, with a null
            // receiver and an empty default; any failure is swallowed, and the value from an
            // earlier successful call, or null, is returned.
            OsVersion = (String) method.invoke(getObj, new Object[]{"ro.build.display.id", ""});
        } catch (Exception e)
        {

        }

        return OsVersion;
    }

    /**
     * 获取分辨率
     */
    public static String getPhoneResolution()
    {
        // Needs mContext; formats the current display metrics as width*height in pixels, such as
        // "1080*2340", and also caches both numbers in static fields.
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        String screen = screenWidth + "*" + screenHeight;
        return screen;
    }

    /**
     * 终端存放位置
     */
    public static String getPhonePosition()
    {
        return "China";
    }

    /**
     * 获取视频输入设备信息
     */
    public static String getVideoInDevice()
    {

        return "视频输入设备信息";
    }

    /**
     * 获取视频输出设备信息
     */
    public static String getVideoOutDevice()
    {

        return "视频输出设备信息";
    }

    /**
     * 获取音频输入设备
     */
    public static String getAudioInDevice()
    {

        return "音频输入设备信息";
    }

    /**
     * 获取音频输出设备
     */
    public static String getAudioOutDevice()
    {

        return "音频输出设备信息";
    }

    public static String getCpuTerm()
    {
        // Reports the battery temperature cached by the receiver, converted from tenths of a
        // degree; it reads 0.0℃ until registerReceiver has run and a broadcast has arrived.
        return (BatteryT * 0.1) + "℃";
    }

    /**
     * 获取运营商
     */
    public static String getOperators()
    {
        // 中国移动：46000 46002
        String operators = null;
        // Needs mContext. A null or empty subscriber id returns "NO SIM"; otherwise the leading
        // digits are compared with the prefixes below, and an id that matches none returns null.
        TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        String IMSI = telephonyManager.getSubscriberId();
        if (IMSI == null || IMSI.equals(""))
        {
            return "NO SIM";
        }
        if (IMSI.startsWith("46000") || IMSI.startsWith("46002"))
        {
            operators = "中国移动";
        } else if (IMSI.startsWith("46001"))
        {
            operators = "中国联通";
        } else if (IMSI.startsWith("46003"))
        {
            operators = "中国电信";
        }
        Log.d("suxx", "operator" + operators);
        return operators;
    }

    /**
     * 获取网络连接类型
     */
    public static int getNetConnectType()
    {

        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // Returns 1 when the active network's type name is WIFI, 0 when it is MOBILE, and -1 when
        // there is no active network or the type is anything else.
        int netWorkType = -1;
        if (networkInfo != null)
        {
            Log.d("suxx", "  getNetConnectType networkInfo=" + networkInfo);
            String typeName = networkInfo.getTypeName();
            if (typeName.equals("WIFI"))
                netWorkType = 1;

            if (typeName.equals("MOBILE"))
                netWorkType = 0;
        }

        return netWorkType;
    }

}
