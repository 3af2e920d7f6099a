/*
 * Single-method callback that receives one value of type T and can be written as a lambda.
 */
package com.ximalaya.ting.android.miyataopensdk.framework.util;

@FunctionalInterface
public interface ValueCallback2<T> {

    void accept(T t);
}
