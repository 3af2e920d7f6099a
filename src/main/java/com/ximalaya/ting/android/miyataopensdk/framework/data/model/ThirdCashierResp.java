/*
 * Serializable holder of an order's number, status, amounts, rate, and created and updated times,
 * kept as public fields.
 */
package com.ximalaya.ting.android.miyataopensdk.framework.data.model;

import java.io.Serializable;

public class ThirdCashierResp implements Serializable {

    public long xima_order_created_at;
    public String order_preferential_price;
    public String clearing_rate;
    public long xima_order_updated_at;
    public String order_amount;
    public int xima_order_status;
    public String xima_order_no;
}
