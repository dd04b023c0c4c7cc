/*
 * Shows three paged, pull-to-refresh lists in a ViewPager: grounds, trainers and players, at page
 * indices 0, 1 and 2, which also serve as the findType values sent to the server. createRequest
 * builds a "3113" packet from the current tab's page number and sort code and sends it through the
 * hosting BaseActivity. Replies come back through onResponseSuccess, which posts them to handler;
 * handler turns each dataList entry into a model with toGround, toTrain or toPlayer and refreshes
 * the matching adapter. A screening screen stores filters in the "find_sorting" preferences;
 * setScreening reads them and calls highFind, which either opens a ground search screen or sends a
 * "3203" request. Page numbers, sort codes, findType and isFirst are shared by the refresh
 * listeners, the sort dialog, the pager listener and handler.
 */
package com.ixtaro.tennis.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.ixtaro.tennis.MyApplication;
import com.ixtaro.tennis.R;
import com.ixtaro.tennis.activity.BaseActivity;
import com.ixtaro.tennis.activity.CitySelectActivity;
import com.ixtaro.tennis.activity.GroundDetailActivity2;
import com.ixtaro.tennis.activity.GroundScreeningActivity;
import com.ixtaro.tennis.activity.GroundSearchResultActivity;
import com.ixtaro.tennis.activity.IMBoxActivity;
import com.ixtaro.tennis.activity.OtherInfoActivity;
import com.ixtaro.tennis.adapter.FindGAdapter;
import com.ixtaro.tennis.adapter.FindPAdapter;
import com.ixtaro.tennis.adapter.FindTAdapter;
import com.ixtaro.tennis.adapter.MyPagerAdapter;
import com.ixtaro.tennis.cityOut.view.EditTextWithDel;
import com.ixtaro.tennis.controls.dialog.FindSortDialog;
import com.ixtaro.tennis.controls.dialog.UI;
import com.ixtaro.tennis.controls.listener.FindSortListener;
import com.ixtaro.tennis.tm.Ground;
import com.ixtaro.tennis.tm.Player;
import com.ixtaro.tennis.tm.Player_Tuijian;
import com.ixtaro.tennis.tm.Train;
import com.ixtaro.tennis.utils.DateUtil;
import com.ixtaro.tennis.utils.ToolsUtils;
import com.ixtaro.tennis.utils.UIRefreshUtil;
import com.garrotor.api.controls.IListView;
import com.garrotor.api.entity.TempPoint;
import com.garrotor.api.listener.OnIListViewRefreshListener;
import com.garrotor.api.parket.PacketContent;
import com.garrotor.api.parket.PacketsUtils;
import com.garrotor.api.utils.NetWorkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.mina.core.session.IoSession;

@Deprecated
public class FindFragment extends Fragment {
    /**
     * Shared instance returned by getInstance; setClear drops it so the next getInstance call
     * builds a fresh fragment.
     */
    private static FindFragment mFindFragment;
    public ViewPager findViewPager;
    private RadioGroup mRadioGroup;
    /**
     * The three lists are handed to their adapters once, and handler then changes them in place,
     * so notifyDataSetChanged is enough to show new rows.
     */
    public ArrayList<Ground> gList = new ArrayList<Ground>();
    public ArrayList<Train> tList = new ArrayList<Train>();
    public ArrayList<Player> pList = new ArrayList<Player>();
    private FindGAdapter gAdapter;
    private FindTAdapter tAdapter;
    private FindPAdapter pAdapter;
    //location
    private SharedPreferences locationPrefrence;
    private TempPoint position;//定位信息
    //key words
    private String keyWords = "";
    //find type
    public int findType = 0;//0:场馆 1:教练 2:陪练
    //select city and screening
    private TextView tvLeft;
    /**
     * Sent as "county" by the ground search in highFind; setScreening replaces it with the stored
     * district, or "" when none is stored.
     */
    private String quString = "不限";
    /**
     * Per-tab sort codes sent as "paixu". findSort sets gSort to 1 or 2 and tSort/pSort to 1 or 3;
     * sortSelectIndex is the last dialog choice, shared by all three tabs.
     */
    public int gSort = 1;
    public int tSort = 1;
    public int pSort = 1;
    public int sortSelectIndex = 1;
    //page size and page num
    private int pageSize = 10;
    /**
     * One-based page numbers per tab: reset to 1 on top refresh, sort change or first load, raised
     * by bottom refresh, and stepped back by restorePageNum when a request fails.
     */
    public int gPageNum = 1;
    public int tPageNum = 1;
    public int pPageNum = 1;

    //view
    private View rootView;
    /**
     * Pager pages in the order ground, trainer, player, which must match findType 0, 1 and 2.
     */
    private ArrayList<View> viewList;
    private IListView gListView;
    private IListView tListView;
    private IListView pListView;
    private String nowCity;

    //g
    private String gDate = "";
    /**
     * Hour-only text cut from the screening start and end times; highFind sends them only when
     * both are non-empty.
     */
    private String startTime;
    private String endTime;
    /**
     * Screening switches for grounds; highFind turns the first three into service tags and the
     * last two into "0"/"1" flags.
     */
    private boolean parkBool;
    private boolean shopBool;
    private boolean bathBool;
    private boolean receiveBool;
    private boolean cheapBool;
    //t
    private int tRenzheng = 2;
    private int tPrice = -1;
    private int tGender = 2;
    //p
    private int pAbility = -1;
    private int pAge = -1;
    private int pGender = 2;

    /**
     * Creates the instance on the first call and returns the same object after that, until
     * setClear is called.
     */
    public static FindFragment getInstance() {
        if (mFindFragment == null) {
            mFindFragment = new FindFragment();
        }
        return mFindFragment;
    }

    /**
     * 清除单例实例
     */
    public void setClear() {
        mFindFragment = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view recreations, so later calls reuse it instead of
        // inflating again.
        if (rootView == null)
            rootView = inflater.inflate(R.layout.ui_fragment_find, null);
        ViewGroup parent = (ViewGroup) rootView.getParent();
        // A view can have only one parent, so the kept view is detached from its old container
        // before being returned; otherwise the framework would reject adding it again.
        if (parent != null)
            parent.removeView(rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Setup goes through UIRefreshUtil with handler. initToolber runs first because it reads
        // nowCity and the preferences, init wires the tab buttons, and initViewPager creates the
        // list views that handler later uses.
        UIRefreshUtil.getInstance().setOnRefreshUI(handler, new UIRefreshUtil.setOnRefreshUIListener() {
            public void setOnUI() {
                initToolber();
                init();
                initViewPager();
            }
        });
    }

    private void init() {
        mRadioGroup = (RadioGroup) rootView.findViewById(R.id.find_tab_rg);
        // The first tab is checked before the listener is attached, so this initial check does not
        // move the pager.
        RadioButton findBtn = (RadioButton) mRadioGroup.getChildAt(0);
        findBtn.setChecked(true);
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // Maps each tab button to its page. The pager's onPageSelected then updates
                // findType and loads the page if its list is empty.
                switch (radioGroup.getCheckedRadioButtonId()) {
                    case R.id.trainBtn:
                        findViewPager.setCurrentItem(1);

                        break;
                    case R.id.playerBtn:
                        findViewPager.setCurrentItem(2);

                        break;
                    case R.id.groundBtn:
                        findViewPager.setCurrentItem(0);

                        break;
                }
            }
        });
        //location
        locationPrefrence = getActivity().getSharedPreferences("location", 0);
        position = new TempPoint();
    }

    private void initViewPager() {
        findViewPager = (ViewPager) rootView.findViewById(R.id.findViewPager);
        viewList = new ArrayList<>();

        gListView = new IListView(getActivity());
        tListView = new IListView(getActivity());
        pListView = new IListView(getActivity());

        // Both refresh directions start enabled; handler disables bottom refresh on a tab once a
        // later page comes back empty.
        gListView.setTopRefresh(true);
        gListView.setBottomRefresh(true);
        tListView.setTopRefresh(true);
        tListView.setBottomRefresh(true);
        pListView.setTopRefresh(true);
        pListView.setBottomRefresh(true);
        gListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Subtracts one from the row position to index gList, so the list view is expected
                // to have one row before the data; row 1 opens gList.get(0).
                Ground tempGround = gList.get(position - 1);
                Intent intent = new Intent(getActivity(), GroundDetailActivity2.class);
                intent.putExtra("gID", tempGround.getId());
                getActivity().startActivity(intent);
            }
        });
        // Top refresh reloads page 1, and bottom refresh asks for the next page. createRequest
        // reads findType, which matches this list because only the visible page can be pulled.
        gListView.setOnIListViewRefreshListener(new OnIListViewRefreshListener() {

            @Override
            public void onTopRefresh() {
                gPageNum = 1;
                createRequest(1);
            }

            @Override
            public void onBottomRefresh() {
                gPageNum++;
                createRequest(1);
            }
        });
        tListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same one-row offset as the ground list; the trainer's username is passed to the
                // profile screen.
                Train tempTrain = tList.get(position - 1);
                Intent intent = new Intent(getActivity(), OtherInfoActivity.class);
                intent.putExtra("username", tempTrain.getUsername());
                getActivity().startActivity(intent);
            }
        });

        tListView.setOnIListViewRefreshListener(new OnIListViewRefreshListener() {

            @Override
            public void onTopRefresh() {
                tPageNum = 1;
                createRequest(1);
            }

            @Override
            public void onBottomRefresh() {
                tPageNum++;
                createRequest(1);
            }
        });

        pListView.setOnIListViewRefreshListener(new OnIListViewRefreshListener() {

            @Override
            public void onTopRefresh() {
                pPageNum = 1;
                createRequest(1);
            }

            @Override
            public void onBottomRefresh() {
                pPageNum++;
                createRequest(1);
            }
        });
        // The add order fixes the page indices that onPageSelected copies into findType.
        viewList.add(gListView);
        viewList.add(tListView);
        viewList.add(pListView);

        MyPagerAdapter myPagerAdapter = new MyPagerAdapter(viewList);
        findViewPager.setAdapter(myPagerAdapter);
        findViewPager.setCurrentItem(0);
        findViewPager.addOnPageChangeListener(new MyOnPageChangeListener());

        // With three pages, this limit keeps every list view attached, so scroll position and
        // adapters survive tab switches.
        findViewPager.setOffscreenPageLimit(3);
    }

    /**
     * 初始化标题栏
     */
    public void initToolber() {

        //select city
        tvLeft = (TextView) rootView.findViewById(R.id.left_title_TV);
        LinearLayout mllIcon = (LinearLayout) rootView.findViewById(R.id.ll_icon);
        mllIcon.setVisibility(View.VISIBLE);
        LinearLayout mLlReturn = (LinearLayout) rootView.findViewById(R.id.ll_return);
        mLlReturn.setVisibility(View.GONE);
        locationPrefrence = getActivity().getSharedPreferences("location", 0);
        // Falls back to the literal default city when no city has been saved.
        nowCity = locationPrefrence.getString("city", "上海");
        if (nowCity != null) {
            // Only the label drops the "市" character; nowCity keeps the full name for requests and
            // the city picker.
            tvLeft.setText(nowCity.replace("市", ""));
        }
        tvLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CitySelectActivity.class);
                intent.putExtra("nowCity", nowCity);
                startActivityForResult(intent, 1001);
            }
        });

        //screening
        Button bt_center = (Button) rootView.findViewById(R.id.bt_shade);
        bt_center.setVisibility(View.VISIBLE);
        bt_center.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The current tab is saved before the screening screen opens, so that screen and
                // setScreening see which list the filters are for.
                SharedPreferences findSp = getActivity().getSharedPreferences("find_sorting", 0);
                SharedPreferences.Editor findEd = findSp.edit();
                // commit writes synchronously, so the value is stored before the next activity
                // starts.
                findEd.putInt("find_type", findType).commit();

                Intent intent = new Intent(getActivity(), GroundScreeningActivity.class);
                startActivityForResult(intent, 1002);
            }
        });

        EditTextWithDel editTextWithDel = (EditTextWithDel) rootView.findViewById(R.id.et_search);
        editTextWithDel.setHint("请输入名称/昵称/地点");
        // The search box is disabled, so keyWords only changes through the stored screening
        // values.
        editTextWithDel.setEnabled(false);
        ImageView right_IV = (ImageView) rootView.findViewById(R.id.right_IV);
        right_IV.setImageResource(R.drawable.selector_sort);
        LinearLayout rightLayout = ((LinearLayout) rootView.findViewById(R.id.rightLayout));
        rightLayout.setVisibility(View.VISIBLE);
        rightLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                findSort();
            }
        });
        ImageView imageView2 = (ImageView) rootView.findViewById(R.id.right_IV2);
        imageView2.setImageResource(R.drawable.selector_box);
        LinearLayout rightLayout_box = ((LinearLayout) rootView.findViewById(R.id.rightLayout2));
        rightLayout_box.setVisibility(View.VISIBLE);
        rightLayout_box.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), IMBoxActivity.class));
            }
        });
    }

    /**
     * Builds the "locationList" map for anonymous requests from the saved location, with fallbacks
     * for missing keys. A stored empty province falls back to the city, e.g. province "" and city
     * "A" sends province "A".
     */
    private Map<String, String> getLocation() {
        TempPoint position = new TempPoint();
        position.province = locationPrefrence.getString("province", "-1");
        position.city = locationPrefrence.getString("city", "上海");
        position.district = locationPrefrence.getString("district", "-1");
        position.latitude = locationPrefrence.getString("latitude", "31.2334695443");
        position.longitude = locationPrefrence.getString("longitude", "121.4291216223");
        position.accuracy = locationPrefrence.getString("accuracy", "-1");
        Map<String, String> locationList = new HashMap<String, String>();
        if (TextUtils.isEmpty(position.province)) {
            locationList.put("province", position.city);
        } else {
            locationList.put("province", position.province);
        }
        locationList.put("city", position.city);
        // The server key is "county", but the value comes from the stored "district".
        locationList.put("county", position.district);
        locationList.put("accuracy", position.accuracy + "");
        locationList.put("latitude", position.latitude + "");
        locationList.put("longitude", position.longitude + "");
        return locationList;
    }

    /**
     * 3113 查找，无条件筛选
     */
    private void createRequest(int refreshPositionFlag) {
        if (NetWorkUtils.isConnected(getActivity())) {
            Map<String, Object> map = new HashMap<>();
            Map<String, Object> pMap = new HashMap<>();

            // login_name must not be null here, because isEmpty is called on it two lines later.
            pMap.put("username", MyApplication.getInstance().getUserBean().login_name);
            pMap.put("findType", "" + findType);
            pMap.put("pageSize", pageSize);
            Log.e("YD", "nowCity>>>>>>>>>" + nowCity + "findType>>>>>>>" + findType);
            pMap.put("city", nowCity);

            if (MyApplication.getInstance().getUserBean().login_name.isEmpty()) {
                pMap.put("locationFlag", "0");
                pMap.put("locationList", getLocation());
            } else {
                pMap.put("locationFlag", "" + refreshPositionFlag);
            }
            boolean isShowDialog = true;
            // isShowDialog is true only for pages after the first. Example: a pull-down refresh
            // with gPageNum 1 sends no dialog request unless isFirst is still true.
            if (findType == 0) {
                pMap.put("pageNum", gPageNum);
                pMap.put("paixu", gSort);
                isShowDialog = gPageNum != 1;
            } else if (findType == 1) {
                pMap.put("pageNum", tPageNum);
                pMap.put("paixu", tSort);
                isShowDialog = tPageNum != 1;
            } else if (findType == 2) {
                pMap.put("pageNum", pPageNum);
                pMap.put("paixu", pSort);
                isShowDialog = pPageNum != 1;
            }
            map.put("P", pMap);
            String jsonString = JSON.toJSONString(map);
            ((BaseActivity) getActivity()).publicWeakRequest(getActivity(),
                    "0", "3113", jsonString, "", null, null, "0", handler, isFirst || isShowDialog);//true加载对话框
        } else {
            // No request is sent while offline, so handler never runs and the list keeps its
            // refresh state.
            UI.showPointDialog(getActivity(), "无网络连接");
        }

    }

    /**
     * Receives network status codes (negative) and server results (3113, 3203). First it closes
     * the host's loading dialog and stops the refresh animation on all three lists, whatever the
     * outcome.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (((BaseActivity) getActivity()).loadDialog != null && ((BaseActivity)
                    getActivity()).loadDialog.isShowing()) {
                ((BaseActivity) getActivity()).loadDialog.dismiss();
            }
            gListView.stopRefresh();
            tListView.stopRefresh();
            pListView.stopRefresh();
            JSONObject jsonObject = null;
            JSONArray jsonArrayItems = null;
            // bool records whether more pages may follow; it becomes false when a later page comes
            // back empty.
            int length = -1;
            boolean bool = true;
            // Any negative code rolls the current tab's page back. Example: tPageNum 3 fails,
            // becomes 2, and the next bottom refresh asks for 3 again.
            if (msg.what < 0) {
                restorePageNum();
            }
            switch (msg.what) {
                case -1:
                    UI.showPointDialog(getActivity(), "与服务器断开连接");
                    break;
                case -200:
                    UI.showIToast(getActivity(), "无法发送请求到服务器，请稍后重试");
                    break;
                case -202:
                    UI.showIToast(getActivity(), "请求超时");
                    break;
                case -201:
                    UI.showIToast(getActivity(), "网络断开，请检查网络设置");
                    break;
                case -3113:
                    UI.showPointDialog(getActivity(), "查找失败，请稍后重试");
                    break;
                case 3113:
                    jsonObject = (JSONObject) msg.obj;
                    // The list to update is chosen by the findType echoed in the reply, not the
                    // current tab, so a late reply still lands in its own list after a swipe.
                    int findTypeResult = Integer.valueOf(jsonObject.getString("findType"));
                    jsonArrayItems = jsonObject.getJSONArray("dataList");
                    length = jsonArrayItems.size();
                    if (findTypeResult == 0) {
                        // Page 1 replaces the list. A later page appends, and if it is empty it
                        // stops bottom refresh and shows the all-loaded toast.
                        if (gPageNum == 1) {
                            gList.clear();
                        } else {
                            if (length == 0) {
                                bool = false;
                                UI.showIToast(getActivity(), "已加载全部数据");
                            }
                        }
                        for (int i = 0; i < length; i++) {
                            JSONObject temp = jsonArrayItems.getJSONObject(i);
                            Ground g = toGround(temp);
                            gList.add(g);
                        }
                    } else if (findTypeResult == 1) {
                        if (tPageNum == 1) {
                            tList.clear();
                        } else {
                            if (length == 0) {
                                bool = false;
                                UI.showIToast(getActivity(), "已加载全部数据");
                            }
                        }
                        for (int i = 0; i < length; i++) {
                            JSONObject temp = jsonArrayItems.getJSONObject(i);
                            Train t = toTrain(temp);
                            tList.add(t);
                        }
                    } else if (findTypeResult == 2) {
                        if (pPageNum == 1) {
                            pList.clear();
                        }
                        if (pPageNum == 1) {
                            pList.clear();
                        } else {
                            if (length == 0) {
                                bool = false;
                                UI.showIToast(getActivity(), "已加载全部数据");
                            }
                        }
                        // toPlayer returns null for entries with usercount "-1", so those entries
                        // are skipped.
                        for (int i = 0; i < length; i++) {
                            JSONObject temp = jsonArrayItems.getJSONObject(i);
                            Player p = toPlayer(temp, i);
                            if (p != null)
                                pList.add(p);
                        }
                    }
                    // Each adapter is created on the first result for its tab and wrapped by
                    // ToolsUtils.listViewAddAnimat; later results only notify, because the list
                    // object stays the same.
                    if (findTypeResult == 0) {
                        if (gAdapter == null) {
                            gAdapter = new FindGAdapter(getActivity(), gList);
                            gListView.setAdapter(ToolsUtils.listViewAddAnimat(gAdapter, gListView));
                        } else {
                            gAdapter.notifyDataSetChanged();
                        }
                        // Turns bottom refresh back on after any non-empty or first-page result,
                        // and off after an empty later page.
                        gListView.setBottomRefresh(bool);
                    } else if (findTypeResult == 1) {
                        if (tAdapter == null) {
                            tAdapter = new FindTAdapter(getActivity(), tList);
                            tListView.setAdapter(ToolsUtils.listViewAddAnimat(tAdapter, tListView));
                        } else {
                            tAdapter.notifyDataSetChanged();
                        }
                        tListView.setBottomRefresh(bool);
                    } else if (findTypeResult == 2) {
                        if (pAdapter == null) {
                            pAdapter = new FindPAdapter(getActivity(), pList, nowCity);
                            pListView.setAdapter(ToolsUtils.listViewAddAnimat(pAdapter, pListView));
                        } else {
                            pAdapter.notifyDataSetChanged();
                        }
                        pListView.setBottomRefresh(bool);
                    }
                    break;
                case -3203:
                    UI.showPointDialog(getActivity(), "查找失败，请稍后重试");
                    break;
                case 3203:
                    // A successful filtered search clears all stored screening values, including
                    // isScreening, so setScreening will not replay them.
                    SharedPreferences findSharedPreferences = getActivity().getSharedPreferences
                            ("find_sorting", 0);
                    SharedPreferences.Editor findSharedPreferencesEdit = findSharedPreferences
                            .edit();
                    findSharedPreferencesEdit.clear().commit();

                    jsonObject = (JSONObject) msg.obj;
                    int findTypeResult_3203 = Integer.valueOf(jsonObject.getString("findType"));
                    jsonArrayItems = jsonObject.getJSONArray("dataList");
                    length = jsonArrayItems.size();
                    // Only trainers and players are handled, because highFind opens a separate
                    // screen for grounds. An empty reply clears the list even on page 1, and
                    // bottom refresh is left unchanged.
                    if (findTypeResult_3203 == 1) {
                        if (length > 0) {
                            if (tPageNum == 1) {
                                tList.clear();
                            }
                            for (int i = 0; i < length; i++) {
                                JSONObject temp = jsonArrayItems.getJSONObject(i);
                                Train t = toTrain(temp);
                                tList.add(t);
                            }
                        } else {
                            tList.clear();
                            UI.showIToast(getActivity(), "已加载全部数据");
                        }
                    } else if (findTypeResult_3203 == 2) {
                        if (length > 0) {
                            if (pPageNum == 1) {
                                pList.clear();
                            }
                            for (int i = 0; i < length; i++) {
                                JSONObject temp = jsonArrayItems.getJSONObject(i);
                                Player p = toPlayer(temp, i);
                                if (p != null)
                                    pList.add(p);
                            }
                        } else {
                            pList.clear();
                            UI.showIToast(getActivity(), "已加载全部数据");
                        }
                    }
                    if (findTypeResult_3203 == 1) {
                        if (tAdapter == null) {
                            tAdapter = new FindTAdapter(getActivity(), tList);
                            tListView.setAdapter(ToolsUtils.listViewAddAnimat(tAdapter, tListView));
                        } else {
                            tAdapter.notifyDataSetChanged();
                        }
                    } else if (findTypeResult_3203 == 2) {
                        if (pAdapter == null) {
                            pAdapter = new FindPAdapter(getActivity(), pList, nowCity);
                            pListView.setAdapter(ToolsUtils.listViewAddAnimat(pAdapter, pListView));
                        } else {
                            pAdapter.notifyDataSetChanged();
                        }
                    }

                    break;
            }
            // Set after the first message of any kind. From then on, page-1 requests skip the
            // loading dialog and onHiddenChanged stops starting loads.
            isFirst = false;
        }
    };
    private boolean isFirst = true;

    /**
     * Steps the current tab's page number back after a failed request for a later page.
     */
    private void restorePageNum() {
        // Never goes below 1, and only the current tab's page changes, even if the failed reply
        // was for another tab.
        if (findType == 0 && gPageNum > 1) {
            gPageNum--;
        } else if (findType == 1 && tPageNum > 1) {
            tPageNum--;
        } else if (findType == 2 && pPageNum > 1) {
            pPageNum--;
        }
    }

    /**
     * 数据回调
     *
     * @param jSonObj 返回Json对象
     */
    public void onResponseSuccess(IoSession _session, String jSonObj) {
        ((BaseActivity) getActivity()).isContinue = false;
        try {
            if (!((BaseActivity) getActivity()).isChaoshi && !TextUtils.isEmpty(jSonObj)) {
                PacketContent _packet = PacketsUtils.parsePacket(jSonObj);
                if (_packet != null) {
                    if (_packet.getType().equals("3113")) {
                        if (_packet.getSessionId().equals(((BaseActivity) getActivity()).tempPackId)) {
                            // The answer code goes through an int so forms such as "00" compare as
                            // "0"; text that is not a number throws and ends in the catch below.
                            String answerCode = String.valueOf(Integer.parseInt(_packet.getAnswerCode()));
                            System.out.println("------_packet.answerCode------" + answerCode);
                            if (answerCode.equals("0")) {
                                JSONObject jsonObject = _packet.getRjsonObject();
                                String findResult = jsonObject.getString("findResult");
                                int findTypeResult = Integer.valueOf(jsonObject.getString
                                        ("findType"));
                                // findResult "0" posts the whole reply object for handler to read
                                // dataList; any other value posts the negative code, which rolls
                                // the page back.
                                if (findResult.equals("0")) {
                                    Message message = Message.obtain();
                                    message.what = 3113;
                                    message.obj = jsonObject;
                                    handler.sendMessage(message);
                                } else {
                                    Message message = Message.obtain();
                                    message.what = -3113;
                                    message.arg1 = findTypeResult;
                                    handler.sendMessage(message);
                                }
                            } else {
                                handler.sendEmptyMessage(-3113);
                            }
                        }
                    } else if (_packet.getType().equals("3203")) {
                        if (_packet.getSessionId().equals(((BaseActivity) getActivity()).tempPackId)) {
                            String answerCode = String.valueOf(Integer.parseInt(_packet.getAnswerCode()));
                            System.out.println("------_packet.answerCode------" + answerCode);
                            if (answerCode.equals("0")) {
                                JSONObject jsonObject = _packet.getRjsonObject();
                                String findResult = jsonObject.getString("findResult");
                                int findTypeResult = Integer.valueOf(jsonObject.getString("findType"));
                                if (findResult.equals("0")) {
                                    Message message = Message.obtain();
                                    message.what = 3203;
                                    message.obj = jsonObject;
                                    handler.sendMessage(message);
                                } else {
                                    Message message = Message.obtain();
                                    message.what = -3203;
                                    message.arg1 = findTypeResult;
                                    handler.sendMessage(message);
                                }
                            } else {
                                handler.sendEmptyMessage(-3203);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            handler.sendEmptyMessage(-3113);
        }
    }

    /**
     * 请求失败
     */
    public void onResponseFail(String message) {
        ((BaseActivity) getActivity()).isContinue = false;
    }

    /**
     * Copies each server field into a Ground. A JSONException is only logged, so a partly filled
     * Ground can still be returned and added.
     */
    private Ground toGround(JSONObject jsonObj) {
        Ground g = new Ground();
        try {
            g.setId(jsonObj.getString("stadiumId"));
            g.setName(jsonObj.getString("stadiumName"));
            g.setImgUrl(jsonObj.getString("headImg"));
            g.setComment(jsonObj.getString("comment"));
            g.setAddress(jsonObj.getString("address"));
            g.setDistance(jsonObj.getString("distance"));
            g.setDetail(jsonObj.getString("detail"));
            g.setIsReserve(jsonObj.getString("isReserve"));
            g.setCheap(jsonObj.getString("cheap"));
            g.setSelf(jsonObj.getString("self"));
            g.setDevice(jsonObj.getString("device"));
            g.setDiscounttype(jsonObj.getString("discounttype"));
            g.setTitleName(jsonObj.getString("titleName"));
            g.setTitlePrice(jsonObj.getString("titlePrice"));
            g.setRecommendType(jsonObj.getString("recommendType"));
            g.setRedPackage(jsonObj.getString("redPackage"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return g;
    }

    /**
     * Builds a Train the same way as toGround; its username is what the trainer list's click
     * handler passes on.
     */
    private Train toTrain(JSONObject jsonObj) {
        Train t = new Train();
        try {
            t.setName(jsonObj.getString("nickname"));
            t.setImgUrl(jsonObj.getString("headImg"));
            t.setUsername(jsonObj.getString("username"));
            t.setAge(jsonObj.getString("age"));
            t.setCity(jsonObj.getString("city"));
            t.setFeelevel(jsonObj.getString("feelevel"));
            t.setGender(jsonObj.getString("gender"));
            t.setCredit(jsonObj.getString("credit"));
            t.setComment(jsonObj.getString("comment"));
            t.setCertificated(jsonObj.getString("certificated"));
            t.setContractflag(jsonObj.getString("contractflag"));
            t.setDetail(jsonObj.getString("detail"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return t;
    }

    /**
     * Returns null for usercount "-1" and a full player for "0". For any other value the Player
     * carries only usercount, plus recommendation entries when it is the third entry (index 2) of
     * page 1. Example: that entry on page 2 gets no recommendations.
     */
    private Player toPlayer(JSONObject jsonObj, int index) {
        Player p = null;
        try {
            String usercount = jsonObj.getString("usercount");
            if (!usercount.equals("-1")) {
                p = new Player();
                p.usercount = usercount;
                if (p.usercount.equals("0")) {
                    p.setName(jsonObj.getString("nickname"));
                    p.setImgUrl(jsonObj.getString("headImg"));
                    p.username = jsonObj.getString("username");
                    p.age = jsonObj.getString("age");
                    p.city = jsonObj.getString("city");
                    p.gender = jsonObj.getString("gender");
                    p.credit = jsonObj.getString("credit");
                    p.setDistance(jsonObj.getString("distance"));
                    p.setDetail(jsonObj.getString("detail"));
                } else {
                    if (pPageNum == 1 && index == 2) {
                        JSONArray recommendArray = jsonObj.getJSONArray("recommendList");
                        // A missing "recommendList" leaves the player's recommendations empty
                        // instead of failing.
                        if (recommendArray != null) {
                            int recommendSize = recommendArray.size();
                            for (int i = 0; i < recommendSize; i++) {
                                JSONObject recommendJsonObj = recommendArray.getJSONObject(i);
                                Player_Tuijian tuijianObj = new Player_Tuijian();
                                tuijianObj.headImg = recommendJsonObj.getString("headImg");
                                tuijianObj.nickname = recommendJsonObj.getString("nickname");
                                tuijianObj.username = recommendJsonObj.getString("username");
                                tuijianObj.detail = recommendJsonObj.getString("detail");
                                p.recommendList.add(tuijianObj);
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return p;
    }

    /**
     * Opens the sort dialog with the current tab and the last choice. A pick resets that tab to
     * page 1, maps choice 2 to sort code 2 for grounds or 3 for trainers and players, and reloads.
     * Choices other than 1 or 2 keep the old sort but still reload.
     */
    private void findSort() {
        FindSortDialog findSortDialog = new FindSortDialog(getActivity());
        findSortDialog.show(findType, sortSelectIndex, new FindSortListener() {

            @Override
            public void item(int selectItem) {
                sortSelectIndex = selectItem;
                if (findType == 0) {
                    gPageNum = 1;
                    if (selectItem == 1) {
                        gSort = 1;
                    } else if (selectItem == 2) {
                        gSort = 2;
                    }
                    createRequest(1);
                } else if (findType == 1) {
                    tPageNum = 1;
                    if (selectItem == 1) {
                        tSort = 1;
                    } else if (selectItem == 2) {
                        tSort = 3;
                    }
                    createRequest(1);
                } else if (findType == 2) {
                    pPageNum = 1;
                    if (selectItem == 1) {
                        pSort = 1;
                    } else if (selectItem == 2) {
                        pSort = 3;
                    }
                    createRequest(1);
                }
            }
        });
    }

    //highFind
    private void highFind() {
        if (NetWorkUtils.isConnected(getActivity())) {
            if (findType == 0) {
                Intent searchGroundIntent = new Intent(getActivity(),
                        GroundSearchResultActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("findType", findType);
                bundle.putString("username",
                        MyApplication.getInstance().getUserBean().login_name);
                bundle.putString("city", nowCity);
                bundle.putString("keyword", keyWords);
                bundle.putInt("pageSize", 20);
                bundle.putInt("pageNum", 1);
                bundle.putInt("paixu", gSort);
                bundle.putString("county", quString);
                //其他服务
                ArrayList<String> tags = new ArrayList<String>();
                // Only switched-on services are added; an empty tag list is still sent.
                if (parkBool)
                    tags.add("201001");
                if (shopBool)
                    tags.add("201002");
                if (bathBool)
                    tags.add("201003");
                bundle.putStringArrayList("otherService", tags);
                //cheap
                if (cheapBool) {
                    bundle.putString("cheapflag", "0");
                } else {
                    bundle.putString("cheapflag", "1");
                }
                //receive
                if (receiveBool) {
                    bundle.putString("isReserve", "0");
                } else {
                    bundle.putString("isReserve", "1");
                }
                //date
                bundle.putString("date", gDate);
                //startTime &endTime
                if ((!(startTime == null || "".equals(startTime))) && (!(endTime == null || "".equals(endTime)))) {
                    bundle.putString("starttimepoint", startTime + "");
                    bundle.putString("endtimepoint", endTime + "");
                }

                searchGroundIntent.putExtra("searchText", bundle);
                //center
                locationPrefrence = getActivity().getSharedPreferences("location", 0);
                // A stored coordinate that is not a number throws here; when called from
                // setScreening, its catch ends the call before the screen opens.
                double latitude = Double.valueOf(locationPrefrence.getString("latitude", "31.2334695443"));
                double longitude = Double.valueOf(locationPrefrence.getString("longitude", "121.4291216223"));
                searchGroundIntent.putExtra("centerLatitude", latitude);
                searchGroundIntent.putExtra("centerLongitude", longitude);
                getActivity().startActivity(searchGroundIntent);

                SharedPreferences findSharedPreferences = getActivity().getSharedPreferences
                        ("find_sorting", 0);
                findSharedPreferences.edit().clear().apply();
            } else {
                Map<String, Object> map = new HashMap<String, Object>();
                Map<String, Object> pMap = new HashMap<String, Object>();
                pMap.put("findType", findType);
                pMap.put("username", MyApplication.getInstance().getUserBean().login_name);
                pMap.put("city", nowCity);
                pMap.put("keyword", keyWords);
                pMap.put("pageSize", "20");
                if (findType == 1) {
                    tPageNum = 1;
                    pMap.put("pageNum", tPageNum);
                    pMap.put("paixu", tSort);
                    pMap.put("isGcoach", tRenzheng);
                    // Example: tPrice 2 sends price 1. The stored default of 0 or the field
                    // default of -1 leaves price out.
                    if (tPrice == 1 || tPrice == 2 || tPrice == 3) {
                        pMap.put("price", tPrice - 1);
                    }
                    pMap.put("sex", tGender);
                } else if (findType == 2) {
                    pPageNum = 1;
                    pMap.put("pageNum", pPageNum);
                    pMap.put("paixu", pSort);
                    pMap.put("sex", pGender);
                    if (pAbility == 1 || pAbility == 2 || pAbility == 3) {
                        pMap.put("ability", pAbility - 1);
                    }
                    if (pAge == 1 || pAge == 2 || pAge == 3) {
                        pMap.put("age", pAge - 1);
                    }
                }
                map.put("P", pMap);

                String jsonString = JSON.toJSONString(map);
                ((BaseActivity) getActivity()).publicRequest(getActivity(),
                        "0", "3203", jsonString, "", null, null, "0", handler);
                // The keyword is emptied once the request is queued.
                keyWords = "";
            }
        } else {
            UI.showPointDialog(getActivity(), "无网络连接");
        }
    }

    //setScreening
    private void setScreening() {
        try {
            SharedPreferences findSharedPreferences = getActivity().getSharedPreferences
                    ("find_sorting", 0);
            // Does nothing unless the screening screen stored isScreening as true. It then
            // restores the tab and filters and runs highFind.
            boolean isScreening = findSharedPreferences.getBoolean("isScreening", false);
            Log.d("Sys", "enter-back" + isScreening);
            if (isScreening) {
                keyWords = findSharedPreferences.getString("keyword", "");
                findType = findSharedPreferences.getInt("find_type", 0);//type
                // Moving the pager fires onPageSelected, which may start a plain "3113" load if
                // that tab's list is still empty.
                findViewPager.setCurrentItem(findType);
                findSharedPreferences.getInt("g_category", 0);
                //g
                if (findType == 0) {
                    String district = findSharedPreferences.getString("district", "");
                    //区域
                    if (!"".equals(district)) {
                        quString = district;
                    } else {
                        quString = "";
                    }
                    String g_stime = findSharedPreferences.getString("g_stime", "");
                    if (!ToolsUtils.isNull(g_stime)) {
                        // Keeps only the hour of the stored start time: a value ending in 14:30
                        // gives "14". The date part becomes gDate without hyphens. A result
                        // without ":" throws and is caught below, so highFind is skipped.
                        startTime = DateUtil.getStringByFormat(DateUtil.getDateByFormat(g_stime,
                                DateUtil.dateFormatYMDHM), DateUtil.dateFormatHM);
                        startTime = startTime.substring(0, startTime.indexOf(":"));
                        String g_date = DateUtil.getStringByFormat(DateUtil.getDateByFormat
                                (g_stime, DateUtil.dateFormatYMDHM), DateUtil.dateFormatYMD);
                        if (!"".equals(g_date)) {
                            gDate = g_date.replaceAll("-", "");
                        }

                    } else {
                        startTime = null;
                        gDate = "";
                    }

                    String g_etime = findSharedPreferences.getString("g_etime", "");
                    if (!ToolsUtils.isNull(g_etime)) {
                        endTime = DateUtil.getStringByFormat(DateUtil.getDateByFormat(g_etime,
                                DateUtil.dateFormatYMDHM), DateUtil.dateFormatHM);
                        endTime = endTime.substring(0, endTime.indexOf(":"));
                    } else {
                        endTime = null;
                    }
                    Log.e("YD", "startTime>>>>>>" + startTime + "gDate>>>>>>>>" + gDate +
                            "endTime>>>>>>>" + endTime);

                    // Stored 0 switches the flag on; the default of 1 leaves it off.
                    int isR = findSharedPreferences.getInt("isReceive", 1);
                    if (isR == 0) {
                        receiveBool = true;
                    } else {
                        receiveBool = false;
                    }
                    int isC = findSharedPreferences.getInt("isCheap", 1);
                    if (isC == 0) {
                        cheapBool = true;
                    } else {
                        cheapBool = false;
                    }

                    // Any non-empty stored value turns the service on, whatever the text is.
                    String g_t = findSharedPreferences.getString("g_t", "");
                    parkBool = !"".equals(g_t);
                    String g_x = findSharedPreferences.getString("g_x", "");
                    bathBool = !"".equals(g_x);
                    String g_m = findSharedPreferences.getString("g_m", "");
                    shopBool = !"".equals(g_m);
                } else if (findType == 1) {
                    // Defaults of 0 for fee, ability and age fall outside 1 to 3, so highFind
                    // leaves those filters out.
                    tPrice = findSharedPreferences.getInt("c_fee", 0);
                    tRenzheng = findSharedPreferences.getInt("c_pro", 2);
                    tGender = findSharedPreferences.getInt("c_gender", 2);
                } else if (findType == 2) {
                    pAbility = findSharedPreferences.getInt("f_ability", 0);
                    pAge = findSharedPreferences.getInt("f_age", 0);
                    pGender = findSharedPreferences.getInt("f_gender", 2);
                }

                //高级查询
                highFind();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes the picked city from the "tempcity" key and shows it without "市"; the next request
     * sends the full name.
     */
    private void setNowCity() {
        tvLeft.setVisibility(View.VISIBLE);
        nowCity = locationPrefrence.getString("tempcity", "上海");
        tvLeft.setText(nowCity.replace("市", ""));
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Starts the first load when the fragment is shown while no reply has arrived yet.
        if (!hidden && isFirst) {
            createRequest(1);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("YD", "requestCode>>>>>>" + requestCode + "resultCode" + resultCode);
        // Request codes match those used in initToolber. Screening results are applied through
        // UIRefreshUtil; a city pick updates nowCity and reloads the current tab at its current
        // page number.
        if (requestCode == 1002 && resultCode == 1002) {
            UIRefreshUtil.getInstance().setOnRefreshUI(handler, new UIRefreshUtil
                    .setOnRefreshUIListener() {
                public void setOnUI() {
                    setScreening();
                }
            });

        } else if (requestCode == 1001 && resultCode == 1000) {
            setNowCity();
            createRequest(1);
        }
    }

    private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int position) {
            // findType is set before any request, so createRequest uses the new tab's page and
            // sort.
            findType = position;
            switch (position) {
                case 0:
                    // The pager pages map to tab buttons at child positions 0, 2 and 4. Each page
                    // loads only if its list is still empty, starting from page 1.
                    RadioButton radioButton = (RadioButton) mRadioGroup.getChildAt(0);
                    radioButton.setChecked(true);
                    if (gList.isEmpty()) {
                        gPageNum = 1;
                        createRequest(1);
                    }
                    break;
                case 1:
                    radioButton = (RadioButton) mRadioGroup.getChildAt(2);
                    radioButton.setChecked(true);
                    if (tList.isEmpty()) {
                        tPageNum = 1;
                        createRequest(1);
                    }
                    break;
                case 2:
                    radioButton = (RadioButton) mRadioGroup.getChildAt(4);
                    radioButton.setChecked(true);
                    if (pList.isEmpty()) {
                        pPageNum = 1;
                        createRequest(1);
                    }
                    break;
            }
        }

    }
}
