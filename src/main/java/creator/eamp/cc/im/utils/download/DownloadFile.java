/*
 * Fetches a URL's whole response body into a byte array using HttpURLConnection. download opens
 * the stream and drains it through input2byte in 1 KB chunks. It closes the stream in finally and
 * returns null instead of throwing when opening or reading fails.
 */
package creator.eamp.cc.im.utils.download;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadFile {
	private URL url = null;

	// 根据URL获得输入流
	private InputStream getInputStreamFromUrl(String urlStr) throws IOException
	{
		// The url field is overwritten on every call, so it holds only the most recent address.
		url = new URL(urlStr);
		HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
		InputStream inputStream = urlConn.getInputStream();

		return inputStream;
	}

	// 从URL中读取数据
	public byte[] download(String urlStr)
	{
		byte[] bytes = null;
		InputStream inputStream = null;
		try{
			inputStream = getInputStreamFromUrl(urlStr);
			bytes = input2byte(inputStream);
		}catch(IOException e){
			e.printStackTrace();
		}finally{
			if(inputStream != null){
				try{
					inputStream.close();
				}catch(IOException e){
					e.printStackTrace();
				}
			}
		}
		return bytes;
	}

	public static final byte[] input2byte(InputStream inStream)
			throws IOException {
		ByteArrayOutputStream swapStream = new ByteArrayOutputStream();
		byte[] buff = new byte[1024];
		int rc = 0;
		// read returns -1 at end of stream; each chunk is written using its exact count rc, so a
		// partial last buffer adds no stale bytes.
		while ((rc = inStream.read(buff)) > 0) {
			swapStream.write(buff, 0, rc);
		}
		byte[] in2b = swapStream.toByteArray();
		return in2b;

	}
}
