// Stand-in for the audio content SDK's metadata attribute, one filter value (absent outside code).
package com.ximalaya.ting.android.opensdk.model.metadata;

public class Attributes {
    private String attrKey;
    private String attrValue;
    private String displayName;

    public String getAttrKey() { return attrKey; }
    public String getAttrValue() { return attrValue; }
    public String getDisplayName() { return displayName; }
    public void setDisplayName(String displayName) { this.displayName = displayName; }
}
