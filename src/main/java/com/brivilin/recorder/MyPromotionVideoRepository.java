package com.brivilin.recorder;

/**
 * The promotion video repository as the home tab asks for it: the same single instance, so the
 * count shown there follows the "my promotion videos" screen.
 */
public class MyPromotionVideoRepository extends PromotionVideoRepository {

    private MyPromotionVideoRepository() {
    }

    public static PromotionVideoRepository getInstance() {
        return PromotionVideoRepository.getInstance();
    }
}
