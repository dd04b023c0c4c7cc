package com.ixtaro.tennis.RichEditor;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

/**
 * The views of one CommonAdapter row, looked up once by id and kept for the row's reuse.
 */
public class Holder {
    private final SparseArray<View> mViews = new SparseArray<>();
    private final View mConvertView;

    public Holder(View convertView) {
        mConvertView = convertView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }

    public void setText(int viewId, String text) {
        TextView textView = getView(viewId);
        textView.setText(text);
    }
}
