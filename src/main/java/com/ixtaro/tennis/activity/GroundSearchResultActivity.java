/*
 * Shows the results of a venue search either as a paged list or as markers on an AMap map.
 * onCreate first copies the search criteria from the launching Intent into pMap, then centers the
 * map on the passed coordinates, then requests the current page. A bottom refresh in the list
 * bumps pageNum and searches again. onResponseSuccess turns each reply into a message for
 * mHandler: 3203 carries the data array, and -3203 marks a failure. The handler appends to the
 * shared grounds list, updates the adapter and redraws every marker from that same list, while
 * failure codes roll pageNum back.
 */
package com.ixtaro.tennis.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.ixtaro.tennis.R;
import com.ixtaro.tennis.adapter.FindGAdapter;
import com.ixtaro.tennis.controls.dialog.UI;
import com.ixtaro.tennis.controls.listener.TitleBarListener;
import com.ixtaro.tennis.tm.Ground;
import com.ixtaro.tennis.view.TitleBarView;
import com.garrotor.api.controls.IListView;
import com.garrotor.api.listener.OnIListViewRefreshListener;
import com.garrotor.api.parket.PacketContent;
import com.garrotor.api.parket.PacketsUtils;
import com.garrotor.api.utils.NetWorkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.mina.core.session.IoSession;

/**
 * 场馆搜索结果
 */
public class GroundSearchResultActivity extends BaseActivity implements LocationSource,
        AMap.OnMarkerClickListener, AMap.OnInfoWindowClickListener, AMap.InfoWindowAdapter {

    /**
     * Accumulates the grounds of every page received; nothing here clears it. List rows and map
     * markers are both built from it.
     */
    private ArrayList<Ground> grounds = new ArrayList<>();
    private FindGAdapter adapter;
    /**
     * Starts false, so the list is visible first and the title bar offers the map.
     */
    private boolean type;//搜索类型（false:列表 true:地图 ）

    private MapView mapView;
    private AMap aMap;
    private OnLocationChangedListener mListener;
    /**
     * These default to 0 when the Intent lacks them, and setUpMap centers the camera on them.
     */
    private double centerLatitude;
    private double centerLongitude;
    private BitmapDescriptor markerDescriptor;

    /**
     * Overwritten from the search Bundle in initListView. The handler treats 1 as the first page,
     * which builds a new adapter; higher pages are appended.
     */
    private int pageNum = 1;
    private IListView searchResultListView;
    /**
     * Request parameters reused by every search; only "pageNum" is rewritten per request.
     */
    private Map<String, Object> pMap = new HashMap<>();
    private int oldNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ground_search_result);
        initTitleBar();
        initListView();

        mapView = (MapView) findViewById(R.id.mapView);
        // The MapView must receive onCreate with the saved state before getMap is used, as the SDK
        // requires its lifecycle to be forwarded.
        mapView.onCreate(savedInstanceState);

        // Must follow initListView, because setUpMap centers the camera on the coordinates read
        // there from the Intent.
        initAMap();
        aMap.setMapType(AMap.MAP_TYPE_NORMAL);

        // Fetches the page taken from the Bundle as soon as the screen opens.
        search();
    }

    /**
     * 初始化高德地图
     */
    private void initAMap() {
        // One descriptor is shared by all markers added later.
        markerDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.map_location_icon);
        // The listeners and camera are set only the first time a map is obtained.
        if (aMap == null) {
            aMap = mapView.getMap();
            aMap.clear();
            setUpMap();
        }
    }

    private void initListView() {
        Intent intent = getIntent();
        centerLatitude = intent.getDoubleExtra("centerLatitude", 0);
        centerLongitude = intent.getDoubleExtra("centerLongitude", 0);

        // The Intent must carry this Bundle; without it getBundleExtra gives null and the
        // following reads throw.
        Bundle searchBundle = intent.getBundleExtra("searchText");
        // Bundle.getInt yields 0 for a missing key, so "pageSize", "paixu" and "findType" also
        // become 0 when absent.
        pageNum = searchBundle.getInt("pageNum");
        pMap.put("findType", searchBundle.getInt("findType"));
        pMap.put("username", searchBundle.getString("username"));
        pMap.put("city", searchBundle.getString("city"));
        pMap.put("keyword", searchBundle.getString("keyword"));
        pMap.put("pageSize", searchBundle.getInt("pageSize"));
        pMap.put("paixu", searchBundle.getInt("paixu"));
        pMap.put("county", searchBundle.getString("county"));
        pMap.put("isReserve", searchBundle.getString("isReserve"));
        pMap.put("cheapflag", searchBundle.getString("cheapflag"));
        pMap.put("date", searchBundle.getString("date"));

        // The empty-string defaults let a missing key and an empty value be treated alike.
        String starttimepoint = searchBundle.getString("starttimepoint","");
        String endtimepoint = searchBundle.getString("endtimepoint","");
        // Both time points are sent together when either one is non-empty; a missing one goes in
        // as null.
        if(!"".equals(starttimepoint)||!"".equals(endtimepoint)){
            pMap.put("starttimepoint", searchBundle.getString("starttimepoint"));
            pMap.put("endtimepoint", searchBundle.getString("endtimepoint"));
        }

        pMap.put("otherService", searchBundle.getStringArrayList("otherService"));

        searchResultListView = (IListView) findViewById(R.id.searchResultListView);
        searchResultListView.setBottomRefresh(true);
        searchResultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions are shifted down by one, so the row at position 1 opens
                // grounds.get(0).
                Ground tempGround = grounds.get(position - 1);
                Intent intent = new Intent(GroundSearchResultActivity.this, GroundDetailActivity2.class);
                intent.putExtra("gID", tempGround.getId());
                startActivity(intent);
            }
        });
        searchResultListView.setOnIListViewRefreshListener(new OnIListViewRefreshListener() {
            @Override
            public void onTopRefresh() {

            }

            @Override
            public void onBottomRefresh() {
                // Incremented before search(), which copies it into pMap. It is rolled back if the
                // request fails.
                pageNum++;
                search();
            }
        });
    }

    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        titleBar = (TitleBarView) findViewById(R.id.titleBar);
        titleBar.setTitle("搜索结果");
        titleBar.setLeftText("返回");
        titleBar.setRightText("地图模式");

        titleBar.setListener(new TitleBarListener() {
            @Override
            public void right() {
                // Only visibility changes; both views keep showing the same grounds, so nothing is
                // reloaded.
                type = !type;
                if (type) {
                    titleBar.setRightText("列表模式");
                    mapView.setVisibility(View.VISIBLE);
                    searchResultListView.setVisibility(View.GONE);
                } else {
                    titleBar.setRightText("地图模式");
                    mapView.setVisibility(View.GONE);
                    searchResultListView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void left() {
                finish();
            }

            @Override
            public void center(boolean isTitle) {

            }
        });
    }

    private void setUpMap() {
        aMap.setOnMarkerClickListener(this);
        aMap.setOnInfoWindowClickListener(this);
        aMap.setInfoWindowAdapter(this);

        // Zoom level 12, with no tilt and no rotation.
        CameraPosition nowPosition = new CameraPosition(new LatLng(centerLatitude, centerLongitude), 12, 0, 0);
        aMap.moveCamera(CameraUpdateFactory.newCameraPosition(nowPosition));
    }

    /**
     * Empty: the map receives no location updates from this source.
     */
    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
    }

    @Override
    public void deactivate() {
    }

    /**
     * 添加一个标记物到地图上
     */
    private void addMarkerToMap(String gName, String gAddress, double latitude, double longitude) {
        // The marker's title and snippet supply the name and address that the default info window
        // shows.
        MarkerOptions newMarkerOptions = new MarkerOptions()
                .position(new LatLng(latitude, longitude))
                .title(gName)
                .snippet(gAddress)
                .icon(markerDescriptor)
                .draggable(true);

        aMap.addMarker(newMarkerOptions);

        // Redraws the map after each marker is added.
        aMap.invalidate();
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Returning null here and from getInfoContents leaves the SDK's default info window in
        // use.
        return null;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Toggles the window. Returning true skips the SDK's default click handling.
        if (!marker.isInfoWindowShown()) {
            marker.showInfoWindow();
        } else {
            marker.hideInfoWindow();
        }
        return true;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    /**
     * 搜索
     */
    private void search() {
        // When there is no connection, nothing is sent and no message reaches the handler.
        if (NetWorkUtils.isConnected(this)) {
            Map<String, Object> map = new HashMap<>();
            // Copies the current page at send time, so the request always matches pageNum.
            pMap.put("pageNum", pageNum);
            // The body is nested under "P", for example {"P":{"keyword":...,"pageNum":2,...}}.
            map.put("P", pMap);
            String jsonString = JSON.toJSONString(map);
            // "3203" is the packet type that onResponseSuccess checks for.
            publicRequest(this, "0", "3203", jsonString, "", null, null, "0", mHandler);
        }
    }

    @Override
    public void onResponseSuccess(IoSession session, String obj) {
        super.onResponseSuccess(session, obj);
        isContinue = false;
        try {
            // Replies are dropped while isChaoshi is set.
            if (!isChaoshi) {
                if (!TextUtils.isEmpty(obj)) {
                    PacketContent _packet = PacketsUtils.parsePacket(obj);
                    if (_packet != null) {
                        // Only a reply of type "3203" whose session id equals tempPackId is
                        // handled, so replies to other requests are ignored.
                        if (_packet.getType().equals("3203")) {
                            if (_packet.getSessionId().equals(tempPackId)) {
                                // Parsing turns a code such as "00" into "0". A non-numeric code
                                // throws and is caught below. A non-zero code posts the failure message.
                                String answerCode = String.valueOf(Integer.parseInt(_packet
                                        .getAnswerCode()));
                                System.out.println("------_packet.answerCode------"
                                        + answerCode);
                                if (answerCode.equals("0")) {
                                    JSONObject jsonObject = _packet.getRjsonObject();
                                    String findResult = jsonObject.getString("findResult");
                                    String findTypeResult = jsonObject.getString("findType");
                                    // Both fields must be "0" to count as a result. If either key
                                    // is missing, equals is called on null and the exception below
                                    // posts -3203.
                                    if (findResult.equals("0") && findTypeResult.equals("0")) {
                                        JSONArray jsonArrayItems = jsonObject.getJSONArray("dataList");
                                        Message message = Message.obtain(
                                                mHandler, 3203, jsonArrayItems);
                                        message.sendToTarget();
                                    } else {
                                        Message message = Message.obtain(mHandler, -3203);
                                        message.sendToTarget();
                                    }
                                } else {
                                    Message message = Message.obtain(mHandler, -3203);
                                    message.sendToTarget();
                                }
                            }
                        }

                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Any exception during parsing ends in the same failure message as a non-zero code.
            Message.obtain(mHandler, -3203).sendToTarget();
        }

    }

    @Override
    public void onResponseFail(String obj) {
        super.onResponseFail(obj);
        isContinue = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            // Every message closes the loading dialog first, whatever its outcome.
            if (loadDialog != null && loadDialog.isShowing()) {
                loadDialog.dismiss();
            }
            switch (msg.what) {
                case 3203:
                    JSONArray dataJsonArray = (JSONArray) msg.obj;
                    // An empty array on page 1 shows a toast. On a later page it switches bottom
                    // refresh off, since no further pages follow.
                    int size = dataJsonArray.size();
                    if (size > 0) {
                        for (int i = 0; i < size; i++) {
                            JSONObject jsonObj = dataJsonArray.getJSONObject(i);
                            Ground g = new Ground();
                            g.setId(jsonObj.getString("stadiumId"));
                            g.setName(jsonObj.getString("stadiumName"));
                            g.setImgUrl(jsonObj.getString("headImg"));
                            g.setComment(jsonObj.getString("comment"));
                            g.setAddress(jsonObj.getString("address"));
                            g.setDistance(jsonObj.getString("distance"));
                            g.setDetail(jsonObj.getString("detail"));
                            g.setLatitude(jsonObj.getString("latitude"));
                            g.setLongitude(jsonObj.getString("longitude"));
                            g.setIsReserve(jsonObj.getString("isReserve"));
                            g.setCheap(jsonObj.getString("cheap"));
                            g.setDiscounttype(jsonObj.getString("discounttype"));
                            g.setTitleName(jsonObj.getString("titleName"));
                            g.setTitlePrice(jsonObj.getString("titlePrice"));
                            g.setRecommendType(jsonObj.getString("recommendType"));//推荐类型
                            grounds.add(g);
                        }
                    } else {
                        if (pageNum == 1)
                            UI.showIToast(GroundSearchResultActivity.this, "暂无符合条件的信息");
                    }

                    // Later pages stop the refresh indicator and notify the existing adapter. Page
                    // 1 builds the adapter on grounds and re-enables bottom refresh.
                    if (pageNum > 1) {
                        searchResultListView.stopRefresh();
                        adapter.notifyDataSetChanged();

                        if (size == 0) {
                            searchResultListView.setBottomRefresh(false);
                        }

                    } else {
                        adapter = new FindGAdapter(GroundSearchResultActivity.this, grounds);
                        searchResultListView.setAdapter(adapter);
                        searchResultListView.setBottomRefresh(true);
                    }

                    // Markers are rebuilt from the whole list after clearing the map, not only
                    // from the new page. For example, after page 2 of 10 items each, 20 markers
                    // are drawn.
                    int gSize = grounds.size();
                    Ground ground = null;
                    if (gSize > 0) {
                        aMap.clear();
                        for (int i = 0; i < gSize; i++) {
                            ground = grounds.get(i);
                            // Grounds without coordinates stay in the list but get no marker.
                            if (TextUtils.isEmpty(ground.getLatitude()) || TextUtils.isEmpty(ground.getLongitude())) {
                                continue;
                            }
                            double tempLatitude = Double.valueOf(ground.getLatitude());
                            double tempLongitude = Double.valueOf(ground.getLongitude());
                            addMarkerToMap(ground.getName(), ground.getAddress(), tempLatitude, tempLongitude);
                        }
                    }
                    break;
                case -3203:// 查找失败
                    // Each failure code except -1 undoes the page increment before telling the
                    // user.
                    rollBackPage();
                    UI.showPointDialog(GroundSearchResultActivity.this,
                            "查找失败，请稍后重试");
                    break;
                case -200:
                    rollBackPage();
                    UI.showIToast(GroundSearchResultActivity.this,
                            "无法发送请求到服务器，请稍后重试");
                    break;
                case -201:
                    rollBackPage();
                    UI.showIToast(GroundSearchResultActivity.this,
                            "网络断开，请检查网络设置");
                    break;
                case -202:
                    rollBackPage();
                    UI.showIToast(GroundSearchResultActivity.this,
                            "请求超时");
                    break;
                // A disconnect leaves pageNum unchanged.
                case -1:// 与服务器断开连接
                    UI.showPointDialog(GroundSearchResultActivity.this,
                            "与服务器断开连接");
                    break;
            }
        }
    };

    /**
     * Decrements only above page 1, so the first page is never pushed to 0. For example, a failed
     * page 3 sets pageNum back to 2, and the next bottom refresh asks for 3 again.
     */
    private void rollBackPage() {
        if (pageNum > 1) {
            pageNum--;
            // The refresh indicator is stopped only when a later page was being loaded.
            searchResultListView.stopRefresh();
        }
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onPause() {
        super.onPause();
        // The map's lifecycle is forwarded here and in onResume, onSaveInstanceState and
        // onDestroy, as the MapView requires.
        mapView.onPause();
        deactivate();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }
}
