// Stand-in for the audio content SDK's device information source (absent outside code).
package com.ximalaya.ting.android.opensdk.datatrasfer;

public interface IDeviceInfoProvider {
    String oaid();
}
