/*
 * Gson-mapped attribute record: name and type map directly, while the JSON key "expression" fills
 * express.
 */
package com.ximalaya.ting.android.xmtrace.model;

import com.google.gson.annotations.SerializedName;

public class AttrModel extends BaseModel {
    public String name;
    public String type;
    @SerializedName("expression")
    public String express;

    @Override
    public String toString() {
        return " name: " + name + "\ntype: " + type +"\nexpress: " + express;
    }
}
