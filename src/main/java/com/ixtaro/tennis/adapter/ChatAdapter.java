/*
 * Shows chat messages in a RecyclerView, one TextView per message inflated from item_chat.
 * Messages of type "1" show only their content, in orange. All other messages show as an
 * HTML-styled name-and-content line. setData replaces the list, and the two addData overloads
 * append either a list or a single message; each change triggers a full redraw.
 */
package com.ixtaro.tennis.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixtaro.tennis.R;
import com.ixtaro.tennis.sm.ChatSM;

import java.util.ArrayList;
import java.util.Locale;

public class ChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private ArrayList<ChatSM> mBeans;
    public ChatAdapter(Context context, ArrayList<ChatSM> mBeans){
        this.context = context;
        this.mBeans = mBeans;
    }

    /**
     * Null is ignored, and the adapter keeps the given list itself rather than a copy.
     */
    public void setData(ArrayList<ChatSM> mBeans){
        if(mBeans != null){
            this.mBeans = mBeans;
            notifyDataSetChanged();
        }
    }

    public void addData(ArrayList<ChatSM> mBeans) {
        if (mBeans != null) {
            this.mBeans.addAll(mBeans);
            notifyDataSetChanged();
        }
    }

    public void addData(ChatSM mBean) {
        if (mBeans != null) {
            this.mBeans.add(mBean);
            notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(viewGroup.getContext()).
                inflate(R.layout.item_chat, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if(viewHolder instanceof ItemViewHolder){
            ItemViewHolder itemViewHolder = (ItemViewHolder) viewHolder;
           ChatSM chatSM= mBeans.get(position);
            // Only this branch sets the text color. The other branch colors its text through font
            // tags, whose spans override the plain text color.
            if("1".equals(chatSM.type)){
               itemViewHolder.item_content.setText(chatSM.content);
                itemViewHolder.item_content.setTextColor(ContextCompat.getColor(context,R.color.tv_orange));
            }else{
                // Worked example: name "A" and content "hi" give "A：" in #666666 followed by "hi"
                // in #333333, with a full-width colon inside the grey span.
                String contentformat = "<font color=\"#666666\">%s：</font><font color=\"#333333\">%s</font>";
                itemViewHolder.item_content.setText(Html.fromHtml(String.format(Locale.CHINA,contentformat,chatSM.name, chatSM.content)));
            }
        }
    }

    @Override
    public int getItemCount() {
        return mBeans.size();
    }

    /**
     * Holds the single text view each chat row shows.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView item_content;
        public ItemViewHolder(View itemView) {
            super(itemView);
            item_content = (TextView)itemView.findViewById(R.id.item_content);
        }
    }
}
