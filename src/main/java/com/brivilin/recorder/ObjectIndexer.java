/*
 * Hands out small, stable indices for objects matched by identity: the first object gets 0, the
 * next new one gets 1, and a repeated object gets its first index back.
 */
package com.brivilin.recorder;

import android.util.SparseArray;

public class ObjectIndexer {

    private SparseArray<Object> objectsByIndex;

    public ObjectIndexer() {
        objectsByIndex = new SparseArray<>();
    }

    public int getOrAddIndex(Object obj) {
        int position = objectsByIndex.indexOfValue(obj);
        if (position == -1) {
            position = objectsByIndex.size();
            objectsByIndex.put(position, obj);
        }
        return position;
    }

}
