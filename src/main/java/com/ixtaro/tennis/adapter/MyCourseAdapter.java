/*
 * Shows the user's training courses in a RecyclerView, one item_mycourse row per MyCourseSM. The
 * holder listens on both the whole row and its sign-in label. A row tap opens
 * ActiveDetail_MyActivity with aType 1, and a tap on the sign-in label opens YuyueSignActivity for
 * that course. setData replaces the backing list, addData appends to it in place, and getData
 * returns it by reference.
 */
package com.ixtaro.tennis.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtaro.tennis.MyApplication;
import com.ixtaro.tennis.R;
import com.ixtaro.tennis.activity.ActiveDetail_MyActivity;
import com.ixtaro.tennis.activity.YuyueSignActivity;
import com.ixtaro.tennis.sm.MyCourseSM;

import java.util.ArrayList;

public class MyCourseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private ArrayList<MyCourseSM> mBeans;

    public MyCourseAdapter(Context context, ArrayList<MyCourseSM> mBeans) {
        this.context = context;
        this.mBeans = mBeans;
    }

    public void setData(ArrayList<MyCourseSM> mBeans) {
        // A null argument is ignored and the current rows stay.
        if (mBeans == null)
            return;
        this.mBeans = mBeans;
        notifyDataSetChanged();
    }

    public ArrayList<MyCourseSM> getData() {
        return mBeans;
    }


    public void addData(ArrayList<MyCourseSM> mBeans) {
        if (mBeans == null)
            return;
        this.mBeans.addAll(mBeans);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_mycourse, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof ItemViewHolder) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) viewHolder;
            MyCourseSM bean = mBeans.get(position);

            itemViewHolder.nameTV.setText(bean.trainName);
            itemViewHolder.addressTV.setText(bean.stadiumName);
            // The sign-up start date is followed by a fixed 报名 suffix.
            itemViewHolder.dateTV.setText(bean.joinstartdate + "报名");
            itemViewHolder.coachTV.setText(bean.createUserName);
            // Shown as enrolled count over the upper limit; for example, 8 enrolled of 12 gives
            // "8/12".
            itemViewHolder.countTV.setText(bean.enrollCount + "/" + bean.jointoplimit);
            itemViewHolder.date2TV.setText(bean.time);
            // The status icon appears only when status is exactly "2". Because equals is called on
            // the literal, a null status simply hides it.
            itemViewHolder.statusIV.setVisibility("2".equals(bean.status) ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return mBeans.size();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView nameTV;//课程名字
        private ImageView statusIV;// 状态
        private TextView addressTV; //球场
        private TextView dateTV; //报名日期
        private TextView coachTV; //教练
        private TextView countTV; //人数
        private TextView date2TV; //时间
        private TextView signTV; //签到

        public ItemViewHolder(View rootView) {
            super(rootView);
            // The root gets R.id.itemview so that onClick's switch can route row taps, while the
            // sign-in label keeps its own id signTV.
            rootView.setId(R.id.itemview);
            rootView.setOnClickListener(this);

            nameTV = (TextView) rootView.findViewById(R.id.nameTV);
            statusIV = (ImageView) rootView.findViewById(R.id.statusIV);
            addressTV = (TextView) rootView.findViewById(R.id.addressTV);
            dateTV = (TextView) rootView.findViewById(R.id.dateTV);
            coachTV = (TextView) rootView.findViewById(R.id.coachTV);
            countTV = (TextView) rootView.findViewById(R.id.countTV);
            date2TV = (TextView) rootView.findViewById(R.id.date2TV);
            signTV = (TextView) rootView.findViewById(R.id.signTV);
            // The sign-in label has its own listener, so a tap on it consumes the click and
            // reaches the signTV case instead of the row case.
            signTV.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mBeans == null)
                return;
            // getAdapterPosition gives the row's current place in the data, or NO_POSITION while
            // the row is being removed or changed; such taps are dropped.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION)
                return;
            MyCourseSM bean = mBeans.get(position);
            switch (v.getId()) {
                case R.id.itemview:
                    Bundle bundle = new Bundle();
                    // The course id goes under the same "activityId" key the activity list uses,
                    // and aType 1 tells the detail screen it is a training.
                    bundle.putString("activityId", bean.trainId);//活动id
                    bundle.putString("username", MyApplication.getInstance().getUserBean().login_name);//传递用户的登录名
                    bundle.putInt("aType", 1);//类型，0表示个人活动/1表示培训
                    bundle.putString("clubtype", bean.sourceType);
                    bundle.putInt("active_detail_different", 0);
                    Intent intent = new Intent(context, ActiveDetail_MyActivity.class);
                    intent.putExtra("activeDetail", bundle);
                    context.startActivity(intent);
                    break;
                case R.id.signTV:
                    Intent signintent = new Intent(context, YuyueSignActivity.class);
                    signintent.putExtra("activityId", bean.trainId);
                    // The sign-in screen gets targettype "1", with the course id, name and source
                    // type passed as separate extras rather than in a Bundle.
                    signintent.putExtra("targettype", "1");
                    signintent.putExtra("title", bean.trainName);
                    signintent.putExtra("sourceType", bean.sourceType);
                    context.startActivity(signintent);
                    break;
            }
        }
    }
}
