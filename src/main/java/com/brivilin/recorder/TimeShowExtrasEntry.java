package com.brivilin.recorder;

/**
 * One row of timeshow_enable_table: whether one promotion item (adInfoId of type adInfoType) of an
 * ad set is switched on. name and description travel with the entry but are not stored.
 */
public class TimeShowExtrasEntry {
    private long adSetId;
    private String adSetType;
    private long adInfoId;
    private String adInfoType;
    private boolean adInfoEnable;
    private transient String name;
    private transient String description;

    public long getAdSetId() {
        return adSetId;
    }

    public void setAdSetId(long adSetId) {
        this.adSetId = adSetId;
    }

    public String getAdSetType() {
        return adSetType;
    }

    public void setAdSetType(String adSetType) {
        this.adSetType = adSetType;
    }

    public long getAdInfoId() {
        return adInfoId;
    }

    public void setAdInfoId(long adInfoId) {
        this.adInfoId = adInfoId;
    }

    public String getAdInfoType() {
        return adInfoType;
    }

    public void setAdInfoType(String adInfoType) {
        this.adInfoType = adInfoType;
    }

    public boolean isAdInfoEnable() {
        return adInfoEnable;
    }

    public void setAdInfoEnable(boolean adInfoEnable) {
        this.adInfoEnable = adInfoEnable;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
