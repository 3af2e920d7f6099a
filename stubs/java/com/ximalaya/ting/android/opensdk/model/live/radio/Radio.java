// Stand-in for the audio content SDK's live radio model (absent outside code); the catalog has no radios.
package com.ximalaya.ting.android.opensdk.model.live.radio;

import com.ximalaya.ting.android.opensdk.model.PlayableModel;

public class Radio extends PlayableModel {
    private String radioName;
    private String radioDesc;
    private String coverUrlSmall;
    private String coverUrlLarge;
    private String programName;

    public Radio() {
        kind = "radio";
    }

    public String getRadioName() { return radioName; }
    public String getRadioDesc() { return radioDesc; }
    public String getCoverUrlSmall() { return coverUrlSmall; }
    public String getCoverUrlLarge() { return coverUrlLarge; }
    public String getProgramName() { return programName; }
}
