// Stand-in for the audio content SDK's live radio schedule entry (absent outside code).
package com.ximalaya.ting.android.opensdk.model.live.schedule;

import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.live.program.Program;

public class Schedule extends PlayableModel {
    private Program relatedProgram;

    public Schedule() {
        kind = "schedule";
    }

    public Program getRelatedProgram() { return relatedProgram; }
}
