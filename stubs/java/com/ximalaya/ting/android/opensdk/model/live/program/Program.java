// Stand-in for the audio content SDK's live radio program (absent outside code).
package com.ximalaya.ting.android.opensdk.model.live.program;

public class Program {
    private String programName;
    private String backPicUrl;

    public String getProgramName() { return programName; }
    public String getBackPicUrl() { return backPicUrl; }
}
