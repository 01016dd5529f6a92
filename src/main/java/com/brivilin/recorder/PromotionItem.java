package com.brivilin.recorder;

import android.text.TextUtils;

/**
 * One promotion of the promotion lists, as the app server pages it. type 4 is a download card
 * (the only kind the server lists); 2 and 3 are the lists' own empty and loading rows.
 */
public class PromotionItem {
    public int type;
    public long id;
    public String mode;
    public String title;
    public String packageName;
    public String bonus;
    public long showTime;
    public String content;
    public String adId;
    public String imageUrl;
    public boolean isNew;

    public int getType() {
        return type;
    }

    /** The same promotion, shown the same way. */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PromotionItem)) {
            return false;
        }
        PromotionItem other = (PromotionItem) o;
        return type == other.type && id == other.id && isNew == other.isNew
                && TextUtils.equals(title, other.title) && TextUtils.equals(bonus, other.bonus)
                && TextUtils.equals(imageUrl, other.imageUrl);
    }

    @Override
    public int hashCode() {
        return Long.valueOf(id).hashCode();
    }
}
