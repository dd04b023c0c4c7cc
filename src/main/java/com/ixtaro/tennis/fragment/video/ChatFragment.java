/*
 * Runs the chat panel of a live video screen for the field whose id comes from the fragment
 * arguments. Once the activity exists, it binds the views, builds an empty message list and sends
 * a 2004 room request with type "0"; onDestroy sends the same request with type "1". Sent text
 * goes out as a 2005 request. Every reply reaches onResponseSuccess, which first hands it to the
 * hosting VideoActivity2 and then turns it into Handler messages, so list and view updates happen
 * in handleMessage. setData fills the streamer panel and needs findView to have run first, because
 * it uses infoll without a null check.
 */
package com.ixtaro.tennis.fragment.video;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixtaro.tennis.MyApplication;
import com.ixtaro.tennis.R;
import com.ixtaro.tennis.activity.VideoActivity2;
import com.ixtaro.tennis.adapter.ChatAdapter;
import com.ixtaro.tennis.client2.RequestUtil2;
import com.ixtaro.tennis.controls.dialog.UI;
import com.ixtaro.tennis.listener.OnSoftKeyboardChangeListener;
import com.ixtaro.tennis.sm.ChatSM;
import com.ixtaro.tennis.sm.VideoDataSM;
import com.ixtaro.tennis.utils.CommonUtil;
import com.ixtaro.tennis.utils.ImageLoaderFactory;
import com.ixtaro.tennis.utils.InputMethodUtil;
import com.ixtaro.tennis.vp.SwipeRecyclerView;
import com.garrotor.api.listener.Response2Listener;
import com.garrotor.api.parket.PacketContent;
import com.garrotor.api.parket.PacketsUtils;
import com.garrotor.api.utils.NetWorkUtils;
import com.garrotor.api.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.mina.core.session.IoSession;

/**
 * Acts as the network reply listener, the click handler for its own views and the soft keyboard
 * observer.
 */
public class ChatFragment extends Fragment implements Response2Listener, View.OnClickListener, OnSoftKeyboardChangeListener {
    private View rootView;
    /**
     * Read from the arguments in init and sent with every room and chat request.
     */
    private String fieldId;
    /**
     * Stays null until setData is called, so a follow tap before then does nothing.
     */
    private VideoDataSM videoDataSM;

    private SwipeRecyclerView swipeRefreshLayout;
    private LinearLayoutManager layoutManager;
    private ChatAdapter mAdapter;
    /**
     * The adapter receives this list, and addData appends pushed messages to it.
     */
    private ArrayList<ChatSM> mBeans;

    /**
     * The "new messages" hint, shown when a message arrives while the user is reading above the
     * bottom.
     */
    private TextView massage_more;//最后消息数
    private EditText contentET;//输入消息

    // 直播间信息
    private boolean isExpand = true;
    private LinearLayout infoll;
    private LinearLayout item_atention;
    private ImageView item_img;
    private TextView item_name;
    private TextView item_tv1;
    private TextView item_tv3;

    /**
     * The fieldId is stored in the arguments because init reads it back with getArguments()
     * without a null check, so the fragment has to be created through this factory.
     */
    public static ChatFragment newInstance(String fieldId) {
        ChatFragment fragmentCommon = new ChatFragment();
        Bundle bundle = new Bundle();
        bundle.putString("fieldId", fieldId);
        fragmentCommon.setArguments(bundle);
        return fragmentCommon;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_chat, container, false);
        return rootView;
    }

    /**
     * Views are looked up here rather than in onCreateView, so getActivity() is non-null for the
     * adapter, the room request and the keyboard observer.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
    }

    private void initData() {
        findView();
        init();
    }

    private void findView() {
        swipeRefreshLayout = rootView.findViewById(R.id.swipeRefreshLayout);
        contentET = rootView.findViewById(R.id.contentET);

        item_img = rootView.findViewById(R.id.item_img);
        item_name = rootView.findViewById(R.id.item_name);
        item_tv1 = rootView.findViewById(R.id.item_tv1);
        item_tv3 = rootView.findViewById(R.id.item_tv3);
        massage_more = rootView.findViewById(R.id.massage_more);
        infoll = rootView.findViewById(R.id.infoll);
        item_atention = rootView.findViewById(R.id.item_atention);

        massage_more.setOnClickListener(this);
        item_atention.setOnClickListener(this);

        rootView.findViewById(R.id.info_suoIV).setOnClickListener(this);
        rootView.findViewById(R.id.sumbitTV).setOnClickListener(this);
    }

    /**
     * Pull-to-refresh and load-more are turned off because messages only arrive through pushed
     * 2006 replies.
     */
    private void init() {
        fieldId = getArguments().getString("fieldId");

        // SwipeRecyclerView shows this empty view while the list has no items.
        View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_emptyview, null);
        layoutManager = new LinearLayoutManager(getActivity());
        swipeRefreshLayout.getRecyclerView().setLayoutManager(layoutManager);
        swipeRefreshLayout.setEmptyView(emptyView, false);
        mBeans = new ArrayList<>();
        mAdapter = new ChatAdapter(getActivity(), mBeans);
        swipeRefreshLayout.setAdapter(mAdapter);
        swipeRefreshLayout.setLoadMoreEnable(false);
        swipeRefreshLayout.setRefreshEnable(false);

        // Joins the room as soon as the list exists; onDestroy sends the matching "1" request.
        addRoom("0");

        // Returning false lets the RecyclerView still scroll, while a touch-down anywhere on it
        // hides the keyboard.
        swipeRefreshLayout.getRecyclerView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    InputMethodUtil.hideSoftInput(getActivity());
                }
                return false;
            }
        });

        swipeRefreshLayout.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Hides the hint only when scrolling stops with the last item visible. With 10
                // items, a last visible position of 9 equals 10 - 1, so the hint goes away.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int lastPosition = layoutManager.findLastVisibleItemPosition();
                    if (lastPosition == recyclerView.getLayoutManager().getItemCount() - 1) {
                        massage_more.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            }
        });

        // Keyboard changes arrive in onSoftKeyBoardChange.
        CommonUtil.observeSoftKeyboard(getActivity(), this);
    }

    /**
     * The panel is hidden if the user id is empty, the follow flag is "1", or the user has
     * collapsed it (isExpand false). Otherwise every field is filled in again on each call. A
     * follow flag of "0" shows an unselected 关注 button, and any other value shows a selected 已关注
     * button.
     */
    public void setData(VideoDataSM dataBean) {
        videoDataSM = dataBean;
        if ("".equals(dataBean.user_id) || "1".equals(dataBean.followFlag) || !isExpand) {
            infoll.setVisibility(View.GONE);
        } else {
            infoll.setVisibility(View.VISIBLE);
            ImageLoaderFactory.displayCircleImage(getActivity(), dataBean.user_img, item_img);
            item_name.setText(dataBean.user_nickName);
            if ("1".equals(dataBean.user_type)) {
                item_tv1.setText("教练");
            } else {
                item_tv1.setText("球友");
            }
            item_atention.setVisibility("".equals(dataBean.user_id) ? View.GONE : View.VISIBLE);
            item_atention.setSelected(!"0".equals(dataBean.followFlag));
            if ("0".equals(dataBean.followFlag)) {
                item_tv3.setText("关注");
            } else {
                item_tv3.setText("已关注");
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Hides the keyboard and goes ahead only if the login check passes. A trimmed empty
            // input shows a toast. The field is cleared before the request is built, so the typed
            // text is gone even if sending stops for lack of network.
            case R.id.sumbitTV:
                InputMethodUtil.hideInputMethod(v);
                if (MyApplication.getInstance().isLoad(getActivity(), true)) {
                    String content = contentET.getText().toString().trim();
                    if (TextUtils.isEmpty(content)) {
                        UI.showIToast(getActivity(), "输入内容不能为空");
                        return;
                    }
                    contentET.setText("");
                    addChat(content);
                }
                break;
            // Passes "1" when followFlag is "0" and "3" otherwise. The button state changes only
            // when setData is called again.
            case R.id.item_atention://关注
                if (videoDataSM == null) {
                    return;
                }
                if (!MyApplication.getInstance().isLoad(getActivity(), true)) {
                    return;
                }
                if ("0".equals(videoDataSM.followFlag)) {
                    ((VideoActivity2) getActivity()).attention("1");
                } else {
                    ((VideoActivity2) getActivity()).attention("3");
                }
                break;
            // Setting isExpand to false keeps the panel hidden on later setData calls for the rest
            // of this fragment's life.
            case R.id.info_suoIV:
                isExpand = false;
                infoll.setVisibility(View.GONE);
                break;
            case R.id.massage_more:
                swipeRefreshLayout.getRecyclerView().smoothScrollToPosition(mAdapter.getItemCount());
                break;
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // After our own message is accepted, the list scrolls to the end.
                case 2005:
                    swipeRefreshLayout.getRecyclerView().smoothScrollToPosition(mAdapter.getItemCount());
                    break;
                // The chat title is updated with the pushed people count, then the message is
                // appended. If the last visible position is more than one row above the new end,
                // the hint is shown instead of scrolling. With 20 items, position 15 < 18 shows
                // the hint, while position 18 scrolls.
                case 2006:
                    if (msg.obj != null) {
                        PacketContent _packet = (PacketContent) msg.obj;
                        ChatSM chatSM = parsePacketContent(_packet);
                        ((VideoActivity2) getActivity()).setChatTitle(String.format(Locale.CHINA, "聊天(%s)", chatSM.peopleCount));
                        mAdapter.addData(chatSM);
                        int lastp = layoutManager.findLastVisibleItemPosition();
                        if (lastp < mAdapter.getItemCount() - 2) {
                            massage_more.setVisibility(View.VISIBLE);
                        } else {
                            swipeRefreshLayout.getRecyclerView().smoothScrollToPosition(mAdapter.getItemCount());
                        }
                    }
                    break;
                // obj holds the server's errmsg, set when a 2004 reply fails.
                case -2004:
                    if (msg.obj != null) {
                        UI.showIToast(getActivity(), msg.obj.toString());
                    }
                    break;
            }
        }
    };

    // 添加房间
    private void addRoom(String type) {
        // Without a connection a dialog is shown and nothing is sent, so a join or leave is
        // skipped rather than queued.
        if (!NetWorkUtils.isConnected(getActivity())) {
            UI.showPointDialog(getActivity(), "无网络连接");
            return;
        }
        // The body is {"P":{type, fieldId, account, deviceId}}, with the device id taken as an MD5
        // from Utils.
        Map<String, Object> map = new HashMap<String, Object>();
        Map<String, Object> pMap = new HashMap<String, Object>();
        pMap.put("type", type);
        pMap.put("fieldId", fieldId);
        pMap.put("account", MyApplication.getInstance().getUserBean().login_name);
        pMap.put("deviceId", Utils.getDeviceIdMd5(getActivity()));//设备ID
        map.put("P", pMap);
        String jsonString = JSON.toJSONString(map);
        // Registers this fragment as the response listener before sending, so the reply comes back
        // to onResponseSuccess. The text argument is empty because a room request carries no
        // message.
        RequestUtil2.getInstance().setResponseListener(this).publicWeakRequest(getActivity(), "1", "2004",
                jsonString, "", null, null, "0");
    }

    // 添加聊天消息
    private void addChat(String content) {
        if (!NetWorkUtils.isConnected(getActivity())) {
            UI.showPointDialog(getActivity(), "无网络连接");
            return;
        }
        // P carries the sender display data and fieldId. U carries the sender login as F and an
        // empty T. The message text travels in a separate argument, not inside the JSON.
        Map<String, Object> map = new HashMap<String, Object>();
        Map<String, Object> pMap = new HashMap<String, Object>();
        Map<String, Object> uMap = new HashMap<String, Object>();
        pMap.put("nickname", MyApplication.getInstance().getUserBean().nickname);
        pMap.put("sendTime", Utils.getNowDate("yyyy-MM-dd HH:mm:ss"));
        pMap.put("mHeadUrl", MyApplication.getInstance().getUserBean().mHeadUrl);
        pMap.put("fieldId", fieldId);
        uMap.put("F", MyApplication.getInstance().getUserBean().login_name);
        uMap.put("T", "");
        map.put("P", pMap);
        map.put("U", uMap);
        String jsonString = JSON.toJSONString(map);
        RequestUtil2.getInstance().setResponseListener(this).publicWeakRequest(getActivity(), "1", "2005",
                jsonString, content, null, null, "1");
    }

    /**
     * Does nothing once the activity is gone or finishing. Otherwise the raw reply goes to the
     * activity first, and then only bigType 1 packets are dispatched by their type string.
     */
    @Override
    public void onResponseSuccess(IoSession session, String obj) {
        FragmentActivity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            ((VideoActivity2) activity).onResponseSuccess(session, obj);
            try {
                if (!TextUtils.isEmpty(obj)) {
                    PacketContent _packet = PacketsUtils.parsePacket(obj);
                    if (_packet == null) return;
                    if (Integer.valueOf(_packet.getBigType()) == 1) {
                        if (_packet.getType().equals("2005")) {//追加聊天
                            // The answer code is parsed as an int before it is compared with "0",
                            // so "00" also counts as success. A non-numeric code throws and is
                            // caught below.
                            if (String.valueOf(Integer.parseInt(_packet.getAnswerCode())).equals("0")) {
                                mHandler.sendEmptyMessage(2005);
                            } else {
                                mHandler.sendEmptyMessage(-2005);
                            }
                        } else if (_packet.getType().equals("2004")) {//进出房间
                            if (String.valueOf(Integer.parseInt(_packet.getAnswerCode())).equals("0")) {
                                mHandler.sendEmptyMessage(2004);
                            } else {
                                // A failed 2004 reply carries its message under "errmsg" in the R
                                // object, and it goes to the Handler for a toast.
                                JSONObject jsonObject = _packet.getRjsonObject();
                                Message msg = Message.obtain();
                                msg.what = -2004;
                                msg.obj = jsonObject.getString("errmsg");
                                mHandler.sendMessage(msg);
                            }
                        } else if (_packet.getType().equals("2006")) {//服务器推消息
                            // Pushed messages are delivered only with a zero answer code; others
                            // are dropped silently.
                            if (String.valueOf(Integer.parseInt(_packet.getAnswerCode())).equals("0")) {
                                Message msg = Message.obtain();
                                msg.what = 2006;
                                msg.obj = _packet;
                                mHandler.sendMessage(msg);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception here, whether from parsing, number conversion or a missing object,
                // is printed and that reply is dropped.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResponseFail(String message) {

    }

    @Override
    public void onAfter() {

    }

    /**
     * When the keyboard closes, the same hint-or-scroll rule as for pushed messages is applied, so
     * a reader scrolled up keeps their place.
     */
    @Override
    public void onSoftKeyBoardChange(int softKeybardHeight, boolean visible) {
        if (!visible) {
            int lastp = layoutManager.findLastVisibleItemPosition();
            if (lastp < mAdapter.getItemCount() - 2) {
                massage_more.setVisibility(View.VISIBLE);
            } else {
                swipeRefreshLayout.getRecyclerView().smoothScrollToPosition(mAdapter.getItemCount());
            }
        }
    }

    /**
     * Returns null when the packet, its P object or its U object is missing. Otherwise the sender
     * comes from U.F, the text from the packet's text data, and the display fields, liveType and
     * people count from P.
     */
    private ChatSM parsePacketContent(PacketContent _packet) {
        ChatSM chatSM = null;
        if (_packet != null) {
            JSONObject pJsonObject = _packet.getPjsonObject();
            JSONObject uJsonObject = _packet.getUjsonObject();
            if (pJsonObject != null && uJsonObject != null) {
                String fromUser = uJsonObject.getString("F");
                String msgValue = _packet.getTextData();// 消息内容
                String nickname = pJsonObject.getString("nickname");
                String sendtime = pJsonObject.getString("sendTime");
                String headurl = pJsonObject.getString("mHeadUrl");
                String type = pJsonObject.getString("liveType");
                String peopleCount = pJsonObject.getString("peopleCount");
                chatSM = new ChatSM();
                chatSM.mHeadUrl = headurl;
                chatSM.name = nickname;
                chatSM.fromID = fromUser;
                chatSM.content = msgValue;
                chatSM.sendTime = sendtime;
                chatSM.type = type;
                chatSM.peopleCount = peopleCount;
            }
        }
        return chatSM;
    }

    /**
     * Sends the leave request with type "1" for the same fieldId as the join.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        addRoom("1");
    }

}
