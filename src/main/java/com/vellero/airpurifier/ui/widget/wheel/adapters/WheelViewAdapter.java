/*
 * Supplies one-line, centered text views for a wheel picker from a list of strings. getView fills
 * a given view or creates and styles a new one, and getItemCount bounds the valid positions.
 */
package com.vellero.airpurifier.ui.widget.wheel.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.TextView;

import java.util.List;

public class WheelViewAdapter {

    public final static int DEFAULT_TEXT_SIZE = 20;
    public final static int DEFAULT_TEXT_COLOR = 0xFF101010;

    private List<String> mDatas;

    protected Context mContext;

    // 字体的颜色
    private int mTextColor = DEFAULT_TEXT_COLOR;

    // 字体的尺寸
    private int mTextSize = DEFAULT_TEXT_SIZE;

    /**
     * Elements are later read as Strings, so the list must hold only strings; a null list counts
     * as empty, so getView returns null for every position.
     */
    public WheelViewAdapter(Context context, List datas) {
        mContext = context;
        mDatas = datas;
    }


    public TextView getView(int position, TextView view) {
        if (position >= 0 && position < getItemCount()) {
            if (view == null) {
                view = new TextView(mContext);
                // Styling is applied only to newly created views; a passed-in view keeps its own
                // style and just gets new text.
                configureTextView(view);
            }
            view.setText(mDatas.get(position));
            return view;
        }
        return null;
    }

    /**
     *
     * @param view
     *            the text view to be configured
     */
    protected void configureTextView(TextView view) {
        view.setTextColor(mTextColor);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(mTextSize);
        view.setLines(1);
        view.setPadding(0, 10, 0, 10);
        view.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
    }

    public int getItemCount(){
        if (mDatas==null) {
            return 0;
        }
        return mDatas.size();
    }
}
