/*
 * Holds a paged promotion list and its load state for a screen, and passes other promotion queries
 * to the PromotionAdManager singleton. The paged list and its load state are built together,
 * lazily, on the first loadPromotions call and kept for the life of the ViewModel. The
 * top-promotions LiveData is cached after its first fetch, while page and completion queries go to
 * the manager on every call.
 */
package com.brivilin.recorder.module.receivead.content.viewmodel;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Transformations;
import android.arch.lifecycle.ViewModel;

import com.brivilin.recorder.LivePagedListBuilder;
import com.brivilin.recorder.PagedList;
import com.brivilin.recorder.PromotionDataSource;
import com.brivilin.recorder.PromotionItem;
import com.brivilin.recorder.PromotionAdManager;

import java.util.List;

public class PromotionContentViewModel extends ViewModel {

  private LiveData<PagedList<PromotionItem>> promotionPages;
  private LiveData<List<PromotionItem>> topPromotions;
  private LiveData<Integer> loadState;

  /**
   * Only the first call's countryCode is used; later calls return the same cached LiveData
   * whatever code is passed.
   */
  public LiveData<PagedList<PromotionItem>> loadPromotions(String countryCode) {
    if(promotionPages == null) {
      PagedList.Config config = new PagedList.Config.Builder()
          .setPageSize(10)
          .setInitialLoadSizeHint(10)
          .setPrefetchDistance(2)
          .build();
      PromotionDataSource.Factory factory = new PromotionDataSource.Factory(countryCode);
      promotionPages = new LivePagedListBuilder<>(factory, config).build();

      // switchMap follows whichever data source the factory currently publishes and exposes that
      // source's load state.
      loadState = Transformations.switchMap(factory.liveData, PromotionDataSource::getLoadState);
    }

    return promotionPages;
  }

  public LiveData<List<PromotionItem>> getTopPromotions() {
    if (topPromotions == null) {
      topPromotions = PromotionAdManager.getInstance().getTopPromotions();
    }
    return topPromotions;
  }

  public LiveData<List<PromotionItem>> loadPromotionPage(int pageIndex) {
    return PromotionAdManager.getInstance().getPromotionPage(pageIndex, 10);
  }

  /**
   * Returns null until loadPromotions has run once.
   */
  public LiveData<Integer> getLoadState() {
    return loadState;
  }

  public LiveData<Boolean> isPromotionCompleted(long promotionId) {
    return PromotionAdManager.getInstance().isCompleted(promotionId);
  }
}
