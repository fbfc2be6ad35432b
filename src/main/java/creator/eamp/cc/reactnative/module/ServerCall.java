/*
 * Native module "ServerCall" lets JavaScript make server requests and upload files. Each request
 * method first turns its ReadableMap arguments into Java maps. It then hands them to ServerEngine,
 * or for uploads to OkHttp directly, and reports the outcome through the JavaScript Callback as
 * JSON text. The REST variants differ only in how they unwrap the response. The upload path lazily
 * builds one static OkHttpClient that all instances share.
 */
package creator.eamp.cc.reactnative.module;

import android.os.Build;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.ReadableNativeArray;
import com.facebook.react.bridge.ReadableType;
import com.google.gson.Gson;

import core.eamp.cc.base.application.BaseApplication;
import core.eamp.cc.base.engine.DE;
import core.eamp.cc.base.utils.FileUtil;
import core.eamp.cc.base.utils.LogUtil;
import core.eamp.cc.base.utils.StorageEngine;
import core.eamp.cc.base.utils.StrUtils;
import core.eamp.cc.net.http.ServerCallback;
import core.eamp.cc.net.http.ServerEngine;
import core.eamp.cc.net.upload.RestFileEngine;

import creator.eamp.cc.contact.db.dbhelper.LoginUserHelper;
import creator.eamp.cc.contact.db.entity.LoginUser;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * @description  接口请求类
 */
public class ServerCall extends ReactContextBaseJavaModule {

    /**
     * Read from StorageEngine once, when each module instance is constructed.
     */
    private String imagePath = StorageEngine.getImagePath();
    /**
     * Static, so every ServerCall instance shares it; it is created on the first upload and reused
     * afterwards.
     */
    private static OkHttpClient mOkHttpClient;


    public ServerCall(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "ServerCall";
    }

    @Override
    public Map<String, Object> getConstants() {
        final Map<String, Object> constants = new HashMap<>();
        return constants;
    }

    @Override
    public boolean canOverrideExistingModule() {
        // Allowing the override lets this module replace another module already registered under
        // the name "ServerCall".
        return true;
    }

    @ReactMethod
    public void saveImageToLocal(final String url, final Callback callback) {

    }

    /**
    * @description  RN接口请求
    * @param name  接口名
    * @param params  接口参数
    * @param serverCallback 回调方法
    */
    @ReactMethod
    public void serverCall(String name, ReadableMap params, final Callback serverCallback) {
        Map<String, Object> serverParams = new HashMap<>();
        // With no params, an empty map is sent to the server.
        if (params == null) {
            serverParams = new HashMap<>();
        } else {
            ReadableMapKeySetIterator iterator = params.keySetIterator();
            while (iterator.hasNextKey()) {
                String key = iterator.nextKey();
                System.out.println("key= " + key + " and value= "
                        + params.getString(key));
                // Every value is read with getString, so callers are expected to pass only string
                // values here.
                serverParams.put(key, params.getString(key));
            }
        }

        // The Callback argument is captured for use when ServerEngine reports the result.
        ServerEngine.serverCall(name, serverParams, new ServerCallback() {
            @Override
            public boolean serverCallback(String serverName,
                                          Map<String, Object> returnData, boolean isSuccess, int rCode, String rMsg, Map<String, Object> header) {
                Gson gson = new Gson();
                String resultPlaform = "";
                if (isSuccess) {
                    // On success the whole returnData map is serialized; on failure the caller
                    // gets a JSON-encoded empty string instead of any data.
                    resultPlaform = gson.toJson(returnData);
                } else {
                    resultPlaform = gson.toJson("");
                }

                // JavaScript receives four arguments in this order: success flag, result code,
                // message, JSON text.
                serverCallback.invoke(isSuccess, rCode, rMsg, resultPlaform);

                return false;
            }

        });
    }

    /**
     * @description  RN接口请求
     * @param name  接口名
     * @param method  请求方式
     * @param params  接口URL参数
     * @param bodyParams  接口请求参数
     * @param serverCallback 回调方法
     */
    @ReactMethod
    public void serverCallRest(String name,String method,ReadableMap params,ReadableMap bodyParams, final Callback serverCallback) {
        // URL parameters are flattened to strings and follow the same string-only rule as in
        // serverCall.
        Map<String, String> requestParams = new HashMap<>();
        if(params != null) {
            ReadableMapKeySetIterator iterator = params.keySetIterator();
            while (iterator.hasNextKey()) {
                String key = iterator.nextKey();
                requestParams.put(key, params.getString(key));
            }
        }

        Map<String, Object> globalMap = new HashMap<>();
        if (bodyParams != null)
        {
            ReadableMapKeySetIterator iterator1 = bodyParams.keySetIterator();
            while (iterator1.hasNextKey()) {
                String key = iterator1.nextKey();
                // Body values are converted by their JavaScript type, so the server map keeps
                // booleans, numbers, nested maps and lists instead of plain strings.
                ReadableType type = bodyParams.getType(key);
                switch (type) {
                    case Null:
                        globalMap.put(key, null);
                        break;
                    case Boolean:
                        globalMap.put(key, bodyParams.getBoolean(key));
                        break;
                    case Number:
                        // Every number becomes a Double, so a JavaScript 3 reaches the body as
                        // 3.0.
                        globalMap.put(key, bodyParams.getDouble(key));
                        break;
                    case String:
                        globalMap.put(key, bodyParams.getString(key));
                        break;
                    case Map:
                        // Nested maps are stored as the bridge's ReadableMap object itself,
                        // without conversion.
                        globalMap.put(key, bodyParams.getMap(key));
                        break;
                    case Array:
                        // The cast requires the array to be a native bridge array; toArrayList
                        // then gives plain Java values.
                        ReadableNativeArray array = (ReadableNativeArray)bodyParams.getArray(key);
                        ArrayList<Object> arrayList = array.toArrayList();
                        globalMap.put(key, array.toArrayList());
                        break;
                    default:
                        // Any type outside the six handled cases stops the request by throwing,
                        // before anything is sent.
                        throw new IllegalArgumentException("Could not convert object with key: " + key + ".");
                }
            }
        }
        // ServerEngine takes the HTTP method first and the name second, the reverse of this
        // method's own parameter order.
        ServerEngine.serverCallRest(method,name ,requestParams,globalMap ,new ServerCallback() {
            @Override
            public boolean serverCallback(String serverName, Map<String, Object> returnData,
                                          boolean isSuccess, int rCode, String rMsg, Map<String, Object> header) {

                Gson gson = new Gson();
                String resultPlaform = "";
                // Only the "data" field of the response is passed on, and only when it is present.
                if(isSuccess && returnData != null && returnData.get("data")!= null){
                    if(rCode == 204)
                    {
                        // A 204 status gives an empty JSON string even when a data field exists;
                        // for example, success with code 200 and data {a:1} yields {"a":1}, but
                        // the same with code 204 yields "".
                        resultPlaform = gson.toJson("");
                    }else{
                        resultPlaform = gson.toJson(returnData.get("data"));
                    }

                }else{
                    resultPlaform = gson.toJson("");
                }

                serverCallback.invoke(isSuccess, rCode, rMsg, resultPlaform);
                return false;
            }
        });

    }

    //获取用户信息的方法
    @ReactMethod
    public void getUserInfo(Callback serverCallback){
        // The stored login user for the current user id must exist, because getUserName is called
        // on it without a check.
        LoginUser loginUser = LoginUserHelper.getLoginUser(DE.getUserId());
        Map<String,Object> map = new HashMap<String,Object>();
        map.put("userId", DE.getUserId());
        map.put("userName", loginUser.getUserName());
        List<Map<String, Object>> orgs = (List<Map<String, Object>>)loginUser.getValue("orgs");
        // When there are no orgs, the result holds only userId and userName.
        if (orgs != null &&orgs.size()>0 )
        {
            // Only the first org is used, and every "@" in its values is replaced with "-", so
            // "dept@1" becomes "dept-1".
            String pid = StrUtils.o2s(orgs.get(0).get("pid")).replaceAll("@","-");
            map.put("pid", pid);
            String id = StrUtils.o2s(orgs.get(0).get("id")).replaceAll("@","-");
            String orgName = StrUtils.o2s(orgs.get(0).get("name")).replaceAll("@","-");
            map.put("orgId", id);
            map.put("orgName",orgName);
        }

        Gson gson = new Gson();
        String resultPlaform = gson.toJson(map);
        // The whole map is passed as a single JSON string argument.
        serverCallback.invoke(resultPlaform);
    }

    /**
     * @description  RN接口请求OA  该方法请于上述相同的请求   请调用
     * @param name  接口名
     * @param method  请求方式
     * @param params  接口URL参数
     * @param bodyParams  接口请求参数
     * @param serverCallback 回调方法
     */
    @ReactMethod
    public void serverCallRestOA(String name,String method,ReadableMap params,ReadableMap bodyParams, final Callback serverCallback) {
        // Parameter and body conversion is the same as in serverCallRest; the difference is the
        // deeper unwrapping of the response below.
        Map<String, String> requestParams = new HashMap<>();
        if(params != null) {
            ReadableMapKeySetIterator iterator = params.keySetIterator();
            while (iterator.hasNextKey()) {
                String key = iterator.nextKey();
                requestParams.put(key, params.getString(key));
            }
        }

        Map<String, Object> globalMap = new HashMap<>();
        if (bodyParams != null)
        {
            ReadableMapKeySetIterator iterator1 = bodyParams.keySetIterator();
            while (iterator1.hasNextKey()) {
                String key = iterator1.nextKey();
                ReadableType type = bodyParams.getType(key);
                switch (type) {
                    case Null:
                        globalMap.put(key, null);
                        break;
                    case Boolean:
                        globalMap.put(key, bodyParams.getBoolean(key));
                        break;
                    case Number:
                        globalMap.put(key, bodyParams.getDouble(key));
                        break;
                    case String:
                        globalMap.put(key, bodyParams.getString(key));
                        break;
                    case Map:
                        globalMap.put(key, bodyParams.getMap(key));
                        break;
                    case Array:
                        ReadableNativeArray array = (ReadableNativeArray)bodyParams.getArray(key);
                        ArrayList<Object> arrayList = array.toArrayList();
                        globalMap.put(key, array.toArrayList());
                        break;
                    default:
                        throw new IllegalArgumentException("Could not convert object with key: " + key + ".");
                }
            }
        }
        ServerEngine.serverCallRest(method,name ,requestParams,globalMap ,new ServerCallback() {
            @Override
            public boolean serverCallback(String serverName, Map<String, Object> returnData,
                                          boolean isSuccess, int rCode, String rMsg, Map<String, Object> header) {

                Gson gson = new Gson();
                String resultPlaform = "";
                if(isSuccess && returnData != null && returnData.get("data")!= null){
                    // The payload is expected to be nested as data.result, and the result map must
                    // be present, since its keys are read without a null check.
                    Map<String, Object> dataMap = (Map)returnData.get("data");
                    Map<String, Object> rdataMap = (Map) dataMap.get("result");
                    if(rdataMap.get("rcode") != null) {
                        // Success requires rcode to equal the string "1" and rdata to be non-null;
                        // only rdata is then serialized for the caller.
                        if (rdataMap.get("rdata") != null && "1".equals(rdataMap.get("rcode"))) {
                            resultPlaform = gson.toJson(rdataMap.get("rdata"));
                            isSuccess = true;
                        } else {
                            resultPlaform = gson.toJson("");
                            // The server's own rmsg replaces the transport message, so JavaScript
                            // sees the business error text.
                            rMsg = StrUtils.o2s(rdataMap.get("rmsg"));
                            isSuccess = false;
                        }
                    }else{
                        // A result without rcode is reported as a failure with a fixed message in
                        // place of data.
                        resultPlaform = gson.toJson("获取数据失败");
                        isSuccess = false;
                    }
                }else{
                    resultPlaform = gson.toJson("获取数据失败！");
                    isSuccess = false;
                }

                // isSuccess here reflects the business rcode, while rCode is still the value
                // ServerEngine reported.
                serverCallback.invoke(isSuccess, rCode, rMsg, resultPlaform);
                return false;
            }
        });

    }

    /**
     * @description  上传文件类
     * @param url  接口URL
     * @param filePath  文件路径
     * @param params  业务参数
     * @param serverCallback 回调方法
     */
    @ReactMethod
    public void upLoadFileOA(String url,String filePath,ReadableMap params, final Callback serverCallback) {
        // Every param is converted, but only the five business keys below are put into the upload
        // form.
        Map<String, Object> globalMap = new HashMap<>();
        if (params != null)
        {
            ReadableMapKeySetIterator iterator1 = params.keySetIterator();
            while (iterator1.hasNextKey()) {
                String key = iterator1.nextKey();
                ReadableType type = params.getType(key);
                switch (type) {
                    case Null:
                        globalMap.put(key, null);
                        break;
                    case Boolean:
                        globalMap.put(key, params.getBoolean(key));
                        break;
                    case Number:
                        globalMap.put(key, params.getDouble(key));
                        break;
                    case String:
                        globalMap.put(key, params.getString(key));
                        break;
                    case Map:
                        globalMap.put(key, params.getMap(key));
                        break;
                    case Array:
                        ReadableNativeArray array = (ReadableNativeArray)params.getArray(key);
                        ArrayList<Object> arrayList = array.toArrayList();
                        globalMap.put(key, array.toArrayList());
                        break;
                    default:
                        throw new IllegalArgumentException("Could not convert object with key: " + key + ".");
                }
            }
        }

        File file = new File(filePath);
        //1. 初始化OkHttpClient
        if (mOkHttpClient == null) {
            OkHttpClient.Builder ClientBuilder = new OkHttpClient.Builder();
            //设置连接超时
            ClientBuilder.connectTimeout(30, TimeUnit.SECONDS);
            //读取超时
            ClientBuilder.readTimeout(30, TimeUnit.SECONDS);
            //写入超时
            ClientBuilder.writeTimeout(30, TimeUnit.SECONDS);
            mOkHttpClient =ClientBuilder.build();
        }
        //2. 构造request参数
        Request.Builder requestBuilder = new Request.Builder();
        //3. 生成请求对象
        String fileName = FileUtil.getFileNameByAbsolutePath(filePath);
        String mimeType = FileUtil.getMIMEType(filePath);
        //设置请求头
        requestBuilder.addHeader("Connection", "keep-alive");
        requestBuilder.addHeader("platform", "android");
        requestBuilder.addHeader("phoneModel", Build.MODEL);
        requestBuilder.addHeader("systemVersion", Build.VERSION.RELEASE);
        // The Content-Type header is set to the file's MIME type taken from its path.
        requestBuilder.addHeader("Content-Type", mimeType);
        requestBuilder.addHeader("accept", "application/json");
        requestBuilder.addHeader("appVersion", BaseApplication.getInstance().getAppVersion());

        // The null argument means no progress listener is attached to the file body.
        RequestBody fileBody  = RestFileEngine.createProgressRequestBody(MediaType.parse(mimeType), file,null);
        // The form carries the file under "file" plus five text fields. A key the caller did not
        // pass is still sent, using StrUtils.o2s of null.
        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file",fileName,fileBody)
                .addFormDataPart("businessKey",StrUtils.o2s(globalMap.get("businessKey")))
                .addFormDataPart("businessKey1",StrUtils.o2s(globalMap.get("businessKey1")))
                .addFormDataPart("businessKey2",StrUtils.o2s(globalMap.get("businessKey2")))
                .addFormDataPart("businessKey3",StrUtils.o2s(globalMap.get("businessKey3")))
                .addFormDataPart("businessType",StrUtils.o2s(globalMap.get("businessType")))
                .build();

        requestBuilder.url(url);
        requestBuilder.post(requestBody);
        Request request = requestBuilder.build();

        // newBuilder derives a client from the shared one, so both use the same connection pool
        // and dispatcher.
        OkHttpClient upFileOkHttpClient = mOkHttpClient.newBuilder()
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
        Call call = upFileOkHttpClient.newCall(request);

        // enqueue returns at once. OkHttp runs these callbacks on its own background thread, so
        // serverCallback is invoked off the UI thread.
        call.enqueue(new okhttp3.Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.e("ContentValues", e.toString());
                Gson gson = new Gson();
                String resultPlaform = "";
                if(serverCallback != null){
                    resultPlaform = gson.toJson("");
                    // Unlike the other request methods, uploads report through a single argument:
                    // a JSON string with no success flag or code.
                    serverCallback.invoke(resultPlaform);
                }
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Gson gson = new Gson();
                String resultPlaform = "";
                if(response.isSuccessful()){
                    // Reading the body as a string consumes it and closes the response.
                    String result = response.body().string();
                    LogUtil.e("ContentValues","response ----->"+ result);
                    String resultData ="";
                    if(serverCallback != null)
                    {
                        // Gson parses the body into a generic map, and only its "data" field is
                        // re-serialized and returned.
                        Map<String,Object> requestResult = gson.fromJson(result,Map.class);
                        if(requestResult != null && requestResult.get("data")!= null)
                        {
                            resultData = gson.toJson(requestResult.get("data"));
                            serverCallback.invoke(resultData);
                        }else{
                            resultPlaform = gson.toJson("");
                            serverCallback.invoke(resultPlaform);
                        }
                    }
                }else{
                    // For a non-2xx status the body is not read, so it is closed explicitly to
                    // release the connection.
                    response.close();
                    if(serverCallback != null){
                        resultPlaform = gson.toJson("");
                        serverCallback.invoke(resultPlaform);
                    }
                }
            }
        });
    }


}
