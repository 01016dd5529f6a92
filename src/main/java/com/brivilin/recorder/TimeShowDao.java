package com.brivilin.recorder;

import java.util.List;

/** The switched promotion items of timeshow_enable_table (implemented by TimeShowDao_Impl). */
public interface TimeShowDao {

    List<TimeShowExtrasEntry> getAll();

    /** The saved items of one ad set. */
    List<TimeShowExtrasEntry> getByAdSetId(long adSetId);

    /** Saves the entries; an entry with the same (adSetId, adInfoId) replaces the old one. */
    void insertAll(List<TimeShowExtrasEntry> entries);
}
