/*
 * Shows a list of tag strings as checkbox-styled cells and keeps at most one of them marked
 * through the shared lastPosition index. A tap on a cell, or a call to setSelectionPosition,
 * stores the index and redraws every cell so only that one is drawn selected. It then reports the
 * tag and its index to the registered OnItemListener.
 */
package com.ixtaro.tennis.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.ixtaro.tennis.R;

import java.util.List;

public class ScreeningTagAdapter extends BaseAdapter {

    List<String> list;
    /**
     * Index of the marked tag; -1 means no tag is marked.
     */
    private int lastPosition=-1;
    OnItemListener mOnItemListener;

    /**
     * 设置筛选标签
     * @param list
     */
    public ScreeningTagAdapter(List<String> list) {
        this.list = list;
    }

    /**
     * Indexes at or past the end are ignored. A negative one such as -1 still clears the mark but
     * skips the callback because of the position >= 0 check. The list must be non-null, since
     * isEmpty is called before any null check.
     */
    public void setSelectionPosition(int position){
        if(list.isEmpty()||position>=list.size()){
            return;
        }
        this.lastPosition=position;
        notifyDataSetChanged();
        if(mOnItemListener != null && list != null && position >= 0){
            mOnItemListener.OnItemClick(list.get(position),position);
        }
    }

    public void setOnItemListener(OnItemListener onItemListener){
        this.mOnItemListener = onItemListener;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.ui_grid_tag_item, null);
            holder = new ViewHolder();
            holder.checkedTextView = (CheckBox) convertView
                    .findViewById(R.id.tv_tag);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final String name = list.get(position);
        holder.checkedTextView.setText(""+name);
        // Recycled cells keep their old state, so the selected flag is reset on every bind.
        if( lastPosition == position  ){
            holder.checkedTextView.setSelected(true);
        } else {
            holder.checkedTextView.setSelected(false);
        }

        // A fresh listener is set on each bind and captures this row's index and name, so a
        // recycled cell reports the row it now shows.
        holder.checkedTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lastPosition=position;
                notifyDataSetChanged();
                if(mOnItemListener != null){
                    mOnItemListener.OnItemClick(name,position);
                }
            }
        });
        return convertView;
    }

    public class ViewHolder {
        CheckBox checkedTextView;
    }

    public interface OnItemListener{
        void OnItemClick(String keyname, int position);
    }
}
