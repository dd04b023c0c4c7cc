/*
 * Lets the user pick activity filters (type, fee, time, venue) from tag grids and keeps them in
 * the "active_sorting" SharedPreferences, which also supply the initial selections. The search
 * keyword is saved on every edit. The title-bar right button writes the chosen values plus
 * isScreening=true, returns result code 1001 and finishes. If no tag was tapped and nothing
 * confirmed, onDestroy clears the whole preference file.
 */
package com.ixtaro.tennis.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtaro.tennis.R;
import com.ixtaro.tennis.cityOut.view.EditTextWithDel;
import com.ixtaro.tennis.view.GirdTagView;

import java.util.ArrayList;
import java.util.List;

/**
 * 弃用
 */
@Deprecated
public class ActiveScreeningActivity extends BaseActivity implements GirdTagView.OnGridItemListener {

    private GirdTagView mGirdTagView_Type, mGirdTagView_Fee, mGirdTagView_Time;
    private LinearLayout lay_ground;
    /**
     * Its default of 2 is what initView falls back to when nothing is stored, which selects 活动 and
     * 不含场地.
     */
    private int moreType = 2;// 1"含场地",2"不含场地" 3课程
    /**
     * shoufeiType and timeType are plain grid positions, fee 0 to 2 and time 0 to 3, stored and
     * restored unchanged.
     */
    private int shoufeiType = 0;
    private int timeType = 0;
    private boolean isScreening;//是否筛选
    private SharedPreferences preferences;
    private GirdTagView mGirdTagView_Ground;
    private SharedPreferences.Editor edit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_active_screening);
        // One file holds both the keyword and the confirmed filters. edit is a single Editor kept
        // for the confirm button.
        preferences = getSharedPreferences("active_sorting", MODE_PRIVATE);
        edit = preferences.edit();
        initToolber();
        initView();

    }

    public void initToolber() {

        ImageView ivLeft=(ImageView) findViewById(R.id.left_IV);
        LinearLayout mllIcon= (LinearLayout) findViewById(R.id.ll_icon);
        mllIcon.setVisibility(View.GONE);
        LinearLayout mllReturn= (LinearLayout) findViewById(R.id.ll_return);
        mllReturn.setVisibility(View.VISIBLE);
        ivLeft.setVisibility(View.VISIBLE);
        ivLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        EditTextWithDel editTextWithDel = (EditTextWithDel) findViewById(R.id.et_search);
        editTextWithDel.setHint("请输入名称/昵称/地点");
        editTextWithDel.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable != null) {
                    // Written on every keystroke with its own editor and without setting
                    // isScreening, so a keyword typed alone is wiped by onDestroy's clear.
                    preferences.edit().putString("keyword", editable.toString()).commit();
                }
            }
        });
        TextView right_title_TV = (TextView) findViewById(R.id.right_title_TV);
        right_title_TV.setVisibility(View.VISIBLE);
        right_title_TV.setText(R.string.course);

        right_title_TV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isScreening = true;
                // Each put is committed separately, and these four keys are written nowhere else.
                edit.putInt("moreType", moreType).commit();
                edit.putInt("shoufeiType", shoufeiType).commit();
                edit.putInt("timeType", timeType).commit();
                edit.putBoolean("isScreening", isScreening).commit();
                // The launching Intent is returned unchanged; the filter values travel through the
                // preferences rather than through the Intent.
                setResult(1001, getIntent());
                finish();

            }
        });

    }

    private void initView() {
        lay_ground= (LinearLayout) findViewById(R.id.lay_ground);
        List<String> active_type = new ArrayList<>();
        active_type.add("活动");
        active_type.add("课程");

        List<String> active_fee = new ArrayList<>();
        active_fee.add("不限");
        active_fee.add("收费");
        active_fee.add("Ta请客");

        List<String> active_time = new ArrayList<>();
        active_time.add("不限");
        active_time.add("明天");
        active_time.add("后天");
        active_time.add("大后天");

        List<String> active_ground = new ArrayList<>();
        active_ground.add("含场地");
        active_ground.add("不含场地");

        mGirdTagView_Type = (GirdTagView) findViewById(R.id.active_tag_type);
        mGirdTagView_Type.setList(active_type);
        mGirdTagView_Type.setOnGridItemListener(this);
        // A stored moreType of 1 or 2 selects 活动 and shows the venue row, and any other value
        // selects 课程 and hides it.
        moreType=preferences.getInt("moreType",moreType);
        if (moreType==1||moreType==2){
            mGirdTagView_Type.setCurentSelected(0);
            lay_ground.setVisibility(View.VISIBLE);
        }else {
            mGirdTagView_Type.setCurentSelected(1);
            lay_ground.setVisibility(View.GONE);
        }

        mGirdTagView_Fee = (GirdTagView) findViewById(R.id.active_tag_fee);
        mGirdTagView_Fee.setList(active_fee);
        mGirdTagView_Fee.setOnGridItemListener(this);
        shoufeiType=preferences.getInt("shoufeiType",shoufeiType);
        mGirdTagView_Fee.setCurentSelected(shoufeiType);

        mGirdTagView_Time = (GirdTagView) findViewById(R.id.active_tag_time);
        mGirdTagView_Time.setList(active_time);
        mGirdTagView_Time.setOnGridItemListener(this);
        timeType=preferences.getInt("timeType",timeType);
        mGirdTagView_Time.setCurentSelected(timeType);

        mGirdTagView_Ground= (GirdTagView) findViewById(R.id.active_tag_ground);
        mGirdTagView_Ground.setList(active_ground);
        mGirdTagView_Ground.setOnGridItemListener(this);

        // This runs after the venue grid exists, and the block after it sets the final venue
        // selection: stored 1 selects 含场地 (position 0), 2 selects 不含场地 (position 1), and 3 keeps
        // the venue row hidden.
        if (moreType==1||moreType==2){
            mGirdTagView_Ground.setCurentSelected(0);
            lay_ground.setVisibility(View.VISIBLE);
        }else {
            mGirdTagView_Type.setCurentSelected(1);
            lay_ground.setVisibility(View.GONE);
        }
        if (moreType==1){
            mGirdTagView_Ground.setCurentSelected(0);
        }else if (moreType==2){
            mGirdTagView_Ground.setCurentSelected(1);
        }else {
            lay_ground.setVisibility(View.GONE);
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only a session with no tap and no confirmation clears everything, keyword included. If a
        // tag was tapped but not confirmed, the values from the last confirmation stay stored.
        if (!isScreening){
            preferences.edit().clear().commit();
        }
    }

    @Override
    public void OnItemClick(View view, String name, int position) {
        // Any tap marks the session as screening, which stops onDestroy from clearing the
        // preferences.
        isScreening = true;
        GirdTagView grid = (GirdTagView) view;
        switch (grid.getId()) {
            case R.id.active_tag_type:

                // Choosing 活动 resets moreType to 2 (no venue) even if 含场地 was chosen earlier,
                // without changing the venue grid's shown selection.
                if (position == 0) {
                    // 活动
                    moreType = 2;
                    lay_ground.setVisibility(View.VISIBLE);
                } else {
                    // 课程
                    moreType = 3;
                    lay_ground.setVisibility(View.GONE);
                }

                break;
            case R.id.active_tag_fee:
                shoufeiType = position;
                break;
            case R.id.active_tag_time:
                timeType = position;
                break;

            case R.id.active_tag_ground:
                // Venue position 0 maps to moreType 1 and any other position to 2. This grid only
                // receives taps while its row is visible, that is, while 活动 is chosen.
                if (position==0){
                    moreType=1;
                }else {
                    moreType=2;
                }
                break;

        }
    }
}
