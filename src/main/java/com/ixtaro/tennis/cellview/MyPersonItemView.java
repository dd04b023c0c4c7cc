/*
 * Shows one related person with name, sex and age, area, credit colour and user type, optionally
 * with a selection toggle. Only the three-argument constructor inflates the layout and looks up
 * the child views. It also fixes two modes: editFlag turns goIV into a tappable selection box, and
 * a keyword hides goIV outside edit mode and highlights its first match in the nickname. The
 * selection lives in the model: bind copies it into the view, and each tap on goIV flips it and
 * stores it back, so it survives rebinding.
 */
package com.ixtaro.tennis.cellview;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtaro.tennis.R;
import com.ixtaro.tennis.sm.MyRelationSM;
import com.ixtaro.tennis.utils.ToolsUtils;
import com.garrotor.api.utils.CreditUtils;

public class MyPersonItemView extends FrameLayout implements OnClickListener {
	private TextView nameTV, ageTV, activeAreaTV, userTypeIV;
	private TextView commentTV;
	private ImageView ageIV, creditTV, goIV;
	private LinearLayout ageLayout;
	private MyRelationSM model;
	private String keyword;
	/**
	 * Set only by the three-argument constructor; bind uses it to look up the highlight colour.
	 */
	private Context context;
	/** 相对编辑状态 */
	private boolean editFlag;
	/** 是否点击该条目 */
	private boolean isSelect;

	public MyPersonItemView(Context context) {
		super(context);
	}

	public MyPersonItemView(Context context, String keyword, boolean editFlag) {
		super(context);
		this.context = context;
		((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.ui_item_my_person, this);
		this.keyword = keyword;
		this.editFlag = editFlag;
		init();
	}

	private void init() {
		nameTV = (TextView) findViewById(R.id.nameTV);
		ageTV = (TextView) findViewById(R.id.ageTV);
		ageLayout = (LinearLayout) findViewById(R.id.ageLayout);
		ageIV = (ImageView) findViewById(R.id.ageIV);
		commentTV = (TextView) findViewById(R.id.commentTV);
		activeAreaTV = (TextView) findViewById(R.id.activeAreaTV);
		userTypeIV = (TextView) findViewById(R.id.tv_userType);
		creditTV = (ImageView) findViewById(R.id.creditTV);
		goIV = (ImageView) findViewById(R.id.goIV);

		// editFlag takes priority over the keyword: in edit mode goIV is shown and clickable even
		// during a search.
		if (editFlag) {// 编辑状态
			goIV.setOnClickListener(this);// 监听
			goIV.setBackgroundResource(R.drawable.selector_bg_sort_status);// 选择状态
			goIV.setVisibility(View.VISIBLE);
		} else {// 非编辑状态
			// Outside edit mode goIV has no click listener, so it only mirrors the model's
			// selection state.
			if (!ToolsUtils.isNull(keyword)) {
				goIV.setVisibility(View.GONE);
			} else {
				goIV.setVisibility(View.VISIBLE);
			}
		}
	}

	public void bind(Object data) {
		this.model = (MyRelationSM) data;
		isSelect = model.isSelect();
		goIV.setSelected(isSelect);

		String nickName = model.nickname;

		if (!ToolsUtils.isNull(keyword)) {
			// Only the first occurrence is coloured. For nickname "abcab" and keyword "ab", the
			// span covers indices 0 to 2 (end exclusive) and the later "ab" stays plain.
			if (nickName.contains(keyword)) {
				int index = nickName.indexOf(keyword);
				int length = keyword.length();
				SpannableString msp = new SpannableString(nickName);
				msp.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.red)),
						index, index + length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				nameTV.setText(msp);
			} else {
				nameTV.setText(nickName);
			}
		} else {
			// The placeholder for an empty nickname is used only when there is no keyword.
			if (TextUtils.isEmpty(nickName)) {
				nameTV.setText("未命名");
			} else {
				nameTV.setText(nickName);
			}
		}

		ToolsUtils.setSex(model.gender, ageLayout, ageIV);

		ageTV.setText(model.age);
		activeAreaTV.setText(model.detail);
		// A missing credit is passed as "0", so CreditUtils always receives a non-empty string.
		if (!TextUtils.isEmpty(model.credit)) {
			CreditUtils.setColorByCredit(model.credit, creditTV);
		} else {
			CreditUtils.setColorByCredit("0", creditTV);
		}
		// Types "0" and "1" switch the text view's look through its selected state and set a
		// label. Type "2" only changes the background, leaving the text and selected state as they
		// were.
		if (model.getUserType().equals("0")) {
			userTypeIV.setSelected(false);
			userTypeIV.setText(R.string.ball_friend);
		} else if (model.getUserType().equals("1")) {
			userTypeIV.setSelected(true);
			userTypeIV.setText(R.string.coach);
		} else if (model.getUserType().equals("2")) {
			userTypeIV.setBackgroundResource(R.drawable.user_weixin_icon);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.goIV:
			// bind reads isSelect from the model, and each tap copies the new value back to it.
			isSelect = !isSelect;// 取反
			model.setIsSelect(isSelect);
			if (isSelect) {
				goIV.setSelected(true);
			} else {
				goIV.setSelected(false);
			}
			break;

		default:
			break;
		}
	}

	public Object data() {
		return model;
	}
}
