package com.ximalaya.ting.android.miyataopensdk.framework.util;

import java.lang.ref.WeakReference;

/**
 * Equality and hash follow the wrapped object, not the wrapper, so a new wrapper around an equal
 * object finds an existing map key.
 */
public class WeakKeyReference<T> extends WeakReference<T> {

    private final T referent;

    public WeakKeyReference(T referent) {
        super(referent);
        this.referent = referent;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        WeakKeyReference<T> that = (WeakKeyReference<T>) o;
        return referent != null ? referent.equals(that.referent) : that.referent == null;
    }

    @Override
    public int hashCode() {
        // Consistent with equals: a null referent hashes to 0 and equals only another null
        // referent.
        return referent != null ? referent.hashCode() : 0;
    }
}
