/*
 * Hands camera frames from the capture caller to one worker thread through a ten-slot queue of
 * reusable holder objects taken from a ten-entry pool. put() fills a pooled holder and offers it
 * to the queue; the worker takes holders in order and releases each one back to the pool when it
 * is done. When camera-data listeners are registered, the worker throttles frames to the capture
 * fps, mirrors or rotates them upright and sends them to MediaDataAgent; otherwise it normalises
 * the rotation value and hands the raw frame to CameraGrabber. start() and stop() flip isRunning
 * and create or shut down the worker.
 */
package com.talletia.ucsp.vtcoresdk.jni.media;

import android.util.Log;

import com.talletia.ucsp.vtcoresdk.jni.LoggerNative;
import com.talletia.ucsp.vtcoresdk.jni.MediaDataAgent;

import java.util.ArrayList;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class CameraDataProcessor
{
	private static final String TAG = "CameraDataProcessor, ";
	/**
	 * Holders are reused so no holder is allocated per frame; its capacity of ten matches the
	 * queue, so every queued frame can hold a holder.
	 */
	private MySimplePool<CameraData> objectPool;
	private ArrayBlockingQueue<CameraData> queue =  new ArrayBlockingQueue<CameraData>(10);
	private volatile boolean isRunning;
	private ExecutorService mExecutor;
	private CameraYuvUtil mYuvUtil;
	/**
	 * Fractional frame credit for throttling: each listener-path frame adds 1, and each forwarded
	 * frame spends 30/fps.
	 */
	private double mCaputreDataNum = 0.0;
	private int errorCount = 0;
	private int normalCount = 0;
	
	class CameraData
	{
		public byte[] data;
		public int length;
		public int outputFormat;
		public int width;
		public int height;
		public int rotation;
		public int cameraNumber;
		
		public void clear()
		{
			data = null;
			length = 0;
			outputFormat = 0;
			width = 0;
			height = 0;
			rotation = 0;
			cameraNumber = 0;
		}
		
		public void setValue(byte[] data, int length, int outputFormat, int width, int height, int rotation, int cameraNumber)
		{
			this.data = data;
			this.length = length;
			this.outputFormat = outputFormat;
			this.width = width;
			this.height = height;
			this.rotation = rotation;
			this.cameraNumber = cameraNumber;
		}
	}
	
	CameraDataProcessor()
	{
		mYuvUtil = new CameraYuvUtil();
		objectPool = new MySimplePool<CameraData>(10);
		// The pool is filled up front; put() drops a frame rather than allocate when acquire()
		// yields null.
		for (int i = 0; i< 10; ++i)
		{
			objectPool.release(new CameraData());
		}
	}
	
	private void emptyQueue()
	{
		// Each holder is cleared before release so the pool does not keep frame arrays reachable.
		while(!queue.isEmpty())
		{
			CameraData cData = queue.poll();
			
			if ( cData != null)
			{
				cData.clear();
				objectPool.release(cData);
			}
		}
	}
	
    private void startRecordRunnable()
    {
    	// A single worker thread with an unbounded task queue; rejected tasks are discarded and
    	// logged.
    	mExecutor = new ThreadPoolExecutor(1, 1, 0l, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>(),
                new ThreadFactory() {
                    @Override
                    public Thread newThread(Runnable runnable) {
                        return new Thread(runnable, "CameraDataProcessorThread");
                    }
                },
                new ThreadPoolExecutor.DiscardPolicy() {
                    @Override
                    public void rejectedExecution(Runnable runnable, ThreadPoolExecutor threadPoolExecutor) {
                        super.rejectedExecution(runnable, threadPoolExecutor);
                        LoggerNative.info(TAG + ": rejectedExecution");
                    }

                }
        );
    	mExecutor.execute(mRunnable);

    }
	
	private Runnable  mRunnable = new Runnable() {
		
		@Override
		public void run()
		{
			errorCount = 0;
			normalCount = 0;
			while (isRunning)
			{
				CameraData cData = null;
				try
				{
					cData = queue.take();
					
					ArrayList<Object> listeners = MediaDataAgent.getListeners(MediaDataAgent.onCameraDataListener.class);
					if (listeners != null && listeners.size() > 0)
					{
						// only pass on frames at the rate given by the capture fps
						if (mCaputreDataNum > 30.0 / MediaDataAgent.getCameraCaptureFps())
						{
							// Frames at 0 or 180 keep their layout; only camera 1 is mirrored in
							// place.
							if (cData.rotation == 180 || cData.rotation == 0)
							{
								// mirror front camera
								if (1 == cData.cameraNumber)
								{
									cData.data = mYuvUtil.mirror(cData.data, cData.width, cData.height);
								}
							}
							else
							{
								// front camera is 270 && back camera is 90
								if (1 == cData.cameraNumber)
								{
									cData.data = mYuvUtil.rotateYUVDegree270AndMirror(cData.data, cData.width, cData.height);
								}
								else
								{
									cData.data = mYuvUtil.rotateYUVDegree90(cData.data, cData.width, cData.height);
								}
								
								// set rotate to 0
								cData.rotation = 0;
								
								// exchange height and width
								int temp_width = cData.width;
								cData.width = cData.height;
								cData.height = temp_width;
							}

							if (cData.length > 0 && cData.width > 0 && cData.height > 0)
								normalCount++;
							else
								errorCount++;

							// The length is recomputed as a 4:2:0 size from the possibly swapped
							// dimensions, e.g. 480*640*3/2 = 460800.
							MediaDataAgent.onCameraDataCallback(cData.data, cData.width * cData.height * 3 / 2, cData.width, cData.height, 
									3, cData.rotation);
							mCaputreDataNum = mCaputreDataNum - 30.0 / MediaDataAgent.getCameraCaptureFps();
						}
						mCaputreDataNum = mCaputreDataNum + 1;
					}
					else
					{
						// Without listeners the pixels are untouched; only a non-0, non-180
						// rotation is rewritten to 270 for camera 1 and 90 otherwise.
						if (cData.rotation != 0 && cData.rotation != 180)
						{
							if (cData.cameraNumber == 1)//front
							{
								cData.rotation = 270;
							}
							else//back
							{
								cData.rotation = 90;
							}
						}

						if (cData.length > 0 && cData.width > 0 && cData.height > 0
								&& cData.length == cData.width * cData.height * 3/2)
							normalCount++;
						else
							errorCount++;

						CameraGrabber.onCameraGrabberCapture(cData.data, 
								 cData.length, cData.outputFormat, 
								 cData.width, cData.height, cData.rotation);
					}

					// Logs at each multiple of 600, then bumps the count so it does not log again
					// on a later frame that left the count unchanged.
					if (normalCount % 600 == 0)
					{
						LoggerNative.info(TAG + " statistics, normalCount=" + normalCount 
                                + " errorCount=" + errorCount);
						normalCount++;
					}
					if (errorCount % 300 == 0)
					{
						LoggerNative.info(TAG + " statistics, normalCount=" + normalCount
								+ " errorCount=" + errorCount);
						errorCount++;
					}
					if ((errorCount + normalCount) >= Integer.MAX_VALUE)
					{
						errorCount = 0;
						normalCount = 0;
					}

				}
				catch (InterruptedException e)
				{
					// stop() interrupts this thread through shutdownNow. take() then throws with
					// cData still null, and the worker ends, even when a new start() has set
					// isRunning again for its own worker.
					emptyQueue();
					e.printStackTrace();
					break;
				}
				finally
				{
					if (cData != null)
					{
						cData.clear();
						objectPool.release(cData);
					}
				}
			}
		}
	};
	
	

	
	/**
	 * Synchronized with start() and stop(), so a frame is not enqueued while stop() drains the
	 * queue; data must not be null, since its length is read.
	 */
	public synchronized void put(byte[] data, int cameraNumber, int outputFormat, int width, int height, int rotation)
	{

		if (!isRunning)
			return;

		CameraData cData = objectPool.acquire();
		if (cData == null)
		{
			Log.e("CameraDataProcessor", "put(), objectPool.acquire() failed!");
			return;
		}
		
		cData.setValue(data, data.length, outputFormat, width, height, rotation, cameraNumber);
		if (!queue.offer(cData))
		{
			Log.e("CameraDataProcessor", "put(), queue.offer() failed!");
		}
	}
	
	
	public synchronized void start()
	{
		LoggerNative.info(TAG + "start(),isRunning=" + isRunning);
		if(isRunning)
		{
			return;
		}
		isRunning = true;
		
		startRecordRunnable();
	}	
	
	public synchronized void stop()
	{
		LoggerNative.info(TAG + "stop()");
		// isRunning is cleared before shutdownNow so that the worker loop and put() both stop;
		// clearing mYuvUtil drops its cached rotation buffers.
		isRunning = false;
		if (mExecutor != null)
			mExecutor.shutdownNow();
		emptyQueue();
		mYuvUtil.clear();
	}

}
