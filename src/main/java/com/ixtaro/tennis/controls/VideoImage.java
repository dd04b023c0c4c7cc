/*
 * Shows a fixed drawable image and, when it is tapped, opens GroundVideoActivity with the stored
 * groundId as the "groundId" extra. Both constructors run the same init, which inflates the
 * layout, wires the click and loads the image.
 */
package com.ixtaro.tennis.controls;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ixtaro.tennis.R;
import com.ixtaro.tennis.activity.GroundVideoActivity;
import com.ixtaro.tennis.utils.ImageLoaderFactory;

public class VideoImage extends FrameLayout implements View.OnClickListener {
    private ImageView exmIV;
    private String groundId;

    /**
     * Constructor used when inflating from a layout; groundId stays null here, so a tap passes a
     * null extra.
     */
    public VideoImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VideoImage(Context context, String groundId) {
        super(context);
        init();
        // Setting this after init is enough because groundId is read only when the image is
        // clicked.
        this.groundId = groundId;
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.ui_ground_video, this);

        exmIV = (ImageView) findViewById(R.id.exmIV);
        exmIV.setOnClickListener(this);

        ImageLoaderFactory.displayNoRoundedImage(getContext(), "drawable://2130838214", exmIV);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.exmIV:
                Intent setIntent = new Intent(getContext(), GroundVideoActivity.class);
                setIntent.putExtra("groundId", groundId);
                getContext().startActivity(setIntent);
                break;
        }
    }

}
