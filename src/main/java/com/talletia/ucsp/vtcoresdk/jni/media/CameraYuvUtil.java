/*
 * Mirrors and rotates YUV 4:2:0 frames laid out as a full-size Y plane followed by a half-height
 * plane of interleaved two-byte chroma pairs. mirror() works in place on its input, while the
 * rotations write into output arrays cached per direction and reused while the frame size stays
 * the same, so a returned array is overwritten by the next rotation of that kind.
 * rotateYUVDegree270 and its mirrored variant share one buffer; clear() releases both buffers.
 */
package com.talletia.ucsp.vtcoresdk.jni.media;

public class CameraYuvUtil
{
	private byte[] rotate270Buffer;
	private byte[] rotate90Buffer;

	CameraYuvUtil()
	{
	}
	
	public void clear()
	{
		rotate270Buffer = null;
		rotate90Buffer = null;
	}
	
	/**
	 * 镜像
	 */
	public byte[] mirror(byte[] byteBuffer, int w, int h)
	{
		byte temp = 0;
		// y
		for(int i = 0; i < h; i++)
		{
			int start = i * w;
			int end = (i + 1) * w - 1;
			while(start < end)
			{
				temp = byteBuffer[start];
				byteBuffer[start] = byteBuffer[end];
				byteBuffer[end] = temp;
				start++;
				end--;
			}
		}

		// uv
		int u_base = h * w;
		for(int i = 0; i < h / 2; i++)
		{
			int start = i * w;
			// end starts on the first byte of the last pair, so with w=4 the row [u0 v0 u1 v1]
			// becomes [u1 v1 u0 v0], keeping each pair's byte order.
			int end = (i + 1) * w - 2;
			while(start < end)
			{
				temp = byteBuffer[start + u_base];
				byteBuffer[start + u_base] = byteBuffer[end + u_base];
				byteBuffer[end + u_base] = temp;

				temp = byteBuffer[start + u_base + 1];
				byteBuffer[start + u_base + 1] = byteBuffer[end + u_base + 1];
				byteBuffer[end + u_base + 1] = temp;
				start += 2;
				end -= 2;
			}
		}
		return byteBuffer;
	}

	
    /**
     * Rotate YUV image give the specified degree counterclock wise
     */
    public byte[] rotateYUVDegree270 (byte[] imgBuf, int width, int height) {
    	int y_base = width * height;
        int outbuflen = y_base * 3 / 2; 
        byte[] tmp = rotate270Buffer;
        
        if (rotate270Buffer == null || rotate270Buffer.length != outbuflen)
        {
        	tmp = new byte[outbuflen];
        	rotate270Buffer = tmp;
        }
        
        // Rotate the Y luma
        int k = 0;
        // Source columns from right to left become output rows, each read top to bottom; with
        // width 4 the first output row is column 3, and the output width equals the source height.
        for (int i = width - 1; i >= 0; i--) {
            for (int j = 0; j < height; j++) {
                tmp[k] = imgBuf[width * j + i];
                k++;
            }
        }

        // Rotate the U and V color components 
        k = y_base; 
        // Column pairs (i-1, i) are taken from right to left, one chroma row per step, keeping
        // byte order within each pair.
        for (int i = width - 1; i > 0; i-=2) {
            for (int j = 0; j < height / 2; j++) {
            	tmp[k] = imgBuf[y_base + width * j + i - 1];
                k++;
            	tmp[k] = imgBuf[y_base + width * j + i];
                k++;
            }
        }
        
        return tmp;
    }
    
    
    /**
     * Rotate YUV image give the specified degree counterclock wise and mirror it
     */
    public byte[] rotateYUVDegree270AndMirror(byte[] imgBuf, int width, int height)
    {
    	int y_base = width * height;
        int outbuflen = y_base * 3 / 2; 
        byte[] tmp = rotate270Buffer;
        
        if (rotate270Buffer == null || rotate270Buffer.length != outbuflen)
        {
        	tmp = new byte[outbuflen];
        	rotate270Buffer = tmp;
        }
        
        // Rotate the Y luma
        int k = 0;
        for (int i = width - 1; i >= 0; i--) {
        	// start - (width*j + i) equals (height-1-j)*width + i, so each column is read bottom
        	// to top; for width 4, height 2 and i=3, start is 10 and j=0 reads index 7 (row 1),
        	// then j=1 reads index 3 (row 0).
        	int start = ( height - 1 )* width + 2 * i;
            for (int j = 0; j < height; j++) {
                tmp[k] = imgBuf[start - (width * j + i)];
                k++;
            }
        }

        // Rotate the U and V color components 
        k = y_base; 
        for (int i = width - 1; i > 0; i-=2) {
        	//set mirror
        	int start = ( height / 2 - 1 )* width + 2 * i + y_base;
            for (int j = 0; j < height / 2; j++) {
            	tmp[k] = imgBuf[start - 2 - (width * j + (i - 1))];
                k++;
            	tmp[k] = imgBuf[start - (width * j + i)];
                k++;
            }
        }
        
        return tmp;
    }

    public byte[] rotateYUVDegree90( byte[] data, int imageWidth, int imageHeight)
    {
        int y_base = imageWidth * imageHeight;
        int outbuflen = y_base * 3 / 2;
        byte[] yuv= rotate90Buffer;
        
        if (rotate90Buffer == null || rotate90Buffer.length != outbuflen)
        {
        	yuv = new byte[outbuflen];
        	rotate90Buffer = yuv;
        }
        
        // Rotate the Y luma
        int i = 0;
        // Columns left to right, each read bottom to top, become output rows.
        for(int x = 0;x < imageWidth;x++)
        {
            for(int y = imageHeight-1;y >= 0;y--)
            {                    
                yuv[i] = data[y*imageWidth+x];
                i++;
            }
        }
        // Rotate the U and V color components 
        i = outbuflen-1;
        for(int x = imageWidth-1;x > 0;x=x-2)
        {
            for(int y = 0;y < imageHeight/2;y++)
            {                
            	yuv[i] = data[y_base + (y*imageWidth+x)];
                i--;
            	yuv[i] = data[y_base + (y*imageWidth+(x-1))];
                i--;
            }
        }
        
        return yuv;
    }
}
