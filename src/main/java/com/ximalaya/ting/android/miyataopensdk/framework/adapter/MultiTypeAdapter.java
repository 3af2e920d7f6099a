/*
 * ListView adapter that holds items wrapped with a view type and draws each one through the
 * ViewBinder for that type. The constructor registers types 0 to viewTypeMaxIndex with empty
 * binders, and getView asks the factory for a binder the first time a type is drawn, then caches
 * it. Items enter through addItem or addItemWithExtra, which refuse unregistered types, and
 * getView reuses a row only when its stored type matches and it carries no no-reuse flag. In debug
 * builds bad input throws; in release it falls back to null, 0 or doing nothing.
 */
package com.ximalaya.ting.android.miyataopensdk.framework.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ximalaya.ting.android.miyataopensdk.R;
import com.ximalaya.ting.android.miyataopensdk.XmUISdk;
import com.ximalaya.ting.android.miyataopensdk.framework.adapter.BaseListAdapter.BaseViewHolder;
import com.ximalaya.ting.android.opensdk.constants.ConstantsOpenSdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ActivityStack;

/**
 * 支持各种viewType的adapter
 */
public class MultiTypeAdapter extends BaseListAdapter {

    /**
     * Tag id a binder can set to Boolean true on a row, so getView builds a fresh view instead of
     * reusing that row.
     */
    public static final int noUseCacheFlagId = R.id.main_no_use_cache_flag;

    private Map<Integer, ViewBinder> binders;
    protected Context context;
    protected LayoutInflater inflater;
    private List<ItemWrapper> items;
    private ViewBinderFactory binderFactory;
    /**
     * When false, adding an item skips notifyDataSetChanged; the next notifyDataSetChanged call
     * sets it back to true.
     */
    private boolean notifyOnChange = true;
    private int pendingPosition = -1;
    Map<Integer, View> viewCache = new HashMap<>();

    /**
     * @param viewTypeMaxIndex 需要从0开始连续
     */
    public MultiTypeAdapter(Context ctx, int viewTypeMaxIndex, ViewBinderFactory factory) {
        binderFactory = factory;
        Map<Integer, ViewBinder> mapBinder = new HashMap<>();
        // Example: viewTypeMaxIndex 2 registers keys 0, 1 and 2 with null binders, so
        // getViewTypeCount returns 3.
        for (int i = 0; i <= viewTypeMaxIndex; i++) {
            mapBinder.put(i, null);
        }
        initBinders(ctx, mapBinder);
    }

    private boolean isViewTypeRegistered(int viewType) {
        // Release builds return false for an unknown type; debug builds throw.
        if (binders != null && binders.containsKey(viewType)) {
            return true;
        } else {
            if (ConstantsOpenSdk.isDebug) {
                throw new RuntimeException("设置ViewType时要先进行配置 viewType: " + viewType);
            }
            return false;
        }
    }

    public synchronized ItemWrapper getListItem(int position) {
        // Empty lists and positions out of range give null rather than an exception.
        if (items != null && items.size() > 0 && position < items.size() && position >= 0) {
            return items.get(position);
        }
        return null;
    }

    public ItemWrapper addItem(Object obj, int viewType) {
        return addItemWithExtra(obj, viewType, -1);
    }

    /**
     * 添加一个条目，带有扩展字段 extra
     */
    public ItemWrapper addItemWithExtra(Object obj, int viewType, int extra) {
        // A null object adds nothing and returns null; with an unregistered type, release builds
        // return the wrapper without adding it.
        if (obj == null) {
            return null;
        }
        ItemWrapper temp = new ItemWrapper<Object>(obj, viewType, extra);
        if (isViewTypeRegistered(viewType)) {
            items.add(temp);
            if (notifyOnChange) notifyDataSetChanged();
        }
        return temp;
    }

    public void clearItems() {
        // Does not notify; callers call notifyDataSetChanged themselves.
        if (items != null) {
            items.clear();
        }
    }


    /**
     * @param mapBinders key 为int<br/>
     *                   表中的viewType一定要从0开始
     */
    public void initBinders(Context context, Map<Integer, ViewBinder> mapBinders) {
        // The context falls back to the SDK app context in release, and if that is still null, to
        // the foreground activity from ActivityStack.
        if (context == null) {
            if (ConstantsOpenSdk.isDebug) {
                throw new RuntimeException(getClass().getName() + " : context 不能为null");
            } else {
                context = XmUISdk.getInstance().getAppContext(); //如果是debug的话，上面就抛异常了
            }
        }
        this.context = context;
        if (mapBinders == null) {
            mapBinders = new HashMap<>();
        }
        // Copies the map, so binders cached later in getView do not change the caller's map.
        binders = new HashMap<>(mapBinders);
        if (context == null) {
            context = ActivityStack.getForegroundActivity();
            this.context = context;
        }
        inflater = LayoutInflater.from(context);
        // Replaces the item list, so calling this again discards every item added before.
        items = new ArrayList<>();

        //debug模式检验参数
        if (ConstantsOpenSdk.isDebug) {
            // Sorted keys must start at 0 and step by one; for example {0, 1, 3} fails at index 1
            // because 1 differs from 3 - 1.
            if (mapBinders.size() > 0) {
                List<Integer> listViewType = new ArrayList<>(mapBinders.keySet());
                Collections.sort(listViewType);
                int index = 0;
                while (index < listViewType.size()) {
                    //viewType 必须从0开始。
                    if (listViewType.get(0) != null && listViewType.get(0) != 0) {
                        throw new RuntimeException(getClass().getName() + " viewType 必须以0开头");
                    }
                    if (index + 1 >= mapBinders.size()) {
                        break;
                    }
                    //viewType从0开始。那么相邻的元素只要相差一即为连续
                    if (listViewType.get(index) != null && listViewType.get(index + 1) != null) {
                        if (listViewType.get(index) != listViewType.get(index + 1) - 1) {
                            throw new RuntimeException(getClass().getName() + " viewType 必须连续");
                        }
                    }
                    index++;
                }
            }

        }
    }

    public interface ViewBinderFactory {
        ViewBinder createBinder(int viewType);
    }

    public void setInflater(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    public void setNotifyOnChange(boolean notify) {
        notifyOnChange = notify;
    }

    @Override
    public int getCount() {
        if (items != null) {
            return items.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        return getListItem(position);
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    @Override
    public int getItemViewType(int position) {
        // A position with no item throws in debug and reports type 0 in release.
        ItemWrapper item = getListItem(position);
        if (item != null) {
            return item.viewType;
        }
        if (ConstantsOpenSdk.isDebug) {
            throw new RuntimeException(getClass().getName() + " : 相关的viewType 没有注册");
        }
        return 0;
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        int viewType = getItemViewType(position);
        // Binders are created on the first row of each type and cached in binders.
        ViewBinder binder = binders.get(viewType);
        if (binder == null) {
            if (binderFactory != null) {
                binder = binderFactory.createBinder(viewType);
                binders.put(viewType, binder);
            }
        }
        if (binder == null) {
            if (ConstantsOpenSdk.isDebug) {
                throw new RuntimeException(getClass().getName() + "没有注册到相应的 ViewType " + getItemViewType(position) + "    " + position);
            } else {
                // With no binder, release builds return null for the row.
                return null;
            }
        }
        int oldType = -1;
        if (view != null) {
            Object obj = view.getTag(R.id.main_view_type);
            if (obj instanceof Integer) {
                oldType = (Integer) obj;
            }
        }
        BaseViewHolder holder;
        // A new row is built when there is no convertView, its stored type differs or it carries
        // the no-reuse flag; the holder goes in the view's default tag and the type under
        // main_view_type.
        if (view == null || oldType != viewType || view.getTag(noUseCacheFlagId) instanceof Boolean && (Boolean) view.getTag(noUseCacheFlagId)) {
            // 无可复用的view时重新创建
            view = binder.createView(inflater, position, parent);
            holder = binder.createHolder(view);
            view.setTag(holder);
            view.setTag(R.id.main_view_type, viewType);
        } else {
            holder = (BaseViewHolder) view.getTag();
        }
        if (items != null && position < items.size()) {
            try {
                // The item is marked bound only after bindView succeeds; binding errors are
                // printed and, in debug, rethrown.
                binder.bindView(holder, items.get(position), view, position);
                (items.get(position)).bound = true;
            } catch (Exception e) {
                e.printStackTrace();
                if (ConstantsOpenSdk.isDebug) {
                    throw new RuntimeException(e);
                }
            }
        } else {
            if (ConstantsOpenSdk.isDebug) {
                throw new RuntimeException(getClass().getName() + " error:getView listData:" + items + "position:" + position);
            }
        }
        return view;
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    @Override
    public int getViewTypeCount() {
        // Reports at least 1, because ListView needs a positive view type count even when no
        // binders exist.
        if (binders != null) {
            int size = binders.size();
            if (size < 1) {
                size = 1;
            }
            return size;
        } else {
            return 1;
        }
    }

    @Override
    public void notifyDataSetChanged() {
        // Turns per-add notification back on after a batch.
        super.notifyDataSetChanged();
        notifyOnChange = true;
    }


    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids shift when items move.
        return position;
    }


}
