// Stand-in for the audio content SDK's default device information (absent outside code).
package com.ximalaya.ting.android.opensdk.datatrasfer;

import android.content.Context;

public class DeviceInfoProviderDefault implements IDeviceInfoProvider {
    protected final Context context;

    public DeviceInfoProviderDefault(Context context) {
        this.context = context;
    }

    @Override
    public String oaid() {
        return null;
    }
}
