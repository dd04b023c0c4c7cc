/*
 * Feeds an endless, wrapping RecyclerView from a list of ControlSM. getItemCount reports
 * Integer.MAX_VALUE whenever the list has entries, and onBindViewHolder folds each adapter
 * position back onto the list with position modulo size, so the items repeat in a cycle. Each cell
 * shows the tag name and an icon picked by type. Clicks hand the wrapped index and the item to the
 * optional listener set through setOnItemClickListener, and setData swaps the list and redraws.
 */
package com.ixtaro.tennis.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtaro.tennis.R;
import com.ixtaro.tennis.listener.OnItemClickListener;
import com.ixtaro.tennis.sm.ControlSM;

import java.util.ArrayList;

/**
 * 控制灯锁
 */

public class GrellyRCAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity conext;
    private ArrayList<ControlSM> controlS;
    private OnItemClickListener<ControlSM> onItemClickListener;

    public GrellyRCAdapter(Activity conext, ArrayList<ControlSM> controlS) {
        this.conext = conext;
        this.controlS = controlS;
    }

    public void setData(ArrayList<ControlSM> controlS) {
        this.controlS = controlS;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflating with a null parent means the layout root's own layout_* attributes are not
        // applied from the RecyclerView.
        return new ItemViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_control, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int i) {
        if (viewHolder instanceof ItemViewHolder) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) viewHolder;
            // The modulo maps the endless position into the list: with 3 controls, position 7
            // binds controls.get(1). getItemCount returns 0 for a null or empty list, so this line
            // is only reached with a non-zero size.
            final ControlSM controlSM = controlS.get(i % controlS.size());
            itemViewHolder.item_title.setText(controlSM.tagname);
            // Alpha is reset to full on every bind because holders are recycled, and a cell dimmed
            // for an unusable item would otherwise stay at 0.4 when reused.
            itemViewHolder.item_tagimg.setAlpha(1.0f);
            // Types 0 and 1 always show at full alpha. Type 3 and every other value are dimmed to
            // 0.4 when useable is false.
            if (controlSM.type == 0) {
                itemViewHolder.item_tagimg.setImageResource(R.mipmap.icon_light);
            } else if (controlSM.type == 1) {
                itemViewHolder.item_tagimg.setImageResource(R.mipmap.icon_lock);
            } else if (controlSM.type == 3) {
                itemViewHolder.item_tagimg.setImageResource(R.mipmap.icon_lubo);
                if (!controlSM.useable) {
                    itemViewHolder.item_tagimg.setAlpha(0.4f);
                }
            } else {
                itemViewHolder.item_tagimg.setImageResource(R.mipmap.icon_carmera);
                if (!controlSM.useable) {
                    itemViewHolder.item_tagimg.setAlpha(0.4f);
                }
            }

            // A fresh listener is attached on each bind so that it captures this position's item.
            // The index passed on is the wrapped list index, not the raw adapter position.
            itemViewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null)
                        onItemClickListener.onItemClick(i % controlS.size(), controlSM);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // endless list; nothing to cycle through when there are no controls
        if (controlS == null || controlS.isEmpty()) {
            return 0;
        }
        return Integer.MAX_VALUE;
    }


    /**
     * Holds the row's views, which are looked up once when the holder is created.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public ImageView item_tagimg;
        public TextView item_title;

        public ItemViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            item_tagimg = itemView.findViewById(R.id.item_tagimg);
            item_title = itemView.findViewById(R.id.item_title);
        }
    }
}
