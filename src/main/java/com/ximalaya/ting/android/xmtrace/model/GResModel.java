/*
 * Gson-mapped group with a name, AttrModel entries under "attrs" and a string props map; toString
 * prints only name and attrs.
 */
package com.ximalaya.ting.android.xmtrace.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

public class GResModel extends BaseModel {
    public String name;
    @SerializedName("attrs")
    public List<AttrModel> attrs;
    public Map<String,String> props;
    public static List<GResModel > greses;

    @Override
    public String toString() {
        return " name: " + name +"\nattrs: " + attrs+"\n";
    }
}
