/*
 * Wraps the SDK's request helpers with one static method per server endpoint, covering tracks,
 * albums, the home page layout, subscriptions, account binding and payment. Each method fills a
 * string parameter map and picks an endpoint and GET or POST. It then gives baseGetRequest or
 * basePostRequest a parser that turns the response body into the typed object the caller's
 * IDataCallBack receives. Most parsers deserialize through a TypeToken, either into the
 * ResponseData envelope or, for the payment and binding status calls, straight into the response
 * type. The one piece of shared state is the home page: a good body is stored in
 * SharedPreferences, and getCachedHomeData rebuilds the model from it later.
 */
package com.ximalaya.ting.android.miyataopensdk.framework.data;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.ximalaya.ting.android.miyataopensdk.AdManager;
import com.ximalaya.ting.android.miyataopensdk.XmUISdk;
import com.ximalaya.ting.android.miyataopensdk.framework.data.model.AudioAlbumResp;
import com.ximalaya.ting.android.miyataopensdk.framework.data.model.BindRespData;
import com.ximalaya.ting.android.miyataopensdk.framework.data.model.HomePageConfigModel;
import com.ximalaya.ting.android.miyataopensdk.framework.data.model.HomePageData;
import com.ximalaya.ting.android.miyataopensdk.framework.data.model.HomePageModel;
import com.ximalaya.ting.android.miyataopensdk.framework.data.model.LoginInfoModelNew;
import com.ximalaya.ting.android.miyataopensdk.framework.data.model.OneKeyChannelModel;
import com.ximalaya.ting.android.miyataopensdk.framework.data.model.PlayingSoundInfo;
import com.ximalaya.ting.android.miyataopensdk.framework.data.model.ResponseData;
import com.ximalaya.ting.android.miyataopensdk.framework.data.model.ThirdCashierResp;
import com.ximalaya.ting.android.miyataopensdk.framework.data.model.adconfig.TuiAAd;
import com.ximalaya.ting.android.miyataopensdk.framework.util.CommonUtils;
import com.ximalaya.ting.android.opensdk.datatrasfer.BaseRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.datatrasfer.XimalayaResponse;
import com.ximalaya.ting.android.opensdk.httputil.BaseResponse;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.album.AlbumList;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.model.track.TrackList;
import com.ximalaya.ting.android.opensdk.util.SharedPreferencesUtil;
import com.ximalaya.ting.android.opensdk.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Extends CommonRequest only to reach its static request helpers and holds no state of its own.
 * Apart from getCachedHomeData, the public methods return nothing and deliver their result through
 * the callback.
 */
public class XimalayaApi extends CommonRequest {

    /**
     * Loads one page of tracks. page and count go out as page_no and page_size. The caller's
     * params map is written to directly, so it must be mutable, and it is the same map that is
     * later attached to the returned TrackList.
     */
    public static void getTrackList(int page, int count, Map<String, String> params, IDataCallBack<ResponseData<TrackList>> callBack) {
        // The endpoint address is also stored as a map entry. Parsing never removes it, so it
        // travels with the params attached to the result.
        params.put("track_base_url", "https://open.ximalaya.com/h5-site/track/list");
        params.put("page_no", String.valueOf(page));
        params.put("page_size", String.valueOf(count));
        baseGetRequest("https://open.ximalaya.com/h5-site/track/list", params, callBack, new BaseRequest.IRequestCallBack() {
            @Override
            public Object success(String s) throws Exception {
                return parseResponse(s);
            }

            // Runs on the response body. A null parse result returns before the map is touched, so
            // in that case the map still holds page_no and page_size.
            private ResponseData<TrackList> parseResponse(String s) throws Exception {
                ResponseData<TrackList> response = BaseResponse.getResponseBodyStringToObject(new TypeToken<ResponseData<TrackList>>() {
                }.getType(), s);
                if (response == null) {
                    return null;
                }
                // 把分页参数改成本地格式后挂到返回的列表上
                params.remove("page_no");
                params.remove("page_size");
                // Converts the server's desc flag into local_is_asc with the opposite value. desc
                // "true" gives "false", any other present value gives "true", and an absent desc
                // adds no key.
                if (params.get("desc") != null) {
                    boolean isDesc = params.get("desc").equals("true");
                    params.put("local_is_asc", "" + !isDesc);
                }
                // Example: page 2, count 20 and a response with 5 total pages leave page=2,
                // count=20 and total_page=5 in the map in place of page_no and page_size.
                params.put("page", String.valueOf(page));
                params.put("count", String.valueOf(count));
                // The params are attached only when the envelope carries data, because total_page
                // is read from that same object.
                if (response.getData() != null) {
                    params.put("total_page", String.valueOf(response.getData().getTotalPage()));
                    response.getData().setParams(params);
                }
                return response;
            }
        });
    }


    /**
     * Fetches a content list from an endpoint chosen by type. The result is either a track list or
     * an album list inside the same ResponseData, so callers must check the runtime class of
     * getData() instead of relying on the declared generic type.
     */
    public static void getContentByType(int type, Map<String, String> params, IDataCallBack<ResponseData<XimalayaResponse>> callBack) {
        String url = "https://open.ximalaya.com/h5-site/content/column";
        // type 0 and type 3 each select their own endpoint. Any other value, negatives included,
        // keeps the column endpoint.
        if (type == 0) {
            url = "https://open.ximalaya.com/h5-site/content/category";
        } else if (type == 3) {
            url = "https://open.ximalaya.com/h5-site/album/guessyoulike";
        }

        baseGetRequest(url, params, callBack, new BaseRequest.IRequestCallBack() {
            @Override
            public Object success(String s) throws Exception {
                return parseResponse(s);
            }

            // Inspects the raw JSON before choosing a target type. Only a body whose data object
            // holds a tracks array is read as a TrackList. An empty string, a missing data key or
            // a data value that is not an object falls through to the AlbumList parse. Invalid
            // non-empty JSON throws from the JSONObject constructor before either parse runs.
            private ResponseData<XimalayaResponse> parseResponse(String jsonStr) throws Exception {
                if (!TextUtils.isEmpty(jsonStr)) {
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    if (jsonObject.has("data")) {
                        if (jsonObject.optJSONObject("data") != null) {
                            if (jsonObject.optJSONObject("data").optJSONArray("tracks") != null) {
                                ResponseData<TrackList> trackListResp = BaseResponse.getResponseBodyStringToObject(new TypeToken<ResponseData<TrackList>>() {
                                }.getType(), jsonStr);
                                // The raw cast is needed because ResponseData<TrackList> cannot be
                                // converted to ResponseData<XimalayaResponse>. After erasure both
                                // are plain ResponseData at run time.
                                return (ResponseData) trackListResp;
                            }
                        }
                    }
                }
                ResponseData<AlbumList> albumListResp = BaseResponse.getResponseBodyStringToObject(new TypeToken<ResponseData<AlbumList>>() {
                }.getType(), jsonStr);

                return (ResponseData) albumListResp;
            }
        });
    }

    /**
     * 查询声音
     *
     * @param trackId  声音id
     * @param callBack IDataCallBack
     */
    public static void getTrackDetail(long trackId, IDataCallBack<ResponseData<PlayingSoundInfo>> callBack) {
        Map<String, String> params = new HashMap<>();
        // The id is sent as its decimal string. There is no check here for zero or negative ids.
        params.put("track_id", trackId + "");

        baseGetRequest("https://open.ximalaya.com/h5-site/track/detail", params, callBack, new BaseRequest.IRequestCallBack() {
            @Override
            public Object success(String s) throws Exception {
                return parseResponse(s);
            }

            private ResponseData<PlayingSoundInfo> parseResponse(String jsonStr) throws Exception {
                ResponseData<PlayingSoundInfo> soundInfo = BaseResponse.getResponseBodyStringToObject(new TypeToken<ResponseData<PlayingSoundInfo>>() {
                }.getType(), jsonStr);
                return soundInfo;
            }
        });

    }

    /**
     * Posts the caller's string unchanged under the adParams key and expects a list of
     * AudioAlbumResp inside the envelope.
     */
    public static void getBatchAudioAlbums(String params, IDataCallBack<ResponseData<List<AudioAlbumResp>>> callBack) {
        Map<String, String> map = new HashMap<>();
        map.put("adParams", params);
        basePostRequest("https://open.ximalaya.com/h5-site/blessing/batch_audio_album", map, callBack, new BaseRequest.IRequestCallBack() {
            @Override
            public Object success(String s) throws Exception {
                return parseResponse(s);
            }

            private ResponseData<List<AudioAlbumResp>> parseResponse(String s) throws Exception {
                ResponseData<List<AudioAlbumResp>> albumResp = BaseResponse.getResponseBodyStringToObject(new TypeToken<ResponseData<List<AudioAlbumResp>>>() {
                }.getType(), s);
                return albumResp;
            }
        });
    }


    /**
     * The caller's params are passed straight through. The envelope's data is read as a plain JSON
     * array of albums, not as an AlbumList object.
     */
    public static void getRelativeAlbums(Map<String, String> params, IDataCallBack<ResponseData<List<Album>>> iDataCallBack) {
        baseGetRequest("https://open.ximalaya.com/h5-site/album/relative", params, iDataCallBack, new BaseRequest.IRequestCallBack() {
            @Override
            public Object success(String s) throws Exception {
                return parseResponse(s);
            }

            private ResponseData<List<Album>> parseResponse(String s) throws Exception {
                ResponseData<List<Album>> albumList = BaseResponse.getResponseBodyStringToObject(new TypeToken<ResponseData<List<Album>>>() {
                }.getType(), s);
                return albumList;
            }
        });
    }


    /**
     * 订阅/取消订阅专辑
     *
     * @param isSub    true订阅
     * @param albumId  专辑id
     * @param callBack IDataCallBack
     */
    public static void setAlbumSubscription(boolean isSub, long albumId, IDataCallBack<ResponseData<Boolean>> callBack) {
        Map<String, String> map = new HashMap<>();
        map.put("album_id", "" + albumId);
        String url = "https://open.ximalaya.com/h5-site/album/subscribe";
        // Subscribe and unsubscribe use separate endpoints but post the same single album_id
        // field. The Boolean in the envelope is whatever the server returns for either call.
        if (!isSub) {
            url = "https://open.ximalaya.com/h5-site/album/unsubscribe";
        }

        basePostRequest(url, map, callBack, new BaseRequest.IRequestCallBack() {
            @Override
            public Object success(String s) throws Exception {
                return parseResponse(s);
            }

            private ResponseData<Boolean> parseResponse(String s) throws Exception {
                ResponseData<Boolean> subResp = BaseResponse.getResponseBodyStringToObject(new TypeToken<ResponseData<Boolean>>() {
                }.getType(), s);
                return subResp;
            }
        });
    }

    /**
     * 获取支付收银台
     *
     * @param isTrack  true收费类型是声音
     * @param params   支付内容
     * @param callBack 回调
     */
    public static void getCashier(boolean isTrack, String params, IDataCallBack<ResponseData> callBack) {
        // The target type is the raw ResponseData, so the data field has no declared type. Its
        // contents come back as whatever generic structure the JSON library builds for an untyped
        // field.
        Map<String, String> map = new HashMap<>();
        // distribute_item_type is "1" when isTrack is true and "2" otherwise.
        map.put("distribute_item_type", isTrack ? "1" : "2");
        map.put("pay_content", params);
        // A fixed return_url value is sent with every call, whatever the caller passes.
        map.put("return_url", "http://open_ui_sdk_scheme/open_sdk/com.example.miyataopensdkdemo/pay_success");
        baseGetRequest("https://open.ximalaya.com/h5-site/open_pay/cashier", map, callBack, new BaseRequest.IRequestCallBack() {
            @Override
            public Object success(String s) throws Exception {
                return parseResponse(s);
            }

            private ResponseData parseResponse(String s) throws Exception {
                ResponseData resp = BaseResponse.getResponseBodyStringToObject(new TypeToken<ResponseData>() {
                }.getType(), s);
                return resp;
            }
        });
    }

    /**
     * 获取下单支付收银台
     *
     * @param map      查询参数
     * @param callBack 回调监听
     */
    public static void placeOrder(Map<String, String> map, IDataCallBack<ThirdCashierResp> callBack) {
        // The caller's map is posted unchanged, so it must already hold every order field. The
        // whole body, not a ResponseData envelope, is parsed into ThirdCashierResp.
        basePostRequest("https://mpay.ximalaya.com/omp-payment-open-api/place_order", map, callBack, json -> parsePlaceOrderResp(json));
    }

    public static void confirmOrder(String businessOrderNo, IDataCallBack<ThirdCashierResp> callBack) {
        Map<String, String> map = new HashMap<>();
        map.put("xima_order_no", businessOrderNo);
        // nonce and timestamp come from two separate clock reads. They are usually equal but can
        // differ if the clock ticks between the reads.
        map.put("nonce", "" + System.currentTimeMillis());
        map.put("timestamp", "" + System.currentTimeMillis());
        map.put("server_api_version", "1.0.0");
        // The reply has the same shape as the place-order reply and is parsed as a bare
        // ThirdCashierResp.
        basePostRequest("https://mpay.ximalaya.com/omp-payment-open-api/order_confirm", map, callBack, json -> parseCashierResp(json));
    }

    /**
     * 查询专辑
     *
     * @param albumId  专辑id
     * @param callBack IDataCallBack
     */
    public static void getAlbumDetail(long albumId, IDataCallBack<ResponseData<Album>> callBack) {
        Map<String, String> params = new HashMap<>();
        // As with track detail, the id is sent as a decimal string and the single album is read
        // from the envelope's data.
        params.put("album_id", albumId + "");

        baseGetRequest("https://open.ximalaya.com/h5-site/album/detail", params, callBack, new BaseRequest.IRequestCallBack() {
            @Override
            public Object success(String s) throws Exception {
                return parseResponse(s);
            }

            private ResponseData<Album> parseResponse(String jsonStr) throws Exception {
                ResponseData<Album> albumInfo = BaseResponse.getResponseBodyStringToObject(new TypeToken<ResponseData<Album>>() {
                }.getType(), jsonStr);
                return albumInfo;
            }
        });

    }


    /**
     * 查询绑定的三方账号状态
     *
     * @param newOpenId openid
     * @param callBack  回调
     */
    public static void getThirdUidBindStatus(String newOpenId, IDataCallBack<BindRespData> callBack) {
        // Posts the third-party id as bind_uid and parses the whole body into BindRespData rather
        // than into the ResponseData envelope.
        Map<String, String> map = new HashMap<>();
        map.put("bind_uid", newOpenId);
        basePostRequest("https://api.ximalaya.com/openapi-payfacade-app/open_pay/third_uid_bind_status", map, callBack, new BaseRequest.IRequestCallBack() {
            @Override
            public Object success(String s) throws Exception {
                return parseResponse(s);
            }

            private BindRespData parseResponse(String jsonStr) throws Exception {
                BindRespData thirdCashierResp = BaseResponse.getResponseBodyStringToObject(new TypeToken<BindRespData>() {
                }.getType(), jsonStr);
                return thirdCashierResp;
            }
        });
    }

    /**
     * 获取订阅的专辑列表
     *
     * @param params   参数
     * @param callBack 回调
     */
    public static void getSubscribedAlbums(Map<String, String> params, IDataCallBack<ResponseData<AlbumList>> callBack) {

        // The params map is forwarded unchanged, so the caller supplies any paging keys. The data
        // is read as an AlbumList object.
        baseGetRequest("https://open.ximalaya.com/h5-site/album/subscribed", params, callBack, new BaseRequest.IRequestCallBack() {
            @Override
            public Object success(String s) throws Exception {
                return parseResponse(s);
            }

            private ResponseData<AlbumList> parseResponse(String jsonStr) throws Exception {
                ResponseData<AlbumList> thirdCashierResp = BaseResponse.getResponseBodyStringToObject(new TypeToken<ResponseData<AlbumList>>() {
                }.getType(), jsonStr);
                return thirdCashierResp;
            }
        });
    }

    /**
     * 绑定ximalaya openId和第三方openId
     *
     * @param newOpenId 第三方openId
     * @param callBack  回调ResponseData.class
     */
    public static void bindThirdUid(String newOpenId, IDataCallBack<ResponseData> callBack) {
        // Binding and unbinding post the same single bind_uid field to different endpoints. Both
        // return a raw ResponseData whose data field has no declared type.
        Map<String, String> map = new HashMap<>();
        map.put("bind_uid", newOpenId);
        basePostRequest("https://api.ximalaya.com/openapi-payfacade-app/open_pay/third_uid_bind", map, callBack, new BaseRequest.IRequestCallBack() {
            @Override
            public Object success(String s) throws Exception {
                return parseResponse(s);
            }

            private ResponseData parseResponse(String jsonStr) throws Exception {
                ResponseData thirdCashierResp = BaseResponse.getResponseBodyStringToObject(new TypeToken<ResponseData>() {
                }.getType(), jsonStr);
                return thirdCashierResp;
            }
        });
    }

    /**
     * 购买过的专辑列表
     *
     * @param params        参数
     * @param iDataCallBack 回调
     */
    public static void getPurchasedAlbums(Map<String, String> params, IDataCallBack<ResponseData<List<Album>>> iDataCallBack) {
        // Unlike getSubscribedAlbums, the data here is read as a plain JSON array of albums
        // instead of an AlbumList object, so the two endpoints must return different shapes.
        baseGetRequest("https://open.ximalaya.com/h5-site/album/purchased", params, iDataCallBack, new BaseRequest.IRequestCallBack() {
            @Override
            public Object success(String s) throws Exception {
                return parseResponse(s);
            }

            private ResponseData<List<Album>> parseResponse(String jsonStr) throws Exception {
                ResponseData<List<Album>> thirdCashierResp = BaseResponse.getResponseBodyStringToObject(new TypeToken<ResponseData<List<Album>>>() {
                }.getType(), jsonStr);
                return thirdCashierResp;
            }
        });

    }

    /**
     * 查询内容搜索
     *
     * @param params   参数键值对
     * @param callBack 回调
     */
    public static void searchContent(Map<String, String> params, IDataCallBack<ResponseData<AlbumList>> callBack) {

        // Search results are read as an AlbumList, and the search terms and paging come entirely
        // from the caller's map.
        baseGetRequest("https://open.ximalaya.com/h5-site/content/search", params, callBack, new BaseRequest.IRequestCallBack() {
            @Override
            public Object success(String s) throws Exception {
                return parseResponse(s);
            }

            private ResponseData<AlbumList> parseResponse(String jsonStr) throws Exception {
                ResponseData<AlbumList> thirdCashierResp = BaseResponse.getResponseBodyStringToObject(new TypeToken<ResponseData<AlbumList>>() {
                }.getType(), jsonStr);
                return thirdCashierResp;
            }
        });

    }

    /**
     * 解绑ximalaya openId和第三方openId
     *
     * @param newOpenId 第三方openId
     * @param callBack  回调ResponseData.class
     */
    public static void unbindThirdUid(String newOpenId, IDataCallBack<ResponseData> callBack) {
        Map<String, String> map = new HashMap<>();
        map.put("bind_uid", newOpenId);
        basePostRequest("https://api.ximalaya.com/openapi-payfacade-app/open_pay/third_uid_unbind_v2", map, callBack, new BaseRequest.IRequestCallBack() {
            @Override
            public Object success(String s) throws Exception {
                return parseResponse(s);
            }

            private ResponseData parseResponse(String jsonStr) throws Exception {
                ResponseData thirdCashierResp = BaseResponse.getResponseBodyStringToObject(new TypeToken<ResponseData>() {
                }.getType(), jsonStr);
                return thirdCashierResp;
            }
        });
    }

    /**
     * The caller's params are forwarded unchanged and the envelope's data is read as
     * LoginInfoModelNew.
     */
    public static void getUserInfo(Map<String, String> params, IDataCallBack<ResponseData<LoginInfoModelNew>> callBack) {
        baseGetRequest("https://open.ximalaya.com/h5-site/user_info", params, callBack, new BaseRequest.IRequestCallBack() {
            @Override
            public Object success(String s) throws Exception {
                return parseResponse(s);
            }

            private ResponseData<LoginInfoModelNew> parseResponse(String jsonStr) throws Exception {
                ResponseData<LoginInfoModelNew> thirdCashierResp = BaseResponse.getResponseBodyStringToObject(new TypeToken<ResponseData<LoginInfoModelNew>>() {
                }.getType(), jsonStr);
                return thirdCashierResp;
            }
        });
    }

    /**
     * Rebuilds the home data from the body last stored by cacheAndParseHomeData, with no network
     * call. Returns null when nothing is stored or when the stored body throws during parsing.
     * Because parseHomeData runs again, the bottom prompt and ad modules are appended fresh, using
     * the ad configuration current at read time rather than at caching time.
     */
    public static HomePageData getCachedHomeData() {
        String catchData = SharedPreferencesUtil.getInstance(XmUISdk.getInstance().getAppContext()).getString("home_data");
        if (!TextUtils.isEmpty(catchData)) {
            return parseHomeData(catchData);
        }
        return null;
    }

    public static void getSiteHomeData(Map<String, String> params, IDataCallBack<HomePageData> callBack) {
        // The parser both returns the model to callBack and refreshes the cache, so a successful
        // load is what lets getCachedHomeData return data later.
        baseGetRequest("https://open.ximalaya.com/h5-site/site", params, callBack, json -> cacheAndParseHomeData(json));
    }

    /**
     * The raw body is cached only when it parses and carries "code" 0 with a "data" object, so an
     * error or malformed response leaves the last good cached body in place. parseHomeData sets
     * the modules only for such a body.
     */
    private static HomePageData cacheAndParseHomeData(String json) throws Exception {
        HomePageData homePageData = parseHomeData(json);
        if (homePageData != null && homePageData.getModules() != null) {
            SharedPreferencesUtil.getInstance(XmUISdk.getInstance().getAppContext()).saveString("home_data", json);
        }
        return homePageData;
    }

    /**
     * Builds HomePageData by hand with org.json, so every field in data is optional and a missing
     * key leaves the model's default. When code is absent or non-zero, or data is missing or not
     * an object, it returns a HomePageData on which no setter was called. It returns null only
     * when an exception is thrown.
     */
    private static HomePageData parseHomeData(String json) {
        try {
            HomePageData homePageData = new HomePageData();
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.has("code")) {
                int code = jsonObject.optInt("code");
                if (code == 0) {
                    if (jsonObject.has("data")) {
                        JSONObject objectData = jsonObject.optJSONObject("data");
                        if (objectData != null) {
                            if (objectData.has("siteId")) {
                                homePageData.setSiteId(objectData.optInt("siteId"));
                            }
                            if (objectData.has("siteName")) {
                                homePageData.setSiteName(objectData.optString("siteName"));
                            }
                            if (objectData.has("appName")) {
                                homePageData.setAppName(objectData.optString("appName"));
                            }
                            if (objectData.has("description")) {
                                homePageData.setDescription(objectData.optString("description"));
                            }
                            // configJson is read as a string and parsed a second time into
                            // HomePageConfigModel. If it holds a JSON object, optString yields
                            // that object's JSON text, which parses the same way.
                            if (objectData.has("configJson")) {
                                HomePageConfigModel itemListResponse = BaseResponse.getResponseBodyStringToObject(new TypeToken<HomePageConfigModel>() {
                                }.getType(), objectData.optString("configJson"));

                                homePageData.setHomePageConfigModel(itemListResponse);
                            }
                            if (objectData.has("modules")) {
                                JSONArray homePageArray = objectData.optJSONArray("modules");
                                List<HomePageModel> list = HomePageModel.parseHomePageItemList(homePageArray);
                                homePageData.setModules(list);
                            }
                            // The bottom prompt module is appended only after real modules exist.
                            // For example, three parsed modules become four.
                            if(!CommonUtils.isCollectionEmpty(homePageData.getModules())){
                                homePageData.getModules().add(new HomePageModel(HomePageModel.MODULE_TYPE_BOTTOM_PROMPT, new Object(),99));
                            }
                            // Null or empty modules are replaced with an empty list. From here on,
                            // a code 0 body with a data object always has a non-null list that the
                            // ad step can add to.
                            if (CommonUtils.isCollectionEmpty(homePageData.getModules())) {
                                homePageData.setModules(new ArrayList<HomePageModel>());
                            }
                            // The ad module is added whenever the ad config has non-empty
                            // main3Module content, even when the list is empty. A body with no
                            // modules therefore yields a list holding only the ad. Three parsed
                            // modules end as five entries, with the bottom prompt fourth and the
                            // ad last.
                            TuiAAd tuiaAd = AdManager.getInstance(Utils.getContext()).getTuiAAd();
                            if (tuiaAd != null && !TextUtils.isEmpty(tuiaAd.getMain3Module())) {
                                homePageData.getModules().add(new HomePageModel(HomePageModel.MODULE_TYPE_AD, tuiaAd.getMain3Module(),2));
                            }

                        }
                    }
                }
            }

            return homePageData;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * 获取栏目下的声音列表
     */
    public static void getColumnTracks(Map<String, String> params, IDataCallBack<ResponseData<TrackList>> callBack) {
        // Uses the same endpoint as the default branch of getContentByType, but always reads the
        // body as a TrackList without inspecting it first.
        baseGetRequest("https://open.ximalaya.com/h5-site/content/column", params, callBack, new BaseRequest.IRequestCallBack() {
            @Override
            public Object success(String s) throws Exception {
                return parseResponse(s);
            }

            private ResponseData<TrackList> parseResponse(String jsonStr) throws Exception {
                ResponseData<TrackList> albumList = BaseResponse.getResponseBodyStringToObject(new TypeToken<ResponseData<TrackList>>() {
                }.getType(), jsonStr);
                return albumList;
            }
        });
    }

    /**
     * The params are forwarded unchanged, and the channels arrive as a plain JSON array inside the
     * envelope.
     */
    public static void getOneKeyChannels(Map<String, String> params, IDataCallBack<ResponseData<List<OneKeyChannelModel>>> callBack) {
        baseGetRequest("https://open.ximalaya.com/h5-site/one_click_listen/channels", params, callBack, new BaseRequest.IRequestCallBack() {
            @Override
            public Object success(String s) throws Exception {
                return parseResponse(s);
            }

            private ResponseData<List<OneKeyChannelModel>> parseResponse(String jsonStr) throws Exception {
                ResponseData<List<OneKeyChannelModel>> channelList = BaseResponse.getResponseBodyStringToObject(new TypeToken<ResponseData<List<OneKeyChannelModel>>>() {
                }.getType(), jsonStr);

                return channelList;
            }
        });
    }

    /**
     * The params are forwarded unchanged, and the tracks arrive as a plain list rather than a
     * TrackList, so no paging totals come back.
     */
    public static void getOneKeyTracks(Map<String, String> params, IDataCallBack<ResponseData<List<Track>>> callBack) {
        baseGetRequest("https://open.ximalaya.com/h5-site/one_click_listen/tracks", params, callBack, new BaseRequest.IRequestCallBack() {
            @Override
            public Object success(String s) throws Exception {
                return parseResponse(s);
            }

            private ResponseData<List<Track>> parseResponse(String jsonStr) throws Exception {
                ResponseData<List<Track>> trackList = BaseResponse.getResponseBodyStringToObject(new TypeToken<ResponseData<List<Track>>>() {
                }.getType(), jsonStr);

                return trackList;
            }
        });
    }

    /**
     * Parses the entire response body into ThirdCashierResp, with no ResponseData envelope around
     * it.
     */
    private static ThirdCashierResp parsePlaceOrderResp(String json) throws Exception {
        ThirdCashierResp cashierResp = BaseResponse.getResponseBodyStringToObject(new TypeToken<ThirdCashierResp>() {
        }.getType(), json);
        return cashierResp;
    }

    /**
     * Parses the confirm reply exactly as parsePlaceOrderResp parses the place-order reply, into a
     * bare ThirdCashierResp.
     */
    private static ThirdCashierResp parseCashierResp(String json) throws Exception {
        ThirdCashierResp cashierResp = BaseResponse.getResponseBodyStringToObject(new TypeToken<ThirdCashierResp>() {
        }.getType(), json);
        return cashierResp;
    }
}
