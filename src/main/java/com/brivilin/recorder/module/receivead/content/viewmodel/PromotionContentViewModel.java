package com.brivilin.recorder.module.receivead.content.viewmodel;

import android.arch.lifecycle.LiveData;

import com.brivilin.recorder.ab;
import com.brivilin.recorder.ac;
import com.brivilin.recorder.am;
import com.brivilin.recorder.ap;
import com.brivilin.recorder.PromotionDataSource;
import com.brivilin.recorder.PromotionItem;
import com.brivilin.recorder.PromotionAdManager;

import java.util.List;

public class PromotionContentViewModel extends ac {

  private LiveData<ap<PromotionItem>> promotionPages;
  private LiveData<List<PromotionItem>> topPromotions;
  private LiveData<Integer> loadState;

  /**
   * countryCode is read only on the first call. Later calls return the cached pages even if a
   * different code is passed.
   */
  public LiveData<ap<PromotionItem>> loadPromotions(String countryCode) {
    if(promotionPages == null) {
      ap.d config = new ap.d.a()
          .a(10)
          .c(10)
          .b(2)
          .a();
      PromotionDataSource.Factory factory = new PromotionDataSource.Factory(countryCode);
      // The same factory feeds both the pages and loadState, so they always describe the same data
      // source.
      promotionPages = new am<>(factory, config).a();

      loadState = ab.b(factory.liveData, PromotionDataSource::getLoadState);
    }

    return promotionPages;
  }

  public LiveData<List<PromotionItem>> getTopPromotions() {
    if (topPromotions == null) {
      topPromotions = PromotionAdManager.getInstance().getTopPromotions();
    }
    return topPromotions;
  }

  /**
   * Each call builds a new LiveData of 10 items that is not cached, so observers of an earlier
   * page do not see a later one.
   */
  public LiveData<List<PromotionItem>> loadPromotionPage(int pageIndex) {
    return PromotionAdManager.getInstance().getPromotionPage(pageIndex, 10);
  }

  public LiveData<Integer> getLoadState() {
    return loadState;
  }

  public LiveData<Boolean> isPromotionCompleted(long promotionId) {
    return PromotionAdManager.getInstance().isCompleted(promotionId);
  }
}
