/*
 * Shows a single ground on a 2D AMap. The intent supplies latitude, longitude, name and address as
 * strings; the coordinates are parsed and one marker is placed there, with the camera centred on
 * it. The marker icon is a half-transparent bitmap drawn from the ui_map layout showing the
 * address. The activity itself is the map's marker-click listener, info-window-click listener and
 * info-window adapter. It forwards the lifecycle calls to the MapView.
 */
package com.ixtaro.tennis.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.ixtaro.tennis.R;
import com.ixtaro.tennis.controls.listener.TitleBarListener;
import com.ixtaro.tennis.view.TitleBarView;

public class GroundPositionActivity extends BaseActivity
		implements AMap.OnMarkerClickListener, AMap.OnInfoWindowClickListener, AMap.InfoWindowAdapter {
	private MapView mapView;
	private AMap aMap;
	private double latitude;
	private double longitude;
	private String gAddress;
	private String groundName;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ground_position);
		initTitleBar();
		mapView = (MapView) findViewById(R.id.mapView);
		// The MapView needs onCreate forwarded before initAMap reads its map; onResume, onPause
		// and onDestroy below forward the rest of the lifecycle.
		mapView.onCreate(savedInstanceState);
		initAMap();
		aMap.setMapType(AMap.MAP_TYPE_NORMAL);
		Intent intent = getIntent();
		String lal = intent.getStringExtra("latitude");
		String lol = intent.getStringExtra("longitude");
		groundName = intent.getStringExtra("groundName");
		gAddress = intent.getStringExtra("gAddress");
		titleBar.setTitle(groundName);
		// The caller must pass both coordinates as decimal strings; parseDouble throws on null or
		// non-numeric text.
		latitude = Double.parseDouble(lal);
		longitude=  Double.parseDouble(lol);
		System.out.println("----latitude----"+latitude);
		addMarkerToMap();
	}
	/**
	 * 初始化AMap对象
	 */
	private void initAMap() {
		// The null check makes the setup run once; clear drops any overlays already on the map.
		if (aMap == null) {
			aMap = mapView.getMap();
			aMap.clear();
			setUpMap();
		}
	}

	/**
	 * 设置amap属性
	 */
	private void setUpMap() {
		aMap.setOnMarkerClickListener(this);
		aMap.setOnInfoWindowClickListener(this);
		aMap.setInfoWindowAdapter(this);
	}
	/**
	 * 添加图标
	 */
	private void addMarkerToMap(){
		LatLng latlng1 = new LatLng(latitude, longitude);

		View v = View.inflate(this, R.layout.ui_map,null);
		TextView tv_address = (TextView) v.findViewById(R.id.tv_address);
		tv_address.setText(gAddress);
		// Makes the rendered marker icon half transparent.
		v.setAlpha(0.5f); //设置透明度
		/* MarkerOptions
		 * position 图标位置
		 * icon 图标图片
		 * anchor 定位点
		 * draggable 设置图片是否可以拖动
		 * */
		Marker marker = aMap.addMarker(new MarkerOptions().
				position(latlng1)
				.icon(BitmapDescriptorFactory.fromBitmap(convertViewToBitmap(v)))
				.anchor(0.5f, 0.5f)
				.draggable(true));
		//展示图标信息
		marker.showInfoWindow();
		// Arguments are target, zoom 13, tilt 0 and bearing 0.
		CameraPosition cameraPosition = new CameraPosition(latlng1, 13, 0, 0);//设置当前地图摄像头位置
		//移动到定位的摄像头位置上
		aMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
		aMap.invalidate();// 刷新地图
	}

	private void initTitleBar() {
		titleBar = (TitleBarView) findViewById(R.id.titleBar);
		titleBar.setTitle("场地位置");
		titleBar.setLeftText("返回");
		titleBar.setRightVisibility(View.GONE);
		titleBar.setListener(new TitleBarListener() {
			@Override
			public void right() {

			}

			@Override
			public void left() {
				finish();
			}

			@Override
			public void center(boolean isShow) {
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// Each tap on the marker toggles its info window between shown and hidden.
		if (!marker.isInfoWindowShown()) {
			marker.showInfoWindow();
		} else {
			marker.hideInfoWindow();
		}
		return false;
	}
	@Override
	public View getInfoContents(Marker marker) {
		return null;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		return null;
	}

	@Override
	public void onInfoWindowClick(Marker marker) {

	}
	/**
	 * 把视图转换为图片
	 */
	public static Bitmap convertViewToBitmap(View view) {
		view.measure(
				View.MeasureSpec.makeMeasureSpec(0,
						View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0,
						View.MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		view.buildDrawingCache();
		Bitmap bitmap = view.getDrawingCache();

		return bitmap;
	}
}
