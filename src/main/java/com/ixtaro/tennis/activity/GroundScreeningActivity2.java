/*
 * Builds a search-filter screen made of tag grids. onCreate binds the views in initView, then init
 * fills seven GroundTagAdapter lists with fixed tags and picks a default tag in most of them. The
 * first grid chooses one of three types, and its listener hides all seven LinearLayout sections
 * before showing the ones tied to that type. Each adapter keeps its own selected index, and the
 * grid click listeners update it. submit reads the trimmed search text and shows a Toast when it
 * is empty.
 */
package com.ixtaro.tennis.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtaro.tennis.R;
import com.ixtaro.tennis.adapter.GroundTagAdapter;
import com.ixtaro.tennis.cityOut.view.EditTextWithDel;
import com.ixtaro.tennis.sm.GridTagSM;
import com.ixtaro.tennis.view.MyGridView;

import java.util.ArrayList;

public class GroundScreeningActivity2 extends BaseActivity implements OnClickListener{
	/**
	 * Assigned in onCreate before init runs and passed to every GroundTagAdapter as its context,
	 * so init must not be called before it is set.
	 */
	private GroundScreeningActivity2 ctx;
	/**
	 * One adapter per grid; each holds the currently chosen tag index, read with getSelectIndex
	 * and changed with setSelectIndex.
	 */
	private GroundTagAdapter<GridTagSM> leixinAdapter,feiyongAdapter,zuanyeAdapter,nengliAdapter,nianlingAdapter,xinbieAdapter,leibieAdapter;

	private EditTextWithDel et_search;
	private MyGridView grid_leixin,grid_feiyong,grid_zuanye,grid_nengli,grid_nianling,grid_xinbie,grid_leibie;
	private TextView gselectTV1,gselectTV2,gselectTV3;
	/**
	 * Backing tag lists, each built once by its matching init method and handed to that grid's
	 * adapter.
	 */
	private ArrayList<GridTagSM> leixinBeans,feiyongBeans,zuanyeBeans,nengliBeans,nianlingBeans,xinbieBeans,leibieBeans;
	/**
	 * Sections switched by the first grid's listener; ll_xinbie is shown for both position 1 and
	 * position 2, the others for one position only.
	 */
	private LinearLayout ll_gg,ll_feiyong,ll_zuanye,ll_nengli,ll_nianling,ll_xinbie,ll_leibie;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ground_screening2);
		ctx=this;
		// initView must run first because the init methods call setAdapter on the grid fields it
		// assigns; reversing the order would make those calls hit null fields.
		initView();
		init();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.left_IV:
				finish();
				break;
		}
	}
	private void initView() {
		et_search = (EditTextWithDel) findViewById(R.id.et_search);
		grid_leixin = (MyGridView)findViewById(R.id.grid_leixin);
		gselectTV1 = (TextView) findViewById(R.id.gselectTV1);
		gselectTV2= (TextView) findViewById(R.id.gselectTV2);
		gselectTV3 = (TextView) findViewById(R.id.gselectTV3);
		ll_gg=(LinearLayout) findViewById(R.id.ll_gg);
		grid_feiyong = (MyGridView) findViewById(R.id.grid_feiyong);
		ll_feiyong = (LinearLayout) findViewById(R.id.ll_feiyong);
		grid_zuanye = (MyGridView) findViewById(R.id.grid_zuanye);
		ll_zuanye = (LinearLayout) findViewById(R.id.ll_zuanye);
		grid_nengli = (MyGridView) findViewById(R.id.grid_nengli);
		ll_nengli = (LinearLayout) findViewById(R.id.ll_nengli);
		grid_nianling = (MyGridView) findViewById(R.id.grid_nianling);
		ll_nianling = (LinearLayout) findViewById(R.id.ll_nianling);
		grid_xinbie = (MyGridView) findViewById(R.id.grid_xinbie);
		ll_xinbie = (LinearLayout) findViewById(R.id.ll_xinbie);
		grid_leibie = (MyGridView) findViewById(R.id.grid_leibie);
		ll_leibie = (LinearLayout) findViewById(R.id.ll_leibie);
		// These five views all route their clicks to this activity's onClick.
		findViewById(R.id.gselectll1).setOnClickListener(this);
		findViewById(R.id.gselectll2).setOnClickListener(this);
		findViewById(R.id.gselectll3).setOnClickListener(this);
		findViewById(R.id.left_IV).setOnClickListener(this);
		findViewById(R.id.rightTV).setOnClickListener(this);
	}
	private void init() {
		initLeiXin();
		initFeiYong();
		initZuanYe();
		initNengLi();
		initNianLing();
		initXinBie();
		initLeiBie();
	}
	private void initLeiXin() {
		leixinBeans = new ArrayList<>();
		leixinBeans.add(new GridTagSM(0, "球场"));
		leixinBeans.add(new GridTagSM(0, "教练"));
		leixinBeans.add(new GridTagSM(0, "球友"));
		leixinAdapter = new GroundTagAdapter<>(ctx, leixinBeans);
		// The first type starts selected, matching the first branch of the visibility switch
		// below.
		leixinAdapter.setSelectIndex(0);
		grid_leixin.setAdapter(leixinAdapter);
		grid_leixin.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Clicking the type that is already selected returns early, so the sections are
				// not reset for no change.
				if (leixinAdapter.getSelectIndex() != position) {
					leixinAdapter.setSelectIndex(position);
					// show only the filter sections that belong to the chosen type
					ll_gg.setVisibility(View.GONE);
					ll_feiyong.setVisibility(View.GONE);
					ll_zuanye.setVisibility(View.GONE);
					ll_nengli.setVisibility(View.GONE);
					ll_nianling.setVisibility(View.GONE);
					ll_xinbie.setVisibility(View.GONE);
					ll_leibie.setVisibility(View.GONE);
					// Example: tapping the second tag (position 1) leaves ll_feiyong, ll_zuanye
					// and ll_xinbie visible; the else branch covers position 2, the only other
					// index in this three-tag list.
					if (position == 0) {
						ll_gg.setVisibility(View.VISIBLE);
						ll_leibie.setVisibility(View.VISIBLE);
					} else if (position == 1) {
						ll_feiyong.setVisibility(View.VISIBLE);
						ll_zuanye.setVisibility(View.VISIBLE);
						ll_xinbie.setVisibility(View.VISIBLE);
					} else {
						ll_nengli.setVisibility(View.VISIBLE);
						ll_nianling.setVisibility(View.VISIBLE);
						ll_xinbie.setVisibility(View.VISIBLE);
					}
				}
			}
		});
	}
	private void initFeiYong() {
		feiyongBeans = new ArrayList<>();
		feiyongBeans.add(new GridTagSM(1, "不限"));
		feiyongBeans.add(new GridTagSM(1, "100-150元"));
		feiyongBeans.add(new GridTagSM(1, "150-200元"));
		feiyongBeans.add(new GridTagSM(1, "200元以上"));
		feiyongAdapter = new GroundTagAdapter<>(ctx, feiyongBeans);
		feiyongAdapter.setSelectIndex(0);
		grid_feiyong.setAdapter(feiyongAdapter);
		grid_feiyong.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// No equality check here, so tapping the selected tag again keeps it selected;
				// only the ll_leibie grid toggles its selection off.
				feiyongAdapter.setSelectIndex(position);
			}
		});
	}
	private void initZuanYe() {
		zuanyeBeans = new ArrayList<>();
		zuanyeBeans.add(new GridTagSM(1, "认证"));
		zuanyeBeans.add(new GridTagSM(1, "非认证"));
		zuanyeBeans.add(new GridTagSM(1, "不限"));
		zuanyeAdapter = new GroundTagAdapter<>(ctx, zuanyeBeans);
		// Preselects index 2, the last of the three tags, rather than index 0 as in the fee,
		// ability and age grids.
		zuanyeAdapter.setSelectIndex(2);
		grid_zuanye.setAdapter(zuanyeAdapter);
		grid_zuanye.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				zuanyeAdapter.setSelectIndex(position);
			}
		});
	}
	private void initNengLi() {
		nengliBeans = new ArrayList<>();
		nengliBeans.add(new GridTagSM(1, "不限"));
		nengliBeans.add(new GridTagSM(1, "2.5以下"));
		nengliBeans.add(new GridTagSM(1, "2.5~3.5"));
		nengliBeans.add(new GridTagSM(1, "3.5以上"));
		nengliAdapter = new GroundTagAdapter<>(ctx, nengliBeans);
		nengliAdapter.setSelectIndex(0);
		grid_nengli.setAdapter(nengliAdapter);
		grid_nengli.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				nengliAdapter.setSelectIndex(position);
			}
		});
	}
	private void initNianLing() {
		nianlingBeans = new ArrayList<>();
		nianlingBeans.add(new GridTagSM(1, "不限"));
		nianlingBeans.add(new GridTagSM(1, "30岁以下"));
		nianlingBeans.add(new GridTagSM(1, "30~40岁"));
		nianlingBeans.add(new GridTagSM(1, "40岁以上"));
		nianlingAdapter = new GroundTagAdapter<>(ctx, nianlingBeans);
		nianlingAdapter.setSelectIndex(0);
		grid_nianling.setAdapter(nianlingAdapter);
		grid_nianling.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				nianlingAdapter.setSelectIndex(position);
			}
		});
	}
	private void initXinBie() {
		xinbieBeans = new ArrayList<>();
		xinbieBeans.add(new GridTagSM(1, "女性"));
		xinbieBeans.add(new GridTagSM(1, "男性"));
		xinbieBeans.add(new GridTagSM(1, "不限"));
		xinbieAdapter = new GroundTagAdapter<>(ctx, xinbieBeans);
		// Like zuanyeAdapter, the default is the third and last tag, index 2.
		xinbieAdapter.setSelectIndex(2);
		grid_xinbie.setAdapter(xinbieAdapter);
		grid_xinbie.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				xinbieAdapter.setSelectIndex(position);
			}
		});
	}
	private void initLeiBie() {
		leibieBeans = new ArrayList<>();
		leibieBeans.add(new GridTagSM(1, "在线可订"));
		leibieBeans.add(new GridTagSM(1, "洗浴"));
		leibieBeans.add(new GridTagSM(1, "卖品"));
		leibieBeans.add(new GridTagSM(1, "停车"));
		leibieBeans.add(new GridTagSM(1, "优惠"));
		leibieAdapter = new GroundTagAdapter<>(ctx, leibieBeans);
		// Unlike the other grids, no setSelectIndex call is made, so the starting selection is
		// whatever GroundTagAdapter uses by default.
		grid_leibie.setAdapter(leibieAdapter);
		grid_leibie.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// clicking the selected tag again clears the selection
				if (leibieAdapter.getSelectIndex()==position) {
					// -1 marks no selection. Example: with index 3 selected, tapping 3 sets -1;
					// tapping 1 instead moves the selection to 1.
					leibieAdapter.setSelectIndex(-1);
				}else {
					leibieAdapter.setSelectIndex(position);
				}
			}
		});
	}
	private void submit(){
		// Trimming makes input that is only spaces count as empty in the check below.
		String search = et_search.getText().toString().trim();
		if(TextUtils.isEmpty(search)){
			Toast.makeText(this, "请输入名称/昵称/地点",Toast.LENGTH_SHORT).show();
			return;
		}
	}
}
