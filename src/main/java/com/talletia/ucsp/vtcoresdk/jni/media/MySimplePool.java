package com.talletia.ucsp.vtcoresdk.jni.media;

import android.support.v4.util.Pools;

/**
 * Fixed-capacity LIFO pool in which every change happens under mLock. acquire returns null when
 * the pool is empty. release returns false for an instance already pooled (compared by identity)
 * or when the pool is full.
 */
public class MySimplePool<T> implements Pools.Pool<T> {
    private final Object mLock = new Object();
    private final Object[] mPool;

    /** Number of instances currently in the pool. **/
    private int mPoolSize;

    /**
     * Creates a new instance.
     *
     * @param maxPoolSize The max pool size.
     *
     * @throws IllegalArgumentException If the max pool size is not greater than zero.
     */
    public MySimplePool(int maxPoolSize) {
        if (maxPoolSize <= 0) {
            throw new IllegalArgumentException("The max pool size must be > 0");
        }
        mPool = new Object[maxPoolSize];
    }

    @SuppressWarnings("unchecked")
    @Override
    public T acquire() {
        synchronized (mLock) {
            if (mPoolSize > 0) {
                final int lastPooledIndex = mPoolSize - 1;
                T instance = (T) mPool[lastPooledIndex];
                // Clearing the slot keeps the pool from referencing an object it has handed out.
                mPool[lastPooledIndex] = null;
                mPoolSize--;
                return instance;
            }
            return null;
        }
    }


    /**
     * Read without the lock, so under concurrent use the value can be stale.
     */
    public int getPoolSize() {
        return mPoolSize;
    }

    @Override
    public boolean release(T instance) {
        synchronized (mLock) {

            // Linear identity scan, so the same instance can never be handed out twice.
            if (isInPool(instance)) {
                return false;
            }

            if (mPoolSize < mPool.length) {
                mPool[mPoolSize] = instance;
                mPoolSize++;
                return true;
            }
            return false;
        }
    }

    /**
     * Check whether the given <code>instance</code> is already in the pool.
     *
     * @param instance The instance to check.
     *
     * @return True if the pool contains <code>instance</code>.
     */
    private boolean isInPool(T instance) {
        for (int i = 0; i < mPoolSize; i++) {
            if (mPool[i] == instance) {
                return true;
            }
        }
        return false;
    }
}
