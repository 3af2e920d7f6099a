/*
 * Opens shop and item pages in shopping apps from a row of buttons, plus one JSON test. All nine
 * button ids are routed to onViewClicked, which dispatches on the view id. Some buttons pass a
 * title and short link to ShopAppUtil, and others fire ACTION_VIEW intents with app-scheme URIs
 * built from the id fields. The btn_change case reads the input box as a JSON string array and
 * shows its first element. The lifecycle hooks are empty apart from onNewIntent, which stores the
 * newest intent.
 */
package com.bratenor.sgjt.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.bratenor.sgjt.R;
import com.bratenor.sgjt.base.BaseActivity;
import com.bratenor.sgjt.utils.ShopAppUtil;
import com.bratenor.sgjt.utils.util.LogUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ShopActivity extends BaseActivity {

    @BindView(R.id.btn_taobao_shop)
    Button mBtnTaobaoShop;
    @BindView(R.id.btn_tianmao_shop)
    Button mBtnTianmaoShop;
    @BindView(R.id.btn_jingdong_shop)
    Button mBtnJingdongShop;
    @BindView(R.id.btn_jingdong)
    Button mBtnJingdong;
    @BindView(R.id.btn_taobao)
    Button mBtnTaobao;
    @BindView(R.id.btn_tianmao)
    Button mBtnTianmao;
    @BindView(R.id.btn_pinduoduo_shop)
    Button mBtnPinduoduoShop;
    @BindView(R.id.btn_pinduoduo)
    Button mBtnPinduoduo;
    @BindView(R.id.et_json)
    EditText mEtJson;
    @BindView(R.id.btn_change)
    Button mBtnChange;
    @BindView(R.id.tv_str)
    TextView mTvStr;
    // 店铺Id
    private String taobaoShopId = "131259851";
    private String jdShopId = "1000004123";
    // 商品Id
    private String taobaoItemId = "525249416835";
    private String jdSkuId = "4099139";

    //连接和网址
    private String taobaoShopAppUrl = "taobao://shop.m.taobao.com/shop/shop_index.htm?shop_id=" + taobaoShopId;// 手机淘宝打开店铺
    private String taobaoShopWebUrl = "https://shop.m.taobao.com/shop/shop_index.htm?shop_id=" + taobaoShopId;// web打开店铺
    /**
     * The JSON params sit unencoded in the query part; Uri.parse keeps the string as given.
     */
    private String jdShopAppUrl = "openApp.jdMobile://virtual?params={\"category\":\"jump\",\"des\":\"jshopMain\",\"shopId\":\"" + jdShopId + "\",\"sourceType\":\"M_sourceFrom\",\"sourceValue\":\"dp\"}";
    private String jdShopWebUrl = "http://shop.m.jd.com/?shopId=" + jdShopId;// web打开店铺

    private String taobaoItemAppUrl = "taobao://item.taobao.com/item.htm?id=" + taobaoItemId;// 淘宝打开商品
    private String taobaoItemWebUrl = "https://item.taobao.com/item.htm?id=" + taobaoItemId;// web打开商品
    private String jdProductAppUrl = "openApp.jdMobile://virtual?params={\"category\":\"jump\",\"des\":\"productDetail\",\"skuId\":\"" + jdSkuId + "\",\"sourceType\":\"JSHOP_SOURCE_TYPE\",\"sourceValue\":\"JSHOP_SOURCE_VALUE\"}";// 京东打开商品

    private String jdProductWebUrl = "https://item.m.jd.com/product/" + jdSkuId + ".html";// web打开商品
    private String jdPackageName = "com.jingdong.app.mall";
    private String taobaoPackageName = "com.taobao.taobao";

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, ShopActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtils.debugWithTag("SET", "onNewIntent");
        setIntent(intent);
    }

    @Override
    public void initEvents(Bundle savedInstanceState) {

    }

    @Override
    public void initView(Bundle savedInstanceState) {

    }

    @Override
    public int getContentView() {
        return R.layout.activity_shop;
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {

    }

    @OnClick({R.id.btn_taobao_shop, R.id.btn_tianmao_shop, R.id.btn_jingdong_shop, R.id.btn_jingdong, R.id.btn_taobao, R.id.btn_tianmao, R.id.btn_pinduoduo_shop, R.id.btn_pinduoduo, R.id.btn_change})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_taobao_shop:
                // Hands a title and a short link to ShopAppUtil, which decides how the page is
                // opened.
                ShopAppUtil.openTaobao(activity, "淘宝-店铺详情", "https://m.tb.cn/h.eoRFQm3?sm=572ae2");
                break;
            case R.id.btn_jingdong_shop:
                // An ACTION_VIEW intent with this scheme needs an installed app that handles it;
                // otherwise startActivity throws ActivityNotFoundException.
                Intent p = new Intent(Intent.ACTION_VIEW, Uri.parse(jdShopAppUrl));
                // NEW_TASK opens the target app in its own task rather than on top of this one.
                p.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(p);
                break;
            case R.id.btn_jingdong:
                Intent m = new Intent(Intent.ACTION_VIEW, Uri.parse(jdProductAppUrl));
                m.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(m);
                break;
            case R.id.btn_taobao:
                ShopAppUtil.openTaobao(activity, "淘宝-商品详情", "https://m.tb.cn/h.eoRlsIs");
                break;
            case R.id.btn_tianmao_shop:
                Intent p1 = new Intent(Intent.ACTION_VIEW, Uri.parse("tmall://?https://m.tb.cn/h.eMBmgy0"));
                p1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(p1);
                break;
            case R.id.btn_tianmao:
                // Same ACTION_VIEW approach, but set up step by step and without the NEW_TASK flag
                // used by the other intent cases.
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse("tmall://tmallclient/?https://detail.tmall.com/item.htm?spm=a1z10.4-b.w5002-14033206718.8.VCzX2C&id=529147672534&scene=taobao_shop");
                intent.setData(content_url);
                startActivity(intent);
                break;
            case R.id.btn_pinduoduo_shop:
                ShopAppUtil.openPinduoduo(activity, "拼多多-店铺详情", "https://mobile.yangkeduo.com/mall_page.html?mall_id=657340106&ts=1570776482597&refer_share_id=00000000000000000000000000000002&refer_share_uid=0000000000&refer_share_channel=copy_link");
                break;
            case R.id.btn_pinduoduo:
                ShopAppUtil.openPinduoduo(activity, "拼多多-商品详情", "https://mobile.yangkeduo.com/goods1.html?goods_id=8498051242&page_from=35&share_uin=EXAMPLEUSER&grant_pin=1&refer_share_id=00000000000000000000000000000001&refer_share_uid=0000000000&refer_share_channel=copy_link");
                break;
            case R.id.btn_change:
                Gson gson = new Gson();
                // The anonymous TypeToken subclass keeps the generic List<String> type at runtime,
                // so Gson knows the element type.
                Type type = new TypeToken<List<String>>() {
                }.getType();
                // The placeholder list is replaced by the parse result, which can be null.
                List<String> strings = new ArrayList<>();
                try {
                    // Examples: ["a","b"] shows "a"; [] and empty text leave the label unchanged;
                    // {"a":1} throws JsonSyntaxException, which is logged.
                    strings = gson.fromJson(mEtJson.getText().toString(), type);
                    if (strings != null && strings.size() > 0) {
                        mTvStr.setText(strings.get(0));
                    }
                } catch (JsonSyntaxException e) {
                    LogUtils.logThrowable(e);
                }
                break;
        }
    }
}
