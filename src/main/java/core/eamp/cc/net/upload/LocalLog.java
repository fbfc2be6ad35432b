/*
 * Appends timestamped entries to a per-user text file under the app's internal files directory and
 * can send that file to the server through RestFileEngine.upLoadLogFile. The three-argument addLog
 * and addLogOutLog format a request description and pass it to addLog(String), which does the
 * actual writing. addLog(String) and upload both rebuild FILE_SAVE_PATH from DE.getUserId() before
 * use, and checkLogFileIsExist reads that field, so it must be set first. All callers share one
 * instance obtained from LogInstance.
 */
package core.eamp.cc.net.upload;

import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.google.gson.Gson;

import core.eamp.cc.base.application.BaseApplication;
import core.eamp.cc.base.engine.DE;
import core.eamp.cc.net.config.NetLibConfig;
import core.eamp.cc.net.http.ServerCallback;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 本地日志
 * 按用户记录到本地文件，并可上传
 */

public class LocalLog {
    /**
     * Created lazily by LogInstance on first call and then reused by every caller.
     */
    private static LocalLog mLog;
    private static final boolean LOG_SWITCH = true;

    /**
     * Built once when the class loads, so BaseApplication.getInstance() must already return the
     * application by then.
     */
    private static final String LOG_SAVE_PATH = BaseApplication.getInstance().getFilesDir().getAbsolutePath() + "/StackTraceLog/";
    /**
     * Holds the current user's log file path. It is reassigned on each addLog(String) and upload
     * call, so a change of user sends the next write to a different file.
     */
    private String FILE_SAVE_PATH;

    public static LocalLog LogInstance() {

        if (mLog == null) {
            mLog = new LocalLog();
        }

        return mLog;
    }


    /**
     * 记录到本地文件，超过10MB时先清空
     *
     * @param log 日志内容
     */
    public void addLog(String log) {
        // 内容格式: 时间：log内容
        FILE_SAVE_PATH = LOG_SAVE_PATH + DE.getUserId() + "_log.txt";
        Log.e(">>>>add", FILE_SAVE_PATH);
        // The entry body is a millisecond timestamp, then the text on its own line, e.g. "<millis>
        // : \nabc\n".
        String time = System.currentTimeMillis() + " : \n" + log + "\n";

        File logFile = checkLogFileIsExist();
        if (logFile == null) {
            return;
        }
        // The limit is 10 * 1024 * 1024 = 10,485,760 bytes. A larger file is deleted and recreated
        // empty before this entry is written, so the new entry opens a fresh file.
        if (logFile.length() > 1024 * 1024 * 10) {
            logFile.delete();
            logFile = checkLogFileIsExist();
        }

        FileOutputStream fos = null;
        try {
            // Append mode, so entries accumulate instead of replacing the file.
            fos = new FileOutputStream(logFile, true);
            // A local date string is put in front of the millisecond stamp, and a CRLF follows
            // each entry.
            String ts = new Date().toLocaleString() + " " + time;
            fos.write((ts).getBytes("UTF-8"));
            fos.write("\r\n".getBytes("UTF-8"));

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 记录到本地文件
     *
     * @param URL    接口
     * @param Param  请求体
     * @param result 返回数据
     */
    public void addLog(String URL, String Param, String result) {
        // These header values are serialized to JSON by Gson only to be shown in the log entry. No
        // request is sent from here.
        Map<String, String> params = new HashMap<>();
        params.put("Connection", "keep-alive");
        params.put("platform", "android");
        params.put("phoneModel", Build.MODEL);
        params.put("systemVersion", Build.VERSION.RELEASE);
        params.put("Content-Type", "application/json");
        params.put("accept", "application/json");
        params.put("appVersion", BaseApplication.getInstance().getAppVersion());
        params.put("appVersionName", BaseApplication.getInstance().getAppVersionName());
        // 令牌不写入日志文件
        params.put("Authorization", "Bearer ***");

        // Four lines per entry: endpoint, JSON headers, request body and response, joined with
        // "\n".
        String msg = "接口：" + URL + "\n" + "head：" + new Gson().toJson(params) + "\n" + "body：" + Param + "\n" + "respnese：" + result;
        addLog(msg);
    }

    /**
     * 判断文件是否存在，不存在则创建
     *
     * @return 日志文件
     */
    private File checkLogFileIsExist() {
        // The directory is created first so that createNewFile below has a parent to create into.
        File dir = new File(LOG_SAVE_PATH);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        File logFile = new File(FILE_SAVE_PATH);
        if (!logFile.exists()) {
            try {
                logFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return logFile;
    }

    /**
     * 上传日志文件
     */
    public void upload(){

        // The path is recomputed for whichever user is current now, so only that user's file is
        // sent.
        FILE_SAVE_PATH = LOG_SAVE_PATH + DE.getUserId() + "_log.txt";
        Log.e(">>>>upload", FILE_SAVE_PATH);
        File dir = new File(LOG_SAVE_PATH);
        // If the directory or the file is missing, nothing is sent and no callback runs.
        if (dir.exists()){
            File logFile = new File(FILE_SAVE_PATH);
            if (logFile.exists()){
                Map<String, Object> params = new HashMap<>();
                // upLoadLogFile reads the file path from the "file" key.
                params.put("file", logFile.getPath());

                // The progress callback is null, and the result is only written to logcat.
                RestFileEngine.upLoadLogFile(params, null, new ServerCallback() {
                    @Override
                    public boolean serverCallback(String sessionId, Map<String, Object> resultMap, boolean success, int responseCode, String message, Map<String, Object> extras) {
                        Log.e(">>>>>", responseCode + "----" + message);
                        return false;
                    }
                });
            }
        }
    }

    /**
     * 用户注销单独记录
     */
    public  void addLogOutLog(){
        // The logout parameters are logged as the request body, with an empty response.
        HashMap<String, Object> logoutParams = new HashMap<>();
        logoutParams.put("client_id", NetLibConfig.C2_AUTH_CLIENT_ID);
        logoutParams.put("response_type", "code");
        // 令牌不写入日志文件
        logoutParams.put("sso_token", "***");

        addLog("/oauth2/applogout", new Gson().toJson(logoutParams), "");
    }

}
