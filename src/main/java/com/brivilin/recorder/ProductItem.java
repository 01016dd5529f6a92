package com.brivilin.recorder;

/**
 * One row of the time-show screen: an item of a promotion's ad set (types 100 intro/outro, 101
 * bottom banner, 102 logo, 103 video on video, 104 live pause, 3 product video) or a row the screen
 * adds (2 product link, 4 download, 105 tips).
 */
public class ProductItem {
    public long adSetId;
    public String adType;
    public String reportType;
    public int type;
    public String downloadLink;
    public String packageName;
    public String name;
    public String description;
    public CharSequence title;
    public CharSequence subtitle;
    public boolean enabled;
    public String chargeType;
    public CharSequence benefit;
    public String imageUrl;
    public String iconUrl;
    public CharSequence logoName;
    public String promotionKey;
    public long id;
    public String productType;
    public String videoUrl;
    public boolean downloaded;
    public CharSequence revenue;
}
