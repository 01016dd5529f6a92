/*
 * Fetches a promotion's ad infos from the server and turns each one into a ProductItem whose
 * enabled switch comes from the entries saved for that ad set. The Retrofit callback runs the
 * database read on a background thread and posts the list to a LiveData made per call. saveItems
 * also stores its entries on a background thread.
 */
package com.brivilin.recorder.module.receivead.timeshow.viewmodel;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.content.Context;
import android.text.TextUtils;

import com.brivilin.recorder.ApiClient;
import com.brivilin.recorder.AppLog;
import com.brivilin.recorder.ProductItem;
import com.brivilin.recorder.PromotionService;
import com.brivilin.recorder.ThreadUtils;
import com.brivilin.recorder.TimeShowExtrasEntry;
import com.brivilin.recorder.module.receivead.timeshow.model.TimeShowDatabase;
import com.brivilin.screen.recorder.RecorderRecorderApplication;
import com.screenrecorder.screencapture.videoeditor.R;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The items of one promotion's ad set, from the app server, each switched on or off as last saved
 * in TimeShowDatabase; saving writes the switches back.
 */
public class TimeShowViewModel extends ViewModel {

    /** A new list per call; null when the server fails. */
    public LiveData<List<ProductItem>> loadItems(long adId, String adSetType) {
        // A fresh holder per call, so each caller observes only the result of its own request.
        MutableLiveData<List<ProductItem>> items = new MutableLiveData<>();
        ApiClient.create(PromotionService.class).getAdInfos(PromotionService.currentAccount(), adId, adSetType)
                .enqueue(new Callback<List<PromotionService.AdInfo>>() {
                    @Override
                    public void onResponse(Call<List<PromotionService.AdInfo>> call,
                                           Response<List<PromotionService.AdInfo>> response) {
                        // An unsuccessful status and an empty body both give null, the same value
                        // the failure path gives, so observers read null as a failed load.
                        if (!response.isSuccessful() || response.body() == null) {
                            items.setValue(null);
                            return;
                        }
                        List<PromotionService.AdInfo> infos = response.body();
                        // The application context, so the background work holds on to no activity.
                        Context context = RecorderRecorderApplication.getInstance();
                        // The database read runs off the main thread, which is why the list goes
                        // out with postValue rather than setValue.
                        ThreadUtils.runInBackground(() -> {
                            List<TimeShowExtrasEntry> saved = TimeShowDatabase.getInstance(context)
                                    .getTimeShowDao().getByAdSetId(adId);
                            List<ProductItem> list = new ArrayList<>();
                            for (PromotionService.AdInfo info : infos) {
                                ProductItem item = new ProductItem();
                                item.adSetId = adId;
                                item.id = info.id;
                                item.type = info.type;
                                item.adType = info.adType;
                                item.title = info.title;
                                item.subtitle = info.subtitle;
                                item.chargeType = info.chargeType;
                                // The server sends the bare amount; "$" is added here.
                                item.benefit = TextUtils.isEmpty(info.benefit) ? info.benefit : context.getString(R.string.screenrec_common_dollar_string_trim, info.benefit);
                                item.imageUrl = info.imageUrl;
                                item.iconUrl = info.iconUrl;
                                item.logoName = info.logoName;
                                item.promotionKey = info.promotionKey;
                                item.videoUrl = info.videoUrl;
                                // For each info, every saved entry is scanned and the last one
                                // with a matching id wins; with no match, enabled keeps
                                // ProductItem's default.
                                for (TimeShowExtrasEntry entry : saved) {
                                    if (entry.getAdInfoId() == info.id) {
                                        item.enabled = entry.isAdInfoEnable();
                                    }
                                }
                                list.add(item);
                            }
                            items.postValue(list);
                        });
                    }

                    @Override
                    public void onFailure(Call<List<PromotionService.AdInfo>> call, Throwable t) {
                        // Retrofit delivers this on the main thread on Android, so setValue is
                        // allowed here.
                        items.setValue(null);
                    }
                });
        return items;
    }

    public void saveItems(Context context, List<TimeShowExtrasEntry> entries, long adId, String adName) {
        // The application context outlives the screen, so the queued write keeps no activity
        // alive.
        Context appContext = context.getApplicationContext();
        ThreadUtils.runInBackground(() -> {
            // Entries are written as given; adId and adName only feed the log line below.
            TimeShowDatabase.getInstance(appContext).getTimeShowDao().insertAll(entries);
            AppLog.d("TimeShowViewModel", "saved " + entries.size() + " items of " + adId + " " + adName);
        });
    }
}
