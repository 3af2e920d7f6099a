package com.ximalaya.ting.android.miyataopensdk.framework.util;

import java.lang.ref.WeakReference;

/**
 * Equality and hash follow the wrapped object, not the wrapper, so a new wrapper around an equal
 * object finds an existing map key.
 */
public class WeakKeyReference<T> extends WeakReference<T> {

    private final int hash;

    public WeakKeyReference(T referent) {
        super(referent);
        this.hash = referent != null ? referent.hashCode() : 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        WeakKeyReference<T> that = (WeakKeyReference<T>) o;
        T referent = get();
        return referent != null ? referent.equals(that.get()) : that.get() == null;
    }

    @Override
    public int hashCode() {
        // Kept from construction, so a key's hash stays the same once its referent is collected.
        // A null referent hashes to 0 and equals only another null referent.
        return hash;
    }
}
