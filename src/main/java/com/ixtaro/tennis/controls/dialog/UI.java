/*
 * Static helpers that build and show the app's dialogs, pickers and toasts. Most methods create a
 * new dialog of the matching class and show it at once with the caller's arguments. The loading
 * dialog is the exception: it is cached in two static fields that getLoadingDialog and
 * getLoadingDialog2 both write. showDatePickerDialog uses findDatePicker to reach the picker
 * inside the shown window's view tree and hide one column. The two address pickers build their own
 * bottom-anchored Dialog of linked WheelViews and return the choice through the nested CallBack or
 * CityCallBack interface.
 */
package com.ixtaro.tennis.controls.dialog;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtaro.tennis.R;
import com.ixtaro.tennis.adapter.CityAreaWheelAdapter;
import com.ixtaro.tennis.adapter.CityProvinceWheelAdapter;
import com.ixtaro.tennis.adapter.CityWheelAdapter;
import com.ixtaro.tennis.controls.IToast;
import com.ixtaro.tennis.controls.listener.DateSelectDialogCallback;
import com.ixtaro.tennis.controls.listener.DialogItemListener;
import com.ixtaro.tennis.controls.listener.ForceOutListener;
import com.ixtaro.tennis.controls.listener.OrderTypeListener;
import com.ixtaro.tennis.controls.listener.SingleSelectDialogCallback;
import com.ixtaro.tennis.controls.listener.SureDealOrderListener;
import com.ixtaro.tennis.controls.listener.SurePswListener;
import com.ixtaro.tennis.controls.listener.TimeSelectDialogCallback;
import com.ixtaro.tennis.listener.OnItemClickListener;
import com.ixtaro.tennis.sm.CitySM;
import com.ixtaro.tennis.sm.FieldSM;
import com.ixtaro.tennis.sm.FildePriceSM;
import com.ixtaro.tennis.sm.FildeVideoSM;
import com.ixtaro.tennis.sm.MoneyRecodeSM;
import com.ixtaro.tennis.utils.ToolsUtils;
import com.garrotor.api.controls.wheel.ArrayWheelAdapter;
import com.garrotor.api.controls.wheel.OnWheelChangedListener;
import com.garrotor.api.controls.wheel.WheelView;
import com.garrotor.api.listener.OperateDialogListener;
import com.garrotor.api.listener.ShareListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 对话框工具类
 * 
 */
public class UI {

	/**
	 * Shared by all callers. getLoadingDialog hands out this one instance, rebuilt whenever a
	 * different context asks for it.
	 */
	public static LoadingDialog loadDialog;

	/**
	 * The context the cached loadDialog was built with. It is compared by reference (!=), so a
	 * different Context object always causes a rebuild, even one for the same screen.
	 */
	private static Context loadDialogContext;

	/**
	 * 加载loading对话框，样式可变
	 * 
	 * @param context
	 * @return
	 */
	public static LoadingDialog getLoadingDialog(Context context) {
		// Later calls with the same context reuse the cached dialog.
		if (loadDialog == null || loadDialogContext != context) {
			loadDialog = new LoadingDialog(context);
			loadDialogContext = context;
		}
		return loadDialog;
	}
	/**
	 * Always builds a fresh LoadingDialog and overwrites both cached fields, so a later
	 * getLoadingDialog call with the same context returns this new instance rather than the
	 * earlier one.
	 */
	public static LoadingDialog getLoadingDialog2(Context context) {
			loadDialog = new LoadingDialog(context);
			loadDialogContext = context;
		return loadDialog;
	}

	/**
	 * 提示对话框
	 * 
	 * @param context
	 * @param msg
	 */
	public static void showPointDialog(Context context, String msg) {
		new PointDialog(context).show(msg);;
	}
	/**
	 * 二次确认的操作对话框，含有标题
	 * 
	 * @param context
	 * @param title
	 *            标题，如删除,必须
	 * @param content
	 *            操作说明，必须
	 * @param btText1
	 *            第一个按钮文字，如确认，必须
	 * @param btText2
	 *            第二个按钮文字，如取消，必须
	 * @param listener
	 *            点击按钮的监听，必须
	 */
	public static void showOperateDialog(Context context, String title,
			String content, String btText1, String btText2,
			OperateDialogListener listener) {
		new OperateDialog(context).show(title, content, btText1, btText2,
				listener);
	}

	/**
	 * 更新提示对话框，不可取消
	 * @deprecated
	 * 
	 * 
	 * @param context
	 * @param title
	 *            标题，如删除,必须
	 * @param content
	 *            操作说明，必须
	 * @param btText1
	 *            第一个按钮文字，如确认，必须
	 * @param btText2
	 *            第二个按钮文字，如取消，必须
	 * @param listener
	 *            点击按钮的监听，必须
	 */
	@Deprecated
	public static void showUpdateDialog(Context context, String title,
			String content, String btText1, String btText2,
			OperateDialogListener listener) {
		// Same as showOperateDialog, except it passes false for cancelable.
		new OperateDialog(context).show(title, content, btText1, btText2,
				false, listener);
	}
	/**
	 * 二次确认的操作对话框，含有标题，按钮为绿色
	 *
	 * @param context
	 * @param title
	 *            标题，如删除,必须
	 * @param content
	 *            操作说明，必须
	 * @param btText1
	 *            第一个按钮文字，如确认，必须
	 * @param btText2
	 *            第二个按钮文字，如取消，必须
	 * @param listener
	 *            点击按钮的监听，必须
	 */
	public static void showOperateGreenDialog(Context context, String title,
										 String content, String btText1, String btText2,
										 OperateDialogListener listener) {
		// setBtColorGreen is applied before show, and its return value is the object that show is
		// called on.
		new OperateDialog(context).setBtColorGreen().show(title, content, btText1, btText2,
				listener);
	}
	/**
	 * 二次确认的操作对话框，含有标题,可配置
	 * 
	 * @param context
	 * @param title
	 *            标题，如删除
	 * @param content
	 *            操作说明
	 * @param btText1
	 *            第一个按钮文字，如确认
	 * @param btText2
	 *            第二个按钮文字，如暂不升级
	 * @param cancelable
	 *            对话框是否可取消
	 * @param listener
	 *            点击按钮的监听
	 */
	public static void showOperateDialog(Context context, String title,
			String content, String btText1, String btText2,
			boolean cancelable, OperateDialogListener listener) {
		new OperateDialog(context).show(title, content, btText1, btText2,
				cancelable, listener);
	}

	/**
	 * 二次确认的操作对话框，不含标题
	 * 
	 * @param context
	 * @param content
	 *            操作说明，必须
	 * @param btText1
	 *            第一个按钮文字，如确认，必须
	 * @param btText2
	 *            第二个按钮文字，如取消，必须
	 * @param listener
	 *            点击按钮的监听，必须
	 */
	public static void showOperateNoTitleDialog(Context context,
			String content, String btText1, String btText2,
			OperateDialogListener listener) {
		new OperateDialog(context).showNoTitle(content, btText1, btText2,
				listener);
	}
	

	/**
	 * 单行对话框，含标题
	 * 
	 * @param context
	 * @param title
	 *            标题，必须
	 * @param content
	 *            内容，必须
	 * @param btText
	 *            按钮文字，必须
	 * @param listener
	 *            按钮点击监听，必须
	 */
	public static void showOperateSingleDialog(Context context, String title,
			String content, String btText, OperateDialogListener listener) {
		new OperateDialog(context).showSingle(title, content, btText, listener);
	}

	/**
	 * 选择日期对话框
	 * 
	 * @param context
	 * @param callBack
	 *            选择完毕时的回调，必须
	 * @param year
	 *            显示时的年份，必须
	 * @param monthOfYear
	 *            显示时的月份
	 * @param dayOfMonth
	 *            显示时候的日子
	 */
	public static void showDatePickerDialog(Context context,
			DatePickerDialog.OnDateSetListener callBack, int year,
			int monthOfYear, int dayOfMonth) {
		IDatePickerDialog mDialog = new IDatePickerDialog(context, callBack,
				year, monthOfYear, dayOfMonth);
		// The dialog is shown before the search so that its window's decor view holds the
		// DatePicker that findDatePicker walks to.
		mDialog.show();
		// 获取android自带dialog根布局
		DatePicker dp = findDatePicker((ViewGroup) mDialog
				.getWindow().getDecorView());

		// Reaches two ViewGroup levels into the picker and hides the child at index 2. This relies
		// on the platform picker's internal layout having that nesting. If no DatePicker is found,
		// the dialog stays as built.
		if (dp != null) {// 隐藏第三个选择列
			((ViewGroup) ((ViewGroup) dp.getChildAt(0)).getChildAt(0))
					.getChildAt(2).setVisibility(View.GONE);
		}
	}

	/**
	 * 列表单项选择dialog，不能选择多余返回键取消
	 * 
	 * @param context
	 * @param title
	 *            标题，必须
	 * @param values
	 *            数据和初始选择项
	 * @param callBack
	 *            选择后的回调，必须
	 */
	public static void showSingleDialog(Context context, String title,
			String[] values, String initValue,
			SingleSelectDialogCallback callBack) {
		new SingleSelectDialog(context).show(title, values, initValue, callBack);
	}
	
	/**
	 * 列表单项选择dialog，不能选择多余返回键取消
	 * 
	 * @param context
	 * @param title
	 *            标题，必须
	 * @param beans
	 *            数据和初始选择项
	 * @param callBack
	 *            选择后的回调，必须
	 */
	public static void showSingleDialog(Context context, String title,
			ArrayList<FieldSM> beans,
			OnItemClickListener<FieldSM> callBack) {
		new SingleSelectDialog2(context).show(title, beans, callBack);
	}

	/**
	 * 日期选择对话框，可动态滚动选择
	 * 
	 * @param context
	 * @param initYear
	 *            初始化的年份
	 * @param MonthOfYear
	 *            初始化的月份
	 * @param DayOfMonth
	 *            初始化的日子
	 * @param callBack
	 *            选择后的回调
	 */
	public static void showSelectDateDialog(Context context, String initYear,
			String MonthOfYear, String DayOfMonth,
			TimeSelectDialogCallback callBack) {
		// initDate returns the dialog, so show can be chained on it.
		new DateWheelDialog2(context).initDate(initYear, MonthOfYear,
				DayOfMonth).show(callBack);
	}
	
	/**
	 * 智能锁配置
	 * @param context
	 */
	public static void showSmartDialog(Context context, String name,
			ArrayList<FildeVideoSM> deviceids, ArrayList<FildePriceSM> fildePrices,
			DialogItemListener callBack) {
		new SingleSmartDialog(context, name, deviceids, fildePrices).show(callBack);;
	}

	/**
	 * 红包使用选择
	 * 
	 * @param context
	 * @param callBack
	 */
	public static void showRedPacketDialog(Context context,
			OnItemClickListener<String> callBack) {
		new RedPacketDialog(context).show(callBack);
	}

	/**
	 * 订单类型选择
	 * 
	 * @param context
	 * @param index
	 * @param callBack
	 */
	public static void showOrderTypeDialog(Context context, int index,
			OrderTypeListener callBack) {
		new OrderTypeDialog(context).show(index, callBack);
	}

	/**
	 * 收支记录类型选择
	 * 
	 * @param context
	 * @param index
	 * @param callBack
	 */
	public static void showBillsTypeDialog(Context context, int index,
			OrderTypeListener callBack) {
		new BillTypeDialog(context).show(index, callBack);
	}

	/**
	 * 列表单项选择dialog，可选择多余返回键取消
	 * 
	 * @param context
	 * @param title
	 *            标题，必须
	 * @param values
	 *            数据和初始选择项
	 * @param callBack
	 *            选择后的回调，必须
	 */
	public static void showSingleWheelDialog(Context context, String title,
			String[] values, String initValue, String titleright,
			SingleSelectDialogCallback callBack) {
		new SingleWheelDialog(context).show(title, values, initValue,
				titleright, callBack);
	}
	
	/**
	 * 时间选择对话框，可动态滚动选择
	 * 
	 * @param context
	 * @param title
	 *            标题
	 * @param callBack
	 *            选择后的回调
	 */
	public static void showTimeWheelDialog(Context context, String title,
			TimeSelectDialogCallback callBack) {
		new TimeWheelDialog(context).show(title, callBack);
	}
	
	/**
	 * 日期选择对话框，可动态滚动选择
	 * 
	 * @param context
	 * @param yearS
	 *            初始化的年份
	 * @param monthS
	 *            初始化的月份
	 * @param callBack
	 *            选择后的回调
	 */
	public static void showDateWheelDialog(Context context, String yearS,
			String monthS, DateSelectDialogCallback callBack) {
		new DateWheelDialog(context).show(yearS, monthS, callBack);
	}

	/**
	 * 递归取得datepicker
	 * 
	 * @param group
	 * @return DatePicker
	 */
	private static DatePicker findDatePicker(ViewGroup group) {
		if (group != null) {
			// Depth-first search in child order. The first DatePicker met is returned, even if a
			// later sibling also contains one.
			for (int i = 0, j = group.getChildCount(); i < j; i++) {
				View child = group.getChildAt(i);
				if (child instanceof DatePicker) {
					return (DatePicker) child;
				} else if (child instanceof ViewGroup) {
					// A nested group that holds no DatePicker returns null, and the loop moves on
					// to the next sibling.
					DatePicker result = findDatePicker((ViewGroup) child);
					if (result != null) {
						return result;
					}

				}
			}
		}
		// Reached for a null group, or when no descendant is a DatePicker.
		return null;
	}

	/**
	 * 分享对话框
	 * 
	 * @param context
	 * @param listener
	 */
	public static void showShareDialog(Context context,
			ShareListener listener) {
		new ShareDialog(context).show(listener);
	}


	public static void showSureDealOrderDialog(Context context,
	                                           SureDealOrderListener listener) {
		new SureDealDialog(context).show(listener);
	}


	/**
	 * 账户历史明细
	 * @param context
	 */
	public static void showMoneyRecodeDetailDialog(Context context, String title, MoneyRecodeSM model, int type) {
		new MoneyRecodeDialog(context).show(title, model, type);
	}


	/**
	 * 大图片显示
	 * @param context
	 * @param uri
	 */
	public static void showLargeImageDialog(Context context, String uri) {
		new LargeImageDialog(context).show(uri);
	}

	/**
	 * 大图片显示
	 * @param context
	 * @param bitmap
	 */
	public static void showLargeImageDialog(Context context, Bitmap bitmap) {
		new LargeImageDialog(context).show(bitmap);
	}

	/**
	 * 飘移式的提示信息，默认时间
	 */
	public static void showIToast(Context context, String message) {
		// A null context makes the call do nothing, with no toast and no error.
		if (context != null) {
			IToast.showText(context, message, Toast.LENGTH_SHORT);
		}
	}

	public static void showForceOutDialog(Context context, String msg,
			ForceOutListener listener){
		new ForceOutDialog(context).show(msg, listener);
	}
	public static void showSurePswDialog(Context context, SurePswListener listener){
		new SurePswDialog(context).show(listener);
	}
	
	
	/**
	 * 选择地址
	 */
	public static void activeAddressDialog(final Context context, final TextView addressView,final String[] citys,
			final Map<String, String[]> areasMap,final  CallBack callBack) {
		// Reads the saved city and district from the "location" preferences. Each falls back to ""
		// when missing, and then neither preselection loop matches anything.
		SharedPreferences sharedPreferences = context.getSharedPreferences("location",Context.MODE_PRIVATE);
		String localCity = sharedPreferences.getString("city", "");
		String localArea = sharedPreferences.getString("district", "");
		
		final Dialog mDialog = new Dialog(context, R.style.active_limit_dialog);
		View contentView = LayoutInflater.from(context).inflate(
				R.layout.ui_dialog_address, null);
		TextView tvTitle = (TextView) contentView
				.findViewById(R.id.titleTV);
		Button btOK = (Button) contentView.findViewById(R.id.selectOkBtn);
		tvTitle.setText("请选择您的所在地");
		mDialog.setContentView(contentView);
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.setCancelable(true);
		
		final WheelView cityWheelView = (WheelView) contentView
				.findViewById(R.id.cityWheelView);
		final WheelView areaWheelView = (WheelView) contentView
				.findViewById(R.id.areaWheelView);
		final EditText etFullAdress = (EditText) contentView.findViewById(R.id.et_full_adress);
		 
		// Both wheels are cyclic, so scrolling past the last entry wraps around to the first.
		cityWheelView.setLineColor("#33d33d");
		cityWheelView.setCyclic(true);// 可循环滚动
		areaWheelView.setLineColor("#33d33d");
		areaWheelView.setCyclic(true);
		
		
		final ArrayWheelAdapter<String> cityAdapter = new ArrayWheelAdapter<String>(
				citys);
		cityWheelView.setAdapter(cityAdapter);
		// Selects the first entry equal to the saved city. Without a match, the city wheel stays
		// where it starts. Example: citys {"X","Y","Z"} with saved city "Y" sets index 1.
		for (int i=0;i<citys.length;i++) {
			if (citys[i].equals(localCity)) {
				cityWheelView.setCurrentItem(i);
				break;
			}
		}
		
		final Map<String, ArrayWheelAdapter<String>> areaAdapters = new HashMap<String, ArrayWheelAdapter<String>>();
		// Builds one area adapter per city up front, keyed by city name. A city missing from
		// areasMap gets an adapter built from null. Duplicate city names keep only the last
		// adapter.
		for (int i = 0; i < citys.length; i++) {
			ArrayWheelAdapter<String> areaAdapter = new ArrayWheelAdapter<String>(areasMap.get(citys[i]));
			areaAdapters.put(citys[i], areaAdapter);
		}
		// Uses the city currently shown on the city wheel, which is the saved city when it was found.
		areaWheelView.setAdapter(citys.length > 0 ? areaAdapters.get(citys[cityWheelView.getCurrentItem()]) : null);
		// Looks up the saved city's areas, not the areas of the city shown on the wheel. The index
		// found is applied to the area wheel, which shows the current city's list.
		String[] areas = (String[]) areasMap.get(localCity);
		// 没有保存定位城市时 areas 为空
		if (areas != null) {
			for (int i=0;i<areas.length;i++) {
				if (areas[i].equals(localArea)) {
					areaWheelView.setCurrentItem(i);
					break;
				}
			}
		}
		
		cityWheelView.addChangingListener(new OnWheelChangedListener() {
			
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				
				// The area adapter is swapped only when the index really changes.
				if (oldValue != newValue) {
					ArrayWheelAdapter<String> areaAdapter = areaAdapters
							.get(citys[newValue]);
					areaWheelView.setAdapter(areaAdapter);
				}
				// The area wheel resets to its first entry on every change event, even when the
				// index did not change.
				areaWheelView.setCurrentItem(0);
			}
			
		});
		
		btOK.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The dialog closes before any check, so a rejected address text does not keep it
				// open.
				mDialog.dismiss();
				
				String city = (String) cityWheelView.getAdapter().getItem(cityWheelView.getCurrentItem());
				String area = (String) areaWheelView.getAdapter().getItem(areaWheelView.getCurrentItem());
				
				// Maps the displayed names to ids through ToolsUtils lookup tables.
				String cityId = ToolsUtils.cityIds.get(city);
				String countyId = ToolsUtils.countyIds.get(area);
				// callBack gets the ids before the address text is checked, so it runs whether or
				// not addressView is updated.
				callBack.getId(cityId, countyId);
				
				String fullAddress = etFullAdress.getText().toString();
				// The text is checked after trim. Example: "  ab  " trims to 2 characters, so the
				// at-least-5 message is shown. An empty or all-space text gives the "cannot be
				// empty" message.
				if (fullAddress==null || fullAddress.trim().length() < 1) {
					showIToast(context, "详细地址不能为空");
				}else if (fullAddress.trim().length() < 5) {
					showIToast(context, "详细地址至少5个字");
				}else {
					// Accepted text is appended untrimmed after the city and area names.
					addressView.setText(city + area +fullAddress );
				}
			}
		});
		
		// The window is adjusted after show: it is pinned to the bottom, padding is cleared, and
		// it is sized to full screen width and content height.
		mDialog.show();
		
		Window win = mDialog.getWindow();
		win.setGravity(Gravity.BOTTOM);
		win.getDecorView().setPadding(0, 0, 0, 0);
		
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		win.setAttributes(lp);
		
		
	}
	
	/**
	 * Receives the city id and area id looked up from the chosen names. Either may be null if the
	 * name is not in the lookup table.
	 */
	public interface CallBack {
		public void getId(String cityId,String areaId);
	}
	

/**
 * Three linked wheels for province, city and county, backed by CitySM objects. A province change
 * reloads the city and county wheels. A city change reloads only the county wheel.
 */
public static void selectAddressDialog(final Context context, final ArrayList<CitySM> citys,final CityCallBack callBack) {
	// A null or empty list shows nothing. Later code reads citys.get(0) and indexes by the wheel
	// position, and both need at least one province.
	if (citys == null || citys.size() == 0) {
		return;
	}
		final Dialog mDialog = new Dialog(context, R.style.active_limit_dialog);
		View contentView = LayoutInflater.from(context).inflate(
				R.layout.ui_dialog_alladdress, null);
		TextView btOK = (TextView) contentView.findViewById(R.id.selectOkBtn);
		mDialog.setContentView(contentView);
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.setCancelable(true);
		
		final WheelView provinceWheelView = (WheelView) contentView
				.findViewById(R.id.provinceWheelView);
		final WheelView cityWheelView = (WheelView) contentView
				.findViewById(R.id.cityWheelView);
		final WheelView areaWheelView = (WheelView) contentView
				.findViewById(R.id.areaWheelView);
		 
		provinceWheelView.setLineColor("#33d33d");
		// Unlike activeAddressDialog, these wheels do not wrap around.
		provinceWheelView.setCyclic(false);
		cityWheelView.setLineColor("#33d33d");
		cityWheelView.setCyclic(false);
		areaWheelView.setLineColor("#33d33d");
		areaWheelView.setCyclic(false);
		
		 
		final CityProvinceWheelAdapter provinceAdapter = new CityProvinceWheelAdapter(
				citys);
		provinceWheelView.setAdapter(provinceAdapter);
		
		
		
		// Starts with the first province's cities and, below, that province's first city's
		// counties. This matches the wheels' starting state.
		final CityWheelAdapter cityAdapter = new CityWheelAdapter(
				citys.size() > 0? citys.get(0).citybenas: null);
		cityWheelView.setAdapter(cityAdapter);
		
		// Stays an empty list when the first province has no cities.
		ArrayList<CitySM.CountyBean> areaBeans = new ArrayList<CitySM.CountyBean>();
		if (citys.size() > 0) {
			if (citys.get(0).citybenas.size() > 0) {
				areaBeans = citys.get(0).citybenas.get(0).countybenas;
			}
		}
		
		final CityAreaWheelAdapter areaAdapter = new CityAreaWheelAdapter(areaBeans);
		areaWheelView.setAdapter(areaAdapter);
		
		
		
		provinceWheelView.addChangingListener(new OnWheelChangedListener() {
			
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				
				if (oldValue != newValue) {
					
					System.out.println("----provinceWheelView----" + newValue);
					
					// Guards the index against the list size. A position outside the list gives
					// the city adapter null data.
					if (newValue < citys.size()) {
						cityAdapter.setData(citys.get(newValue).citybenas);
					}else {
						cityAdapter.setData(null);
					}
					// After the adapter is reset, both lower wheels go back to index 0 and the
					// county data follows the new province's first city. Example: choosing
					// province 2 loads citys.get(2).citybenas, then the counties of its city 0.
					cityWheelView.setAdapter(cityAdapter);
					cityWheelView.setCurrentItem(0);
					
					
					if (newValue < citys.size() && citys.get(newValue).citybenas.size() > 0) {
						areaAdapter.setData(citys.get(newValue).citybenas.get(0).countybenas);
					}else {
						areaAdapter.setData(null);
					}
					areaWheelView.setAdapter(areaAdapter);
					areaWheelView.setCurrentItem(0);
				}
			}
			
		});
		
		
		cityWheelView.addChangingListener(new OnWheelChangedListener() {
			
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				
				if (oldValue != newValue) {
					
					System.out.println("----cityWheelView----" + newValue);
					// Uses the province wheel's current position to find which province's cities
					// the new index belongs to.
					if (newValue < citys.get(provinceWheelView.getCurrentItem()).citybenas.size()) {
						areaAdapter.setData(citys.get(provinceWheelView.getCurrentItem()).citybenas.get(newValue).countybenas);
					}else {
						areaAdapter.setData(null);
					}
					areaWheelView.setAdapter(areaAdapter);
					areaWheelView.setCurrentItem(0);

				}
			}

		});

		btOK.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialog.dismiss();
				// Passes the province object together with raw city and county indexes. The
				// receiver must index into citybenas and countybenas itself.
				callBack.getBack(citys.get(provinceWheelView.getCurrentItem()), cityWheelView.getCurrentItem(), areaWheelView.getCurrentItem());
			}
		});
		
		mDialog.show();
		Window win = mDialog.getWindow();
		win.setGravity(Gravity.BOTTOM);
		win.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		win.setAttributes(lp);
	}

	/**
	 * getBack takes the selected CitySM plus the city index within its citybenas and the county
	 * index within that city's countybenas.
	 */
	public interface CityCallBack {
		public void getBack(CitySM citySM,int cityIndex,int areaIndex);
	}

	
}
