/*
 * Drives a video detail screen as one RecyclerView. Position 0 is a header with the video's title,
 * play count, date, uploader, follow button and a nested list of hot videos, and every later
 * position is one comment. All holders read the single VideoInfoDataSM held by the adapter, so
 * setData replaces what every row shows. Comment rows map to commentList at their position minus
 * one. Taps on the follow area go to the caller's OnItemClickListener, while taps on a hot video
 * open VideoInfoActivity directly.
 */
package com.ixtaro.tennis.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtaro.tennis.R;
import com.ixtaro.tennis.RichEditor.CommonAdapter;
import com.ixtaro.tennis.RichEditor.Holder;
import com.ixtaro.tennis.activity.VideoInfoActivity;
import com.ixtaro.tennis.listener.OnItemClickListener;
import com.ixtaro.tennis.sm.CommentSM;
import com.ixtaro.tennis.sm.VideoInfoDataSM;
import com.ixtaro.tennis.sm.VideoSM;
import com.ixtaro.tennis.utils.DateUtil;
import com.ixtaro.tennis.utils.ImageLoaderFactory;
import com.ixtaro.tennis.view.MyListView;

import java.util.Locale;

public class VideoInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private VideoInfoDataSM infoDataSM;//总的数据
    private Context context;
    /**
     * Receives follow taps with action code 0 and the whole data object.
     */
    private OnItemClickListener<VideoInfoDataSM> onItemClickListener;

    public VideoInfoAdapter(Context context, VideoInfoDataSM infoDataSM, OnItemClickListener<VideoInfoDataSM> onItemClickListener) {
        this.context = context;
        this.infoDataSM = infoDataSM;
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * 更新用户数据
     * @param incomeRecordSM
     */
    public void setData(VideoInfoDataSM incomeRecordSM) {
            // There is no null check here, yet getItemCount reads commentList from this object, so
            // the argument must be non-null.
            this.infoDataSM = incomeRecordSM;
            notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes every row its own view type. Only position 0 gets the
        // header layout, and a recycled holder can come back only for the same position.
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 0 is the header; every other type is a comment position and uses the comment
        // layout.
        if(viewType == 0){
            return new HeadViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.ui_videoinfo_lauout1,parent, false));
        }else {
            return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.ui_item_comment,parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof HeadViewHolder){
            HeadViewHolder holder1 = (HeadViewHolder) holder;
            holder1.updataUI();
        }else if(holder instanceof ItemViewHolder){
            ItemViewHolder holder1 = (ItemViewHolder) holder;
            // Shifts past the header: with three comments, position 2 binds comment index 1.
            holder1.bind(position - 1);
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the header; with no comments the count is 1 and only the header shows.
        return infoDataSM.commentList.size()+1;
    }

    public class HeadViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private MyListView mListView;
        private LinearLayout item_atention,llhotvideo,llcomment;
        private TextView vtitleTV,vcountTV,vtimeTV,item_name,item_tv3,commCountTV;
        private ImageView item_img;

        public HeadViewHolder(View itemView) {
            super(itemView);
            item_atention = (LinearLayout) itemView.findViewById(R.id.item_atention);
            llhotvideo = (LinearLayout) itemView.findViewById(R.id.llhotvideo);
            llcomment = (LinearLayout) itemView.findViewById(R.id.llcomment);
            vtitleTV = (TextView) itemView.findViewById(R.id.vtitleTV);
            vcountTV = (TextView) itemView.findViewById(R.id.vcountTV);
            vtimeTV = (TextView) itemView.findViewById(R.id.vtimeTV);
            item_name = (TextView) itemView.findViewById(R.id.item_name);
            item_tv3 = (TextView) itemView.findViewById(R.id.item_tv3);
            commCountTV = (TextView) itemView.findViewById(R.id.commCountTV);
            item_img = (ImageView) itemView.findViewById(R.id.item_img);
            mListView = (MyListView) itemView.findViewById(R.id.mListView);
            // Keeps the nested hot-video list from taking focus inside the scrolling parent.
            mListView.setFocusable(false);
            item_atention.setOnClickListener(this);
        }

        public void updataUI(){
            if(infoDataSM != null){
                // The title falls back from the video name to the uploader's nickname plus a
                // suffix, then to a fixed default when both are empty.
                if(!TextUtils.isEmpty(infoDataSM.videoName)){
                    vtitleTV.setText(infoDataSM.videoName);
                }else {
                    if(TextUtils.isEmpty(infoDataSM.nickName)){
                        vtitleTV.setText("韵动吧视频");
                    }else {
                        vtitleTV.setText(infoDataSM.nickName+"的精彩视频");
                    }
                }
                vcountTV.setText(infoDataSM.quantity + "次播放");
                vtimeTV.setText(DateUtil.dateToStamp(infoDataSM.createtime,"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
                // With no creator the video is shown under a fixed avatar resource and name, and
                // the follow button is hidden. Otherwise the uploader's photo and name show, and
                // the follow button reflects followFlag.
                if(TextUtils.isEmpty(infoDataSM.createuser)){
                    ImageLoaderFactory.displayCircleImage("drawable://2130837918",item_img);
                    item_name.setText("韵动吧");
                    item_atention.setVisibility(View.GONE);
                }else {
                    ImageLoaderFactory.displayCircleImage(infoDataSM.photo,item_img);
                    item_name.setText(infoDataSM.nickName);
                    item_atention.setVisibility(View.VISIBLE);
                    // Only the string "1" counts as followed; the selected state and the label are
                    // set from the same test so they agree.
                    item_atention.setSelected("1".equals(infoDataSM.followFlag));
                    if("1".equals(infoDataSM.followFlag)){
                        //已关注
                        item_tv3.setText("已关注");
                    }else {
                        //未关注
                        item_tv3.setText("关注");
                    }

                }
                commCountTV.setText(String.format(Locale.CHINA,"全部评论(%s)",infoDataSM.commentCount));

                // Sections whose lists are empty are hidden; both lists must be non-null.
                llcomment.setVisibility(infoDataSM.commentList.size()==0?View.GONE:View.VISIBLE);
                llhotvideo.setVisibility(infoDataSM.hotVideoArray.size()==0?View.GONE:View.VISIBLE);

                if(infoDataSM.hotVideoArray.size() != 0){
                    // A new CommonAdapter is built on each header bind, so the nested list always
                    // reflects the current hotVideoArray.
                    CommonAdapter<VideoSM> adapter = new CommonAdapter<VideoSM>(context,infoDataSM.hotVideoArray, R.layout.ui_item_videohead) {
                        @Override
                        public void convert(int position, Holder holder, VideoSM item) {
                            if(item != null){
                                if(!TextUtils.isEmpty(item.name)){
                                    holder.setText(R.id.item_title,item.name);
                                }else {
                                    holder.setText(R.id.item_title,item.nickName+"的精彩视频");
                                }

                                holder.setText(R.id.item_name,item.nickName);
                                // timelen is treated as seconds and split into zero-padded minutes
                                // and seconds, so 125 becomes "02:05".
                                holder.setText(R.id.item_len, String.format(Locale.CHINA,"%1$02d:%2$02d",item.timelen/60,item.timelen%60));
                                holder.setText(R.id.item_count, item.quantity+"次播放");
                                ImageView imageView = (ImageView)holder.getView(R.id.item_img);
                                ImageLoaderFactory.displayNoRoundedImage(item.imageurl,imageView,R.mipmap.video_img3);
                            }
                        }
                    };
                    mListView.setAdapter(adapter);
                    mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Intent intent1 = new Intent(context,VideoInfoActivity.class);
                            // The tapped row's index is read back into hotVideoArray, which works
                            // because the nested adapter was built from that same list in the same
                            // order.
                            intent1.putExtra("videoId",infoDataSM.hotVideoArray.get(position).id);
                            context.startActivity(intent1);
                        }
                    });
                }
            }
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.item_atention:
                    if(infoDataSM != null && onItemClickListener != null){
                        // Action code 0 marks this as the follow tap; the listener decides what
                        // following does.
                        onItemClickListener.onItemClick(0,infoDataSM);
                    }
                    break;
            }
        }
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private ImageView comUserIV;    //评论用户的头像
        private TextView nameTV,timeTV;//评论时间
        private TextView contentTV;    //评论内容
        private int position;
        public ItemViewHolder(View itemView) {
            super(itemView);
            // Gives each comment row the id itemview so onClick can tell it apart by id.
            itemView.setId(R.id.itemview);
            itemView.setOnClickListener(this);
            comUserIV = (ImageView) itemView.findViewById(R.id.comUserIV);
            nameTV = (TextView) itemView.findViewById(R.id.nameTV);
            timeTV = (TextView) itemView.findViewById(R.id.timeTV);
            contentTV = (TextView) itemView.findViewById(R.id.contentTV);
        }

        public void bind(int position) {
            // The index points into commentList and has already been shifted past the header by
            // onBindViewHolder.
            CommentSM model = infoDataSM.commentList.get(position);
            if (model != null) {
                this.position = position;
                nameTV.setText(model.userNickName);
                // The comment time is reformatted from the full timestamp pattern to one without
                // seconds.
                timeTV.setText(DateUtil.dateToStamp(model.commentTime,"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm"));
                contentTV.setText(model.content);
                ImageLoaderFactory.displayCircleImage(model.photos,comUserIV);

            }
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()){

            }
        }
    }
}
