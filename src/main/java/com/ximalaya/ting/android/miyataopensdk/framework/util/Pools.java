/*
 * Fixed-capacity object pool on an array: release appends to the end if there is room, and acquire
 * takes from the end, so the latest released object is reused first. The pool does no locking.
 */
package com.ximalaya.ting.android.miyataopensdk.framework.util;

import androidx.annotation.Nullable;

/**
 * 简单的对象池，
 */
public class Pools {

    public static class ObjectPool<T> {
        private final Object[] mPool;

        private int mPoolSize;

        public ObjectPool(int maxPoolSize) {
            if (maxPoolSize <= 0) {
                throw new IllegalArgumentException("The max pool size must be > 0");
            }
            mPool = new Object[maxPoolSize];
        }

        /**
         * Linear scan using equals, so a different object equal to a pooled one also counts as
         * pooled.
         */
        private boolean isInPool(T instance) {
            for (int i = 0; i < mPoolSize; i++) {
                if (mPool[i] != null && mPool[i].equals(instance)) {
                    return true;
                }
            }
            return false;
        }

        @SuppressWarnings("unchecked")
        @Nullable
        public T acquire() {
            if (mPoolSize > 0) {
                final int lastPooledIndex = mPoolSize - 1;
                T instance = (T) mPool[lastPooledIndex];
                // The vacated slot is nulled so the pool no longer refers to the handed-out
                // object.
                mPool[lastPooledIndex] = null;
                mPoolSize--;
                return instance;
            }
            return null;
        }

        /**
         * Returns the backing array itself, including empty trailing slots beyond getPoolSize.
         */
        public Object[] getPool() {
            return mPool;
        }

        public int getPoolLength() {
            return mPool.length;
        }

        /**
         * 获取当前池中元素大小
         */
        public int getPoolSize() {
            return mPoolSize;
        }

        /**
         * 池是否装满
         */
        public boolean isPoolFull() {
            return getPoolSize() == getPoolLength();
        }

        /**
         * Releasing an object already pooled throws. When the pool is full it returns false and
         * the object is not kept.
         */
        public boolean release(T instance) {
            if (isInPool(instance)) {
                throw new IllegalStateException("Already in the pool!");
            }
            if (mPoolSize < mPool.length) {
                mPool[mPoolSize] = instance;
                mPoolSize++;
                return true;
            }
            return false;
        }
    }
}
