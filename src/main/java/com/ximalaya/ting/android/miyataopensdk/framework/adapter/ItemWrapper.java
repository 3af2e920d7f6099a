package com.ximalaya.ting.android.miyataopensdk.framework.adapter;

/**
 * One row of a MultiTypeAdapter: the row's model, its view type and an extra value.
 */
public class ItemWrapper<T> {
    private final T object;
    public final int viewType;
    public final int extra;
    /**
     * Set once the row has been bound.
     */
    public boolean bound;
    /**
     * Set to keep the row's view as it is on the next bind.
     */
    public boolean skipBind;

    public ItemWrapper(T object, int viewType, int extra) {
        this.object = object;
        this.viewType = viewType;
        this.extra = extra;
    }

    public T getObject() {
        return object;
    }

    public T getData() {
        return object;
    }
}
