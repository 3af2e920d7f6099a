/*
 * Parses home page modules from a JSON array into HomePageModel objects. Each module gets its id,
 * name, type, order, a Gson-parsed configuration, and a type-specific payload in item.
 * parseHomePageItemList walks the array, calls parseJson for each entry and drops entries that
 * come back null. Because item is stored as Object, callers must cast it according to moduleType.
 * The extra constructors build modules in code, and audioAdData is not parsed from JSON; it is set
 * only through its setter.
 */
package com.ximalaya.ting.android.miyataopensdk.framework.data.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ximalaya.ting.android.opensdk.model.album.Album;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomePageModel {
    /**
     * Module type codes read from the moduleType key. parseJson has cases only for 20 to 25, so
     * modules of type 26 or 27 survive parsing only when their data is empty.
     */
    public static final int MODULE_TYPE_SEARCH = 20;
    public static final int MODULE_TYPE_CALABASH = 21;
    public static final int MODULE_TYPE_BANNER = 22;
    public static final int MODULE_TYPE_WINDOW = 23;
    public static final int MODULE_TYPE_CONTENT_LIST = 24;
    public static final int MODULE_TYPE_PRIVATE_FM = 25;
    public static final int MODULE_TYPE_BOTTOM_PROMPT = 26;
    public static final int MODULE_TYPE_AD = 27;
    // -- data fields --
    private HomePageSubItemConfig config;
    private long id;
    private int moduleType;
    private int orderNum;
    private String name;
    /**
     * Payload whose runtime type depends on moduleType; it stays null when data is empty or
     * absent.
     */
    private Object item;

    /**
     * Holder for audio ad settings; the constructor stores the lists it is given as they are.
     */
    public static class AudioAdData {
        public int showIndex;
        public int showCount;
        public List<Integer> effectTypes;
        public List<Integer> effectCategoryIds;
        public List<Album> exAlbums;

        public AudioAdData(int showIndex, int showCount, List<Integer> effectTypes, List<Integer> effectCategoryIds, List<Album> exAlbums) {
            this.showIndex = showIndex;
            this.showCount = showCount;
            this.effectTypes = effectTypes;
            this.effectCategoryIds = effectCategoryIds;
            this.exAlbums = exAlbums;
        }
    }

    private AudioAdData audioAdData;


    public HomePageModel() {
    }


    /**
     * Returns an empty list, never null, when array is null or empty. Entries that are not objects
     * make parseJson return null and are skipped, so the result can be shorter than the array.
     */
    public static List<HomePageModel> parseHomePageItemList(JSONArray array) {
        Gson gson = new Gson();
        List<HomePageModel> homePageModelList = new ArrayList<>();
        if(array != null && array.length() > 0) {
            for(int i = 0; i < array.length(); i++) {
                HomePageModel item = parseJson(array.optJSONObject(i), gson);
                if(item != null) {
                    homePageModelList.add(item);
                }
            }
        }
        return homePageModelList;
    }


    /**
     * Returns null when obj is null, when data is non-empty but moduleType has no case, or when
     * parsing throws. Any exception is printed and swallowed rather than passed to the caller.
     */
    public static HomePageModel parseJson(JSONObject obj, Gson gson) {
        try {
            HomePageModel item = new HomePageModel();
            if(obj != null) {
                item.setId(obj.optLong("id"));
                item.setName(obj.optString("name"));
                item.setModuleType(obj.optInt("moduleType"));
                item.setOrderNum(obj.optInt("orderNum"));
                // optString gives an empty string for a missing key, and Gson returns null for
                // empty input, so config can be null.
                item.setConfig(gson.fromJson(obj.optString("configuration"), HomePageSubItemConfig.class));

                String data = obj.optString("data");
                // Empty data skips payload parsing; the module is still returned, with a null
                // item.
                if(!TextUtils.isEmpty(data)) {
                    switch(item.getModuleType()) {
                        case MODULE_TYPE_SEARCH:
                            item.setItem(gson.fromJson(data, HomePageSearchItem.class));
                            break;
                        case MODULE_TYPE_CALABASH:
                            // A TypeToken supplies the full type for Gson. The list cases need it
                            // to keep their element type, while this case parses a single object.
                            item.setItem(gson.fromJson(data, new TypeToken<HomePageCategoryInfo>() {
                            }.getType()));
                            break;
                        case MODULE_TYPE_BANNER:
                            item.setItem(gson.fromJson(data, new TypeToken<List<HomePageBannerItem>>() {
                            }.getType()));
                            break;
                        case MODULE_TYPE_WINDOW:
                            item.setItem(gson.fromJson(data, new TypeToken<List<HomePageWindowItem>>() {
                            }.getType()));
                            break;
                        case MODULE_TYPE_CONTENT_LIST:
                            item.setItem(gson.fromJson(data, new TypeToken<List<HomePageContentListItem>>() {
                            }.getType()));
                            break;
                        case MODULE_TYPE_PRIVATE_FM:
                            item.setItem(gson.fromJson(data, HomePagePrivateFMItem.class));
                            break;
                        // A module type with no case drops the whole module, even though its id
                        // and name were already set.
                        default:
                            return null;
                    }
                }
                return item;
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public AudioAdData getAudioAdData() {
        return audioAdData;
    }

    public HomePageSubItemConfig getConfig() {
        return config;
    }

    public long getId() {
        return id;
    }

    public Object getItem() {
        return item;
    }


    public int getModuleType() {
        return moduleType;
    }


    public String getName() {
        return name;
    }


    public int getOrderNum() {
        return orderNum;
    }


    public void setAudioAdData(AudioAdData audioAdData) {
        this.audioAdData = audioAdData;
    }


    public void setConfig(HomePageSubItemConfig config) {
        this.config = config;
    }


    public void setId(long id) {
        this.id = id;
    }


    public void setItem(Object item) {
        this.item = item;
    }


    public void setModuleType(int moduleType) {
        this.moduleType = moduleType;
    }


    public void setName(String name) {
        this.name = name;
    }


    public void setOrderNum(int orderNum) {
        this.orderNum = orderNum;
    }


    /**
     * Builds a module in code without id, name or config; orderNum stays 0.
     */
    public HomePageModel(int moduleType, Object item) {
        this.moduleType = moduleType;
        this.item = item;
    }

    /**
     * Same as the two-argument constructor, but also sets the sort position.
     */
    public HomePageModel(int moduleType, Object item, int orderNum) {
        this.moduleType = moduleType;
        this.item = item;
        this.orderNum = orderNum;
    }
}
