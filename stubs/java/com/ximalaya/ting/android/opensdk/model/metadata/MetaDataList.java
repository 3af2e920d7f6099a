// Stand-in for the audio content SDK's list of metadata groups of a category (absent outside code).
package com.ximalaya.ting.android.opensdk.model.metadata;

import com.ximalaya.ting.android.opensdk.datatrasfer.XimalayaResponse;

import java.util.List;

public class MetaDataList extends XimalayaResponse {
    private List<MetaData> metaDatas;

    public List<MetaData> getMetaDatas() { return metaDatas; }
}
