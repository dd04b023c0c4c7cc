/*
 * Shows UploadImg photos in a RecyclerView. Each item is a plain ImageView sized in code and
 * filled from the entry's bitmap for local photos or through ImageLoaderFactory for online ones.
 * Tapping any photo starts PhotoPriviewActivity with every photo path plus a matching list of
 * online flags, using request code 777 so the hosting Activity gets the result.
 */
package com.ixtaro.tennis.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixtaro.tennis.R;
import com.ixtaro.tennis.activity.PhotoPriviewActivity;
import com.ixtaro.tennis.utils.ImageLoaderFactory;
import com.garrotor.api.entity.UploadImg;

import java.util.ArrayList;

public class GalleryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Needs to be an Activity because the click handler calls startActivityForResult.
     */
    private Activity conext;

    private ArrayList<UploadImg> photos;

    public GalleryAdapter(Activity conext, ArrayList<UploadImg> photos) {
        this.conext = conext;
        this.photos = photos;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        ImageView imageView = new ImageView(conext);
        return new ItemViewHolder(imageView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {

        if (viewHolder instanceof ItemViewHolder) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) viewHolder;
            UploadImg coachListEntity = photos.get(i);
            // Entries with a null or empty file path are skipped, so a recycled ImageView keeps
            // whatever it showed before.
            if (coachListEntity.getFilePath() != null && !"".equals(coachListEntity.getFilePath())) {
                // Local photos use the bitmap the entry already holds. Online ones are loaded by
                // path without rounded corners.
                if (!coachListEntity.isOnline()) {
                    itemViewHolder.imageView.setImageBitmap(coachListEntity.getBitmap());
                } else {
                    ImageLoaderFactory.displayNoRoundedImage(conext, coachListEntity.getFilePath(), itemViewHolder.imageView);
                }
            }

        }

    }

    @Override
    public int getItemCount() {
        return photos.size();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView imageView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView;
            // The width comes from the dimen120 resource and the height fills the parent. The
            // padding is 10 raw pixels on each side.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(conext.getResources().getDimensionPixelSize(R.dimen.dimen120), ViewGroup.LayoutParams.MATCH_PARENT);
            imageView.setLayoutParams(params);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setPadding(10, 10, 10, 10);
            imageView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (photos != null && !photos.isEmpty()) {
                //跳转到图片查看页面
                ArrayList<String> p = new ArrayList<>();
                ArrayList<String> s = new ArrayList<>();
                for (UploadImg u : photos) {
                    p.add(u.getFilePath());
                    s.add(u.isOnline() + "");
                }
                Intent intent = new Intent(conext, PhotoPriviewActivity.class);
                intent.putStringArrayListExtra("photos", p);
                intent.putStringArrayListExtra("photo_state", s);
                conext.startActivityForResult(intent, 777);
            }

        }
    }
}
