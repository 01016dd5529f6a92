package com.brivilin.recorder;

import android.content.Context;

/** The extra info view of an app recommendation: a tap opens its download page. */
public class AppRecommendExtraInfoView extends ExtraInfoView {
    public AppRecommendExtraInfoView(Context context) {
        super(context);
        setOnClickListener(v -> AppStoreHelper.openBrowser(getContext(), item.recommendInfo.appInfo.downloadUrl));
    }
}
