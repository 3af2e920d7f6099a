// Stand-in for the audio content SDK's playable item (absent outside code): an id and a kind.
package com.ximalaya.ting.android.opensdk.model;

public class PlayableModel {
    protected long dataId;
    protected String kind;

    public long getDataId() { return dataId; }
    public void setDataId(long dataId) { this.dataId = dataId; }
    public String getKind() { return kind; }
    public void setKind(String kind) { this.kind = kind; }

    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && ((PlayableModel) o).dataId == dataId;
    }

    @Override
    public int hashCode() { return Long.hashCode(dataId); }
}
