/*
 * Runs document transfers on OkHttp's asynchronous queue through one shared client. download
 * streams a response into the file named by the document bean, reporting start, progress, failure
 * and completion to a FileDownloadListener on the calling and network threads. upload posts a
 * multipart form with the file under field "file" plus extra fields, and hands the body text or
 * the error to an HttpResponseHandlerInteface on the main thread via mainHandler. Each call is
 * independent; nothing but the client and handler is shared between requests.
 */
package altetec.oa.com.meltano.iappoffice.request;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import altetec.oa.com.meltano.iappoffice.bean.OfficeDocBean;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 公文文件的下载与上传（OkHttp 异步）
 */
public class HttpClientManager {
    /**
     * Created lazily on the first getInstance call and reused afterwards, so every caller shares
     * one OkHttpClient and its connection pool.
     */
    private static HttpClientManager instance;

    private final OkHttpClient okHttpClient = new OkHttpClient();
    /**
     * Bound to the main looper so upload results reach the handler on the UI thread, whatever
     * OkHttp thread produced them.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static HttpClientManager getInstance() {
        if (instance == null) {
            instance = new HttpClientManager();
        }
        return instance;
    }

    /**
     * 下载到 docBean 的 filepath + filename，进度经 FileDownloadListener 回调（在下载线程上）
     */
    public void download(final DownloadThreadItem item) {
        // HttpUrl.get throws IllegalArgumentException for a URL that is not well formed HTTP or
        // HTTPS, before start is reported.
        HttpUrl.Builder urlBuilder = HttpUrl.get(item.url).newBuilder();
        // Each entry becomes an encoded query parameter; with base URL U and params {id: 7} the
        // request goes to U?id=7, and a null map leaves U as is.
        if (item.params != null) {
            for (Map.Entry<String, String> entry : item.params.entrySet()) {
                urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        Request request = new Request.Builder().url(urlBuilder.build()).build();
        // start is reported on the caller's thread before the request is queued; all later
        // listener calls come from an OkHttp worker thread, so a listener touching views must
        // switch to the main thread itself.
        item.listener.start(item.docBean);
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                item.listener.faild(item.docBean, "下载失败：" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                // A non-2xx status is reported with its numeric code and nothing is written to
                // disk; the response is closed here because the finally block below is never
                // reached on this path.
                if (!response.isSuccessful()) {
                    item.listener.faild(item.docBean, "下载失败：" + response.code());
                    response.close();
                    return;
                }
                OfficeDocBean docBean = item.docBean;
                // Missing parent directories are created first; mkdirs' result is not checked, so
                // a directory that cannot be made shows up as an IOException when the output
                // stream opens.
                File dir = new File(docBean.getFilepath());
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                File file = new File(dir, docBean.getFilename());
                // OkHttp reports -1 when the server sends no length, so total can be -1 and
                // listeners computing a percentage must handle it.
                long total = response.body().contentLength();
                long complete = 0;
                byte[] buf = new byte[4096];
                int len;
                // Both streams close automatically, and an existing file at this path is
                // overwritten from the start.
                try (InputStream is = response.body().byteStream();
                     FileOutputStream fos = new FileOutputStream(file)) {
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        complete += len;
                        // Progress fires once per read, with the running byte count; a 10000-byte
                        // body read in full 4096-byte chunks reports 4096, 8192, then 10000 out of
                        // 10000.
                        item.listener.lengthUpdate(docBean, complete, total);
                    }
                    fos.flush();
                } catch (IOException e) {
                    // A partly written file is removed so a failed download never leaves a
                    // truncated document under the expected name.
                    file.delete();
                    item.listener.faild(docBean, "下载失败：" + e.getMessage());
                    return;
                } finally {
                    // Closes the response on success and on failure, including the early return
                    // inside the catch.
                    response.close();
                }
                // The state flips to downloaded only after the loop has finished without error,
                // and finsh follows it, so a listener sees down_state already set to 1.
                docBean.setDown_state(1);
                item.listener.finsh(docBean);
            }
        });
    }

    /**
     * 以表单上传文件（字段 file），params 为附加表单字段；结果在主线程回调
     */
    public void upload(String url, File file, Map<String, String> params, final HttpResponseHandlerInteface handler) {
        // The file part is sent as application/octet-stream under its own name; the extra params
        // become plain text form fields after it.
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file));
        // A null params map sends just the file part.
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.addFormDataPart(entry.getKey(), entry.getValue());
            }
        }
        Request request = new Request.Builder().url(url).post(builder.build()).build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                // The error is re-posted to the main looper, so handler methods run on the UI
                // thread.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        handler.onFailure(e);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                final String body;
                try {
                    if (!response.isSuccessful()) {
                        // Reuses this callback's onFailure, so an HTTP error status reaches the
                        // handler on the main thread just like a network error; the finally still
                        // closes the response.
                        onFailure(call, new IOException("上传失败：" + response.code()));
                        return;
                    }
                    // string() reads the whole body into memory and may throw, which goes to
                    // onFailure below.
                    body = response.body().string();
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                } finally {
                    // Runs on every path here, so the response is closed before any result is
                    // posted.
                    response.close();
                }
                // Only a successful read gets this far, so onSuccess always receives the complete
                // body text.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        handler.onSuccess(body);
                    }
                });
            }
        });
    }

    /**
     * 下载过程回调
     */
    public interface FileDownloadListener {

        /**
         * compelete is the running byte count written so far; total is the declared length, or -1
         * when unknown.
         */
        void lengthUpdate(OfficeDocBean officeDocItem, long compelete, long total);

        void start(OfficeDocBean officeDocItem);

        void finsh(OfficeDocBean officeDocItem);

        void faild(OfficeDocBean officeDocItem, String why);
    }
}
