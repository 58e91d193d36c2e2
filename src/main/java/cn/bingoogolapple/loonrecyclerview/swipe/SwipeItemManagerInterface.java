package cn.bingoogolapple.loonrecyclerview.swipe;

import com.vellero.airpurifier.ui.widget.swipe.SwipeLayout;

import java.util.List;

/**
 * Contract for tracking swiped-open items. It tracks them both by adapter position (openItem,
 * closeItem, isOpen, getOpenItems) and by SwipeLayout instance (closeAllExcept, getOpenLayouts).
 * The Mode value selects between Single and Multiple behaviour.
 */
public interface SwipeItemManagerInterface {
    /**
     * The types
     */
    enum Mode {
        /**
         * Single
         */
        Single,
        /**
         * Multiple
         */
        Multiple
    }

    /**
     * Sets the swipe mode
     *
     * @param mode
     */
    void setMode(Mode mode);

    /**
     * Gets the swipe mode
     *
     * @return
     */
    Mode getMode();

    /**
     * The layout that is closed will emit an event that will close all the
     * other open layouts.
     *
     * @param layout
     */
    void closeAllExcept(SwipeLayout layout);

    /**
     * Removes layout from the manager
     *
     * @param layout
     */
    void removeShownLayouts(SwipeLayout layout);

    /**
     * Opens an item
     *
     * @param position
     */
    void openItem(int position);

    /**
     * Closes an item
     *
     * @param position
     */
    void closeItem(int position);

    /**
     * Returns open positions
     *
     * @return
     */
    List<Integer> getOpenItems();

    /**
     * Returns open layouts
     *
     * @return
     */
    List<SwipeLayout> getOpenLayouts();

    /**
     * Returns true of the item is open
     *
     * @param position
     * @return
     */
    boolean isOpen(int position);
}
