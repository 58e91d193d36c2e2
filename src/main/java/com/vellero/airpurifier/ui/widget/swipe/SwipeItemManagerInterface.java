/*
 * Contract for tracking which swipe items are open: a Single or Multiple mode, opening and closing
 * items by position, closing every open item except one given layout, and querying the open
 * positions and layouts.
 */
package com.vellero.airpurifier.ui.widget.swipe;

import java.util.List;

public interface SwipeItemManagerInterface {
    public enum Mode {
        Single, Multiple
    }
    public Mode getMode();
    public void setMode(Mode mode);

    /**
     * 打开position位置的item的实现方法
     * @param position
     */
    public void openItem(int position);

    /**
     * 关闭position位置的item的实现方法
     * @param position
     */
    public void closeItem(int position);


    /**
     * 关闭除skippedItem之外的所有item
     * @param skippedItem
     */
    public void closeAllExcept(SwipeLayout skippedItem);

    public abstract List<Integer> getOpenItems();

    public abstract List<SwipeLayout> getOpenLayouts();

    public boolean isOpen(int position);

    public void removeShownLayouts(SwipeLayout layout);
}
