/*
 * Carries one page of loaded items, the null counts around it and its offset to a Receiver, along
 * with one of the INIT, APPEND or PREPEND load-type codes. A single shared empty instance marks an
 * invalid load.
 */
package com.brivilin.recorder;

import java.util.Collections;
import java.util.List;

/**
 * One loaded page: its items, the null counts around it and its position offset.
 */
class PageResult<T> {
    static final int INIT = 0;
    static final int APPEND = 1;
    static final int PREPEND = 2;

    /**
     * Raw type so that one empty instance can be handed out as a PageResult of any item type.
     */
    @SuppressWarnings("rawtypes")
    private static final PageResult INVALID_RESULT =
            new PageResult<>(Collections.emptyList(), 0, 0, 0);

    final List<T> page;
    final int leadingNulls;
    final int trailingNulls;
    final int positionOffset;

    PageResult(List<T> list, int leadingNulls, int trailingNulls, int positionOffset) {
        this.page = list;
        this.leadingNulls = leadingNulls;
        this.trailingNulls = trailingNulls;
        this.positionOffset = positionOffset;
    }

    @SuppressWarnings("unchecked")
    static <T> PageResult<T> getInvalidResult() {
        return INVALID_RESULT;
    }

    boolean isInvalid() {
        // Compares by reference, so a separately built empty result with zero counts still counts
        // as valid.
        return this == INVALID_RESULT;
    }

    abstract static class Receiver<T> {
        abstract void onPageResult(int type, PageResult<T> pageResult);
    }
}
