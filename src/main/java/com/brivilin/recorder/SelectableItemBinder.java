package com.brivilin.recorder;

/**
 * Base binder for items that can be selected and report it to a listener.
 */
public abstract class SelectableItemBinder extends ItemBinder {

    private SelectionListener selectionListener;
    /**
     * Stays -1 until bindData first runs.
     */
    private int position = -1;
    private SelectableGroup source;

    @SuppressWarnings("unchecked")
    @Override
    public void bindData(Object dataO, int position) {
        this.position = position;
        // When the new data is not a SelectableGroup, source keeps its value from the previous
        // bind.
        if (dataO instanceof SelectableGroup)
            source = (SelectableGroup) dataO;
    }

    public SelectableGroup getSource() {
        return source;
    }

    public int getPosition() {
        return position;
    }

    public void setSelectionListener(SelectionListener listener) {
        selectionListener = listener;
    }

    /**
     * Selects the item and calls its listener if one is set.
     */
    protected void select() {
        // Without a listener the state is left unchanged, not merely unreported.
        if (selectionListener != null) {
            setSelectedState(true);
            selectionListener.onSelected(position);
        }
    }

    /**
     * Deselects the item and calls its listener if one is set.
     */
    protected void deselect() {
        if (selectionListener != null) {
            setSelectedState(false);
            selectionListener.onDeselected(position);
        }
    }

    public abstract void setSelectedState(boolean selectedState);

    /**
     * Selects or deselects the item based on its current state.
     */
    public void toggleSelection() {
        if (source == null || source.getItems() == null || source.getItems().isEmpty())
            return;

        // Decides from the group's own flag, not from the state this binder shows.
        if (getSource().isSelected())
            deselect();
        else
            select();
    }

    /**
     * Listener notified when the item is selected or deselected.
     */
    public interface SelectionListener {
        void onSelected(int position);
        void onDeselected(int position);
    }
}
