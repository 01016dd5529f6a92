package com.brivilin.recorder;

import android.view.View;

/**
 * This class defines the basic operations required to setup an item in a @link{RecyclerView}.
 * @param <T> The data model the widget (i.e. main layout of the item in the recycler view) will be binded to.
 */
public abstract class ItemBinder<T> {

    /**
     * Gets the resource identifier for the layout to be inflated within the recycle holder.  */
    public abstract int getLayoutId();


    /**
     * This method should assign instances to all needed views so they can be accessed later.
     * It is a callback to be used after inflating the layout but before firing the binding.
     * @param view The actual view in the list to be setup, based on the layout returned by getLayoutId.
     */
    public abstract void initViews(View view);


    /**
     * This method should bind the @link(dataO) to the actual @link{View} from the items list.
     * @param dataO The data model bound to this view.
     * @param position The position for the item in the list.
     */
    public abstract void bindData(T dataO, int position);

    /**
     * Called once the views have been initialized.
     */
    public abstract void onViewReady();

}
