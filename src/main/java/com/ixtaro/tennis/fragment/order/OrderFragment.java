/*
 * Shows the signed-in user's orders for the status given to newInstance as a paged list with
 * pull-to-refresh and load-more, and handles the per-row actions the adapter reports. addData
 * fetches one page at a time over HTTP GET, keyed by pageNum, which refresh resets to 1 and
 * load-more increments, and which is rolled back when a later page fails. Confirming a deal goes
 * out through RequestUtil2, whose reply arrives in onResponseSuccess and is posted as a Message to
 * mHandler, which dismisses the loading dialog and shows the result. The host activity must be
 * MyOrder2Activity, because the code casts to it to read the order type and to reach its
 * loadDialog.
 */
package com.ixtaro.tennis.fragment.order;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.callback.StringCallback;
import com.ixtaro.tennis.AppContext;
import com.ixtaro.tennis.MyApplication;
import com.ixtaro.tennis.R;
import com.ixtaro.tennis.activity.GroundDetailActivity2;
import com.ixtaro.tennis.activity.MyOrder2Activity;
import com.ixtaro.tennis.activity.PublicPay2Activity;
import com.ixtaro.tennis.activity.ToCommentActivity2;
import com.ixtaro.tennis.adapter.OrderAdapter;
import com.ixtaro.tennis.client2.RequestUtil2;
import com.ixtaro.tennis.controls.dialog.UI;
import com.ixtaro.tennis.fragment.BaseFragment;
import com.ixtaro.tennis.httpnet.HttpUtils;
import com.ixtaro.tennis.listener.OnOrderItemClickListener;
import com.ixtaro.tennis.sm.OrderSM;
import com.ixtaro.tennis.utils.CommonUtil;
import com.ixtaro.tennis.utils.JSONUtil;
import com.ixtaro.tennis.vp.DensityUtil;
import com.ixtaro.tennis.vp.RecycleViewDivider;
import com.ixtaro.tennis.vp.SwipeRecyclerView;
import com.garrotor.api.listener.OperateDialogListener;
import com.garrotor.api.listener.Response2Listener;
import com.garrotor.api.parket.PacketContent;
import com.garrotor.api.parket.PacketsUtils;
import com.garrotor.api.utils.NetWorkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.apache.mina.core.session.IoSession;

public class OrderFragment extends BaseFragment implements View.OnClickListener,OnOrderItemClickListener<OrderSM>,Response2Listener {

    // Handler message codes for the deal confirmation result
    private static final int MSG_SCORE_SURE_DEAL_SUCCESS = 205386;
    private static final int MSG_SCORE_SURE_NOT_RIGHT = 205387;
    private static final int MSG_SCORE_SURE_NOT_MINE = 205388;
    private static final int MSG_SCORE_SURE_DEAL_FAIL = 205389;

    private View rootView;
    private SwipeRecyclerView swipeRefreshLayout;
    private OrderAdapter mAdapter;
    /**
     * Payment status taken from the arguments and sent unchanged as the payflag field of every
     * page request.
     */
    private String status;
    private ArrayList<OrderSM> mBeans;
    /**
     * One-based page index of the most recent list request; page 1 replaces the list and higher
     * pages append to it.
     */
    private int pageNum = 1;
    /**
     * Last type accepted by setOrderType, used only to skip redundant reloads; addData reads the
     * type from the host activity instead.
     */
    private String orderType ="0";
    /**
     * Set by setRefresh so the next setOrderType call reloads even when the type has not changed.
     */
    private boolean isRefresh = false;

    /**
     * Status is stored in the fragment arguments so init can read it back, including after the
     * system recreates the fragment.
     */
    public static OrderFragment newInstance(String status) {
        OrderFragment fragmentCommon = new OrderFragment();
        Bundle bundle = new Bundle();
        bundle.putString("status", status);
        fragmentCommon.setArguments(bundle);
        return fragmentCommon;
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_order, container, false);
        return rootView;
    }

    @Override
    protected void initData() {
        // findView must run first because init configures swipeRefreshLayout, which findView
        // assigns.
        findView();
        init();
    }

    private void findView() {
        swipeRefreshLayout = (SwipeRecyclerView) rootView.findViewById(R.id.swipeRefreshLayout2);
        swipeRefreshLayout.getRecyclerView().setClipToPadding(false);
        // An 8dp top padding with clipping off spaces the first row from the top edge while still
        // letting rows scroll through the padded area.
        swipeRefreshLayout.getRecyclerView().setPadding(0, DensityUtil.dip2px(getActivity(),8f), 0, 0);

    }

    private void init() {
        // Assumes the fragment was built through newInstance; without arguments this line throws.
        status = getArguments().getString("status");
        mBeans = new ArrayList<>();
        View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_emptyview, null);
        swipeRefreshLayout.getRecyclerView().setLayoutManager(new LinearLayoutManager(getActivity()));
        swipeRefreshLayout.setEmptyView(emptyView);
        swipeRefreshLayout.getRecyclerView().addItemDecoration(new RecycleViewDivider(
                getActivity(), 0, DensityUtil.dip2px(getActivity(), 8f), ContextCompat.getColor(getActivity(), R.color.text_gray4)));
        mAdapter = new OrderAdapter(getActivity(),mBeans,this);
        swipeRefreshLayout.setAdapter(mAdapter);
        swipeRefreshLayout.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                // Refresh waits 500 ms and load-more waits 100 ms before requesting; both run on
                // the main thread, so pageNum is only changed there.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pageNum = 1;
                        addData();
                    }
                }, 500);
            }

            @Override
            public void onLoadMore() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pageNum++;
                        addData();
                    }
                }, 100);
            }
        });
        // Shows the refresh indicator as soon as the list is set up.
        swipeRefreshLayout.setRefreshing(true);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){

        }
    }

    @Override
    public void onItemClick(int clickType, int currentP, OrderSM orderSM) {
        switch (clickType){
            case 0:
                Intent intent1 = new Intent(getActivity(), PublicPay2Activity.class);
                intent1.putExtra("orderType", orderSM.orderType);
                intent1.putExtra("orderId", orderSM.orderId);
                intent1.putExtra("orderUID", orderSM.orderUId);
                startActivity(intent1);
                break;
            case 1:
                // The order type is mapped to the deal type sent to the server: "9" gives "0", "2"
                // gives "1", "3" gives "2", "4" gives "3"; any other type does nothing.
                if ("9".equals(orderSM.orderType)){
                    toSureDealOrder(orderSM.orderId, orderSM.orderUId,"0");
                    return;
                }
                if ("2".equals(orderSM.orderType)){
                    toSureDealOrder(orderSM.orderId, orderSM.orderUId,"1");
                    return;
                }
                if ("3".equals(orderSM.orderType)){
                    toSureDealOrder(orderSM.orderId, orderSM.orderUId,"2");
                    return;
                }
                if ("4".equals(orderSM.orderType)){
                    toSureDealOrder(orderSM.orderId, orderSM.orderUId,"3");
                }
                break;
            case 2:
                // Types "9" and "2" pass the parent name as the comment object, type "1" passes
                // the content name, and other types open nothing.
                if ("9".equals(orderSM.orderType) || "2".equals(orderSM.orderType)){
                    Intent intent = new Intent(getActivity(), ToCommentActivity2.class);
                    intent.putExtra("object", orderSM.orderParentName);
                    intent.putExtra("orderId", orderSM.orderId);
                    intent.putExtra("orderType", orderSM.orderType);
                    startActivity(intent);
                    return;
                }
                if ("1".equals(orderSM.orderType)){
                    Intent intent2 = new Intent(getActivity(), ToCommentActivity2.class);
                    intent2.putExtra("object", orderSM.orderContentName);
                    intent2.putExtra("orderId", orderSM.orderId);
                    intent2.putExtra("orderType", orderSM.orderType);
                    startActivity(intent2);
                }
                break;
            case 3:
                Intent intent = new Intent(getActivity(), GroundDetailActivity2.class);
                intent.putExtra("gID", orderSM.orderParentId);
                startActivity(intent);
                break;
            case 4:
                sureOrder(orderSM.orderId, orderSM.orderType,"1");
                break;
        }
    }


    /**
     * Reloads only when the type changes or a refresh was requested. For example, with "0" stored,
     * setOrderType("0") does nothing, setOrderType("1") stores "1" and reloads, and after
     * setRefresh() even setOrderType("0") reloads once. Before the views exist, the type is stored
     * without reloading.
     */
    public void setOrderType(String orderType){
        if (!this.orderType.equals(orderType)||isRefresh) {
            isRefresh = false;
            this.orderType = orderType;
            if (null != swipeRefreshLayout) {
                swipeRefreshLayout.setRefreshing(true);
            }
        }
    }

    public void setRefresh(){
        isRefresh = true;
    }


    private void addData() {
        // Skips the request if the fragment is detached or its activity is closing, because the
        // body below needs the activity for the cast and the callbacks.
        if (getActivity() ==null || getActivity().isFinishing()){
            return;
        }
        JSONObject dataObject = new JSONObject();
        dataObject.put("account", MyApplication.getInstance().getUserBean().login_name);
        dataObject.put("pageNum", pageNum+"");
        // The filter comes from the host activity rather than from this fragment's orderType
        // field.
        dataObject.put("orderType",((MyOrder2Activity)getActivity()).getOrderType());
        dataObject.put("payflag", status);
        dataObject.put("appFlag", "0");

        Map<String, String> params = new HashMap<String, String>();
        params.put("datas", dataObject.toJSONString());
        // The signature is computed over exactly the same JSON text that is sent as datas,
        // together with the method name.
        params.put("sign", CommonUtil.sign(dataObject.toJSONString(), "VU10021"));
        params.put("method", "VU10021");
        HttpUtils.requestGetForOkGo(getActivity(),this, AppContext.BASEURL, params, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    JSONObject result = JSON.parseObject(s);
                    String code = result.getString("result_code");
                    if ("0".equals(code)) {
                        ArrayList<OrderSM> dataBean = JSONUtil.parseArray(result.getString("result_data"), OrderSM.class);
                        // The first page replaces the adapter data and scrolls back to the top;
                        // later pages are appended below the existing rows.
                        if (pageNum == 1) {
                            mAdapter.setData(dataBean);
                            swipeRefreshLayout.getRecyclerView().scrollToPosition(0);
                        } else {
                            mAdapter.addData(dataBean);
                        }
                        // Passes the page number and the number of rows received so the list can
                        // decide whether more pages remain.
                        swipeRefreshLayout.loadMoreType(swipeRefreshLayout,pageNum,dataBean.size());

                    } else {
                        // A rejected later page rolls pageNum back so the next load-more asks for
                        // the same page again. For example, if page 3 fails, pageNum becomes 2 and
                        // the next load-more requests 3 again. Page 1 never goes below 1.
                        if (pageNum > 1) {
                            pageNum--;
                        }
                        UI.showIToast(getActivity(), result.getString("result_msg"));
                    }

                } catch (Exception e) {
                    UI.showIToast(getActivity(), "获取数据失败");
                    e.printStackTrace();
                }
            }

            @Override
            public void onAfter(String s, Exception e) {
                super.onAfter(s, e);
                // Runs after success or failure, so the refresh or load-more indicator is always
                // cleared.
                swipeRefreshLayout.complete();
                // On a transport or parse exception the page is rolled back here; a non-zero
                // result code arrives with e null, so it is rolled back only once, in onSuccess.
                if (e != null && pageNum > 1) {
                    pageNum--;
                }
            }
        });
    }


    //确认收货
    private void sureOrder(final String orderId ,final String orderType, final String type) {
        UI.showOperateDialog(getActivity(), "温馨提示", "是否确定收货？",
                "取消", "确定",new OperateDialogListener() {
                    @Override
                    public void operate() {
                        updateOrder(orderId, orderType, type);
                    }
                    @Override
                    public void cancel() {
                    }
                });
    }

    /**
     * Sends the confirmOrder call signed like addData, and shows the host's loading dialog only
     * while an activity is attached.
     */
    private void updateOrder(String orderId, String orderType, String type) {
        JSONObject dataObject = new JSONObject();
        dataObject.put("account", MyApplication.getInstance().getUserBean().login_name);
        dataObject.put("orderId", orderId);
        dataObject.put("type", type);
        dataObject.put("orderType",orderType);

        Map<String, String> params = new HashMap<String, String>();
        params.put("datas", dataObject.toJSONString());
        params.put("sign", CommonUtil.sign(dataObject.toJSONString(), "confirmOrder"));
        params.put("method", "confirmOrder");
        if (getActivity() != null){
            ((MyOrder2Activity)getActivity()).loadDialog.show();
        }
        HttpUtils.requestGetForOkGo(getActivity(),this, AppContext.BASEURL, params, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    JSONObject result = JSON.parseObject(s);
                    String code = result.getString("result_code");
                    // On result code 0 the list reloads so the confirmed order shows its new
                    // state; any other code only shows the server message.
                    if ("0".equals(code)) {
                        UI.showIToast(getActivity(), result.getString("result_msg"));
                        swipeRefreshLayout.setRefreshing(true);

                    } else {
                        UI.showIToast(getActivity(), result.getString("result_msg"));
                    }

                } catch (Exception e) {
                    UI.showIToast(getActivity(), "获取数据失败");
                    e.printStackTrace();
                }
            }

            @Override
            public void onAfter(String s, Exception e) {
                // Dismisses the dialog whatever the outcome, provided the fragment is still
                // attached.
                if (getActivity() !=null) {
                    ((MyOrder2Activity) getActivity()).loadDialog.dismiss();
                }
                super.onAfter(s, e);
            }
        });
    }


    /**
     * 确认交易
     */
    private void toSureDealOrder(final String orderId,  final String orderUID ,final String type) {
        /**
         * 弹出确认交易提示对话框
         */
        UI.showOperateDialog(getActivity(), "温馨提示", "请确认是否交易?", "取消", "确定", true, new OperateDialogListener() {

            @Override
            public void operate() {
                // Checks connectivity before building the request, so an offline user gets a
                // dialog and no loading indicator.
                if (NetWorkUtils.isConnected(getActivity())) {
                    Map<String, Object> map = new HashMap<String, Object>();
                    Map<String, Object> pMap = new HashMap<String, Object>();
                    pMap.put("username", MyApplication.getInstance().getUserBean().login_name);
                    pMap.put("orderId", orderId);
                    pMap.put("orderUID", orderUID);
                    pMap.put("type",type);
                    // The code field is sent empty; the type field carries the value chosen in
                    // onItemClick case 1.
                    pMap.put("code", "");
                    // The parameters are nested under the key "P" before the whole map is
                    // serialized to JSON.
                    map.put("P", pMap);

                    String jsonString = JSON.toJSONString(map);
                    ((MyOrder2Activity)getActivity()).loadDialog.show();
                    // This fragment is registered as the response listener, so the reply reaches
                    // onResponseSuccess, onResponseFail and onAfter on this instance.
                    RequestUtil2.getInstance().setResponseListener(OrderFragment.this).publicWeakRequest(getActivity(),"0", "3224", jsonString, "", null,null,"0");
                } else {
                    UI.showPointDialog(getActivity(), "无网络连接");
                }
            }

            @Override
            public void cancel() {

            }
        });

    }

    /**
     * Created with the fragment on the main thread, so results from the request callbacks are
     * handled on that thread. Every message first closes the host's loading dialog if it is
     * showing, then shows the matching outcome.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message message) {
            if (getActivity() == null) {
                return;
            }
            if (((MyOrder2Activity)getActivity()).loadDialog != null && ((MyOrder2Activity)getActivity()).loadDialog.isShowing()) {
                ((MyOrder2Activity)getActivity()).loadDialog.dismiss();
            }

            switch (message.what) {
                case MSG_SCORE_SURE_DEAL_SUCCESS:
                    UI.showIToast(getActivity(), "订单确认消费成功");
                    // A confirmed deal reloads the list so the order's new state appears.
                    swipeRefreshLayout.setRefreshing(true);
                    break;
                case MSG_SCORE_SURE_NOT_RIGHT:
                    // message.obj holds the server's errormsg, or "" when none was sent; the empty
                    // string selects the built-in text instead.
                    if (!message.obj.toString().isEmpty()) {
                        UI.showIToast(getActivity(), message.obj.toString());
                    } else {
                        UI.showIToast(getActivity(), "确认码不正确");
                    }
                    break;
                case MSG_SCORE_SURE_NOT_MINE:
                    if (!message.obj.toString().isEmpty()) {
                        UI.showIToast(getActivity(), message.obj.toString());
                    } else {
                        UI.showIToast(getActivity(), "该订单不是您的订单");
                    }
                    break;
                case MSG_SCORE_SURE_DEAL_FAIL:
                    if (!message.obj.toString().isEmpty()) {
                        UI.showIToast(getActivity(), message.obj.toString());
                    } else {
                        UI.showIToast(getActivity(), "确认消费失败，请稍后重试");
                    }
                    break;
                // Message 2 is sent by onResponseFail and onAfter and only closes the loading
                // dialog.
                case 2:
                    ((MyOrder2Activity)getActivity()).loadDialog.dismiss();
                    break;
                default:
                    break;
            }
        }
    };


    @Override
    public void onResponseSuccess(IoSession session, String obj) {
        try {
            if (!TextUtils.isEmpty(obj)) {
                PacketContent _packet = PacketsUtils.parsePacket(obj);
                if (_packet != null) {
                    if (_packet.getType().equals("3224")) {
                        if (String.valueOf(Integer.parseInt(_packet.getAnswerCode())).equals("0")) {
                            JSONObject rJsonObject = _packet.getRjsonObject();
                            Message msg = Message.obtain(mHandler);
                            String isSuccess = rJsonObject.getString("isSuccess");
                            // 错误信息
                            msg.obj = TextUtils.isEmpty(rJsonObject.getString("errormsg")) ? "" : rJsonObject.getString("errormsg");
                            // isSuccess "0" means success, "1" and "2" select two specific
                            // rejections, and any other value falls back to the general failure
                            // message.
                            if (isSuccess.equals("0"))
                                msg.what = MSG_SCORE_SURE_DEAL_SUCCESS;
                            else if (isSuccess.equals("1"))
                                msg.what = MSG_SCORE_SURE_NOT_RIGHT;
                            else if (isSuccess.equals("2"))
                                msg.what = MSG_SCORE_SURE_NOT_MINE;
                            else
                                msg.what = MSG_SCORE_SURE_DEAL_FAIL;
                            msg.sendToTarget();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResponseFail(String message) {
        // A failed request posts no result text; the handler only closes the loading dialog.
        mHandler.sendEmptyMessage(2);
    }

    @Override
    public void onAfter() {
        // Posts the same close message once the request finishes, so the dialog closes even when
        // the packet was ignored above.
        mHandler.sendEmptyMessage(2);
    }
}
