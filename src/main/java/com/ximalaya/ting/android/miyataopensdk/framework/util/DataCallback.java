/*
 * Re-exposes IDataCallBack under this package, adding no methods of its own.
 */
package com.ximalaya.ting.android.miyataopensdk.framework.util;

import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;

public interface DataCallback<T> extends IDataCallBack<T> {

}
