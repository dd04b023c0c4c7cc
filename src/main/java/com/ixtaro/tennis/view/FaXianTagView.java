/*
 * Inflates one square tag cell with a circular image, a name and a selection marker, sized from
 * the screen width. Callers fill it through setFaXianTagData, or initData for a fixed drawable,
 * may toggle the marker with setTagSelectVisibility, and register a FaXianTagClickListener.
 * Tapping the image passes this view to tagClick, so the listener can read getData and
 * getPosition. The position is whatever the caller last set, starting at 0.
 */
package com.ixtaro.tennis.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtaro.tennis.R;
import com.ixtaro.tennis.controls.listener.FaXianTagClickListener;
import com.ixtaro.tennis.sm.FaXianTagSM;
import com.ixtaro.tennis.utils.ImageLoaderFactory;

/**
 * 发现标签
 */
public class FaXianTagView extends FrameLayout implements View.OnClickListener {

    private RelativeLayout faXianTagLayout;
    private ImageView tagImageView;
    private ImageView tagSelectImageView;
    private TextView tagNameTV;

    private FaXianTagSM data;
    private int position;
    private FaXianTagClickListener listener;

    public FaXianTagView(final Context context, AttributeSet attrs) {
        super(context,attrs);
        LayoutInflater inflater =
                (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.ui_view_faxian_tag, this);
        initView();
    }

    private void initView() {
        faXianTagLayout = (RelativeLayout) findViewById(R.id.faXianTagLayout);
        tagImageView = (ImageView) findViewById(R.id.tagImageView);
        tagSelectImageView = (ImageView) findViewById(R.id.tagSelectImageView);
        tagNameTV = (TextView) findViewById(R.id.tagNameTV);

        //计算tag图标和容器大小
        WindowManager mWindowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(dm);
        ViewGroup.LayoutParams layoutParams = faXianTagLayout.getLayoutParams();
        // Cell and image share the same square side: screen width less 20 pixels, divided by six
        // with integer division. For example, 1080 pixels gives 1060 / 6 = 176.
        layoutParams.width = (dm.widthPixels - 20) / 6;
        layoutParams.height = (layoutParams.width);
        faXianTagLayout.setLayoutParams(layoutParams);

        ViewGroup.LayoutParams imageParams = tagImageView.getLayoutParams();
        imageParams.width = (dm.widthPixels - 20) / 6;
        imageParams.height = (imageParams.width);
        tagImageView.setLayoutParams(imageParams);

        // Only the image is clickable; taps on the name or the marker do not reach tagClick.
        tagImageView.setOnClickListener(this);

    }


    /**
     * Sets a drawable resource directly; a later setFaXianTagData call replaces it.
     */
    public void initData(int backgroundResId) {
        tagImageView.setImageResource(backgroundResId);
    }


    /**
     * A null tag resets the cell to the default circle drawable and an empty name. Every call
     * hides the selection marker, so rebinding also clears any selection shown.
     */
    public void setFaXianTagData(FaXianTagSM sm) {
        this.data = sm;
        if( sm != null )
        {
            ImageLoaderFactory.displayCircleImage(getContext(), data.url, tagImageView);
            tagNameTV.setText(data.name);
            if(!TextUtils.isEmpty(data.name))
            {
                // Names longer than three characters drop to 10sp so they fit the narrow cell, and
                // shorter ones use 12sp; an empty name keeps the current size.
                if(data.name.length() > 3)
                {
                    tagNameTV.setTextSize(10);
                }
                else
                {
                    tagNameTV.setTextSize(12);
                }
            }
        }
        else
        {
            tagImageView.setImageResource(R.drawable.back_default_cicle);
            tagNameTV.setText("");
        }
        tagSelectImageView.setVisibility(View.GONE);
    }


    public void setTagSelectVisibility() {
        // Flips between VISIBLE and GONE; a marker in the INVISIBLE state is left unchanged.
        if(tagSelectImageView.getVisibility() == View.VISIBLE )
        {
            tagSelectImageView.setVisibility(View.GONE);
        }
        else if(tagSelectImageView.getVisibility() == View.GONE )
        {
            tagSelectImageView.setVisibility(View.VISIBLE);
        }
    }
    public FaXianTagSM getData() {
        return data;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public FaXianTagClickListener getListener() {
        return listener;
    }

    public void setListener(FaXianTagClickListener listener) {
        this.listener = listener;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.tagImageView:
                if(listener != null )
                {
                    listener.tagClick(this);
                }
                break;
        }
    }
}
