/*
 * Supplies the promotion video screen with a paged video list, a shared video info list and a
 * total count. Instances come only from ViewModelFactory, which hands over the repository used for
 * the total count. Each call to getPromotionVideos builds a fresh paged LiveData, so a caller
 * still observing an earlier result does not see the new one.
 */
package com.brivilin.recorder.module.receivead.myvideo.viewmodel;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;

import com.brivilin.recorder.LivePagedListBuilder;
import com.brivilin.recorder.PagedList;
import com.brivilin.recorder.PromotionVideo;
import com.brivilin.recorder.PromotionVideoRepository;
import com.brivilin.recorder.ShareVideoInfo;
import com.brivilin.recorder.VideoDataSourceFactory;

import java.util.List;

public class MyPromotionVideoViewModel extends ViewModel {

    private LiveData<PagedList<PromotionVideo>> promotionVideos;
    private PromotionVideoRepository repository;

    /**
     * The private constructor makes this factory the only way to create the view model; create
     * ignores modelClass and always returns this view model through an unchecked cast.
     */
    public static class ViewModelFactory extends ViewModelProvider.NewInstanceFactory {

        private final PromotionVideoRepository repository;

        public ViewModelFactory(PromotionVideoRepository repository) {
            this.repository = repository;
        }

        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            return (T) new MyPromotionVideoViewModel(repository);
        }
    }

    private MyPromotionVideoViewModel(PromotionVideoRepository repository) {
        this.repository = repository;
    }

    private void loadVideos() {
        // Pages of 10 items, an initial load hint of 10, a prefetch distance of 10 and no
        // placeholders.
        PagedList.Config config = new PagedList.Config.Builder()
                .setPageSize(10)
                .setInitialLoadSizeHint(10)
                .setPrefetchDistance(10)
                .setEnablePlaceholders(false)
                .build();
        VideoDataSourceFactory.VideoDataSourceFactoryBuilder factoryBuilder =
                new VideoDataSourceFactory.VideoDataSourceFactoryBuilder();
        promotionVideos = new LivePagedListBuilder(factoryBuilder, config).build();
    }

    public LiveData<PagedList<PromotionVideo>> getPromotionVideos() {
        loadVideos();
        return promotionVideos;
    }

    public void observeVideos(LifecycleOwner lifecycleOwner, Observer<List<ShareVideoInfo>> dataObserver) {
        // Reads from the repository singleton rather than the repository held by this view model,
        // and the observer stays attached for as long as the given owner's lifecycle allows.
        PromotionVideoRepository.getInstance().getShareVideoInfos().observe(lifecycleOwner, dataObserver);
    }

    public LiveData<Integer> getTotalCount() {
        return repository.getTotalCount();
    }
}
