/*
 * Base for view holders. The constructor has Loon build the subclass's annotated layout, inject
 * its fields and tag the root view with the holder; setData stores the item and then calls
 * refreshView.
 */
package com.vellero.airpurifier.ui.holder;

import android.view.View;

import com.vellero.airpurifier.App;
import com.vellero.loon.Loon;

public abstract class BaseHolder<T> {

    protected T mData;

    protected View mRootView;

    protected App mApp;

    public BaseHolder() {
        // Injection runs in the base constructor, before subclass field initializers, so annotated
        // subclass fields must not have initializers or they would overwrite the injected views.
        mRootView = Loon.injectView2ViewHolderOrFragment(this, App.getInstance());
        // The tag lets code that only has the view get its holder back through getTag.
        mRootView.setTag(this);
        mApp = App.getInstance();
    }

    /**
     * @describe 刷新布局
     */
    public abstract void refreshView();

    public void setData(T data) {
        this.mData = data;
        refreshView();
    }

    public T getData() {
        return mData;
    }

    /**
     * @return 根View
     */
    public View getRootView() {
        return mRootView;
    }
}
