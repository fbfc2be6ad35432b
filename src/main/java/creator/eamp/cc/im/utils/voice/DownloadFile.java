/*
 * Fetches the body of an HTTP(S) URL into memory. download opens a connection through
 * getInputStreamFromUrl, drains it with input2byte into a byte array, and closes the stream in a
 * finally block. Any IOException is printed and download returns null instead of throwing.
 */
package creator.eamp.cc.im.utils.voice;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadFile {
    private URL url = null;

    /** * 根据URL获取InputStream */
    private InputStream getInputStreamFromUrl(String urlStr) throws IOException {
        // The URL is kept in a field, so each call overwrites the one from the previous call.
        url = new URL(urlStr);
        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
        InputStream inputStream = urlConnection.getInputStream();
        return inputStream;
    }

    /** * 下载文件并得到byte[]，基于上面个方法 */
    public byte[] download(String urlStr) {
        byte[] by = null;
        InputStream inputStream = null;
        try {
            inputStream = getInputStreamFromUrl(urlStr);
            by = input2byte(inputStream);//将InputStream转换成byte数组
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return by;
    }

    /** * 将InputStream转换成byte数组 */
    public static final byte[] input2byte(InputStream inStream)
            throws IOException {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();

        byte[] buffer = new byte[1024];
        int len = 0;
        // read returns -1 at end of stream, which ends the loop; each chunk of up to 1024 bytes is
        // appended, so a 2500-byte body takes three reads.
        while ((len = inStream.read(buffer)) > 0) {
            outStream.write(buffer, 0, len);
        }
        return outStream.toByteArray();
    }

}
