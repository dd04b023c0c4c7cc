/*
 * Shows the user's orders in three tabbed pages of OrderFragment, each created with a different
 * status argument, and lets a title-bar dialog narrow them by order category. The chosen dialog
 * row is kept in orderIndex and its category code in orderType. When the category changes, a page
 * becomes selected or the activity restarts, that code is pushed only to the fragment on the
 * visible page. The other pages receive it when the user switches to them.
 */
package com.ixtaro.tennis.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.ixtaro.tennis.R;
import com.ixtaro.tennis.adapter.MyFragmentAdapter;
import com.ixtaro.tennis.controls.dialog.UI;
import com.ixtaro.tennis.controls.listener.OrderTypeListener;
import com.ixtaro.tennis.controls.listener.TitleBarListener;
import com.ixtaro.tennis.fragment.order.OrderFragment;
import com.ixtaro.tennis.view.TitleBarView;

import java.util.ArrayList;

public class MyOrder2Activity extends BaseActivity {
    private MyOrder2Activity ctx;

    private ViewPager mViewPager = null;
    private TabLayout mTabStrip = null;

    private ArrayList<Fragment> mFragments = null;
    private MyFragmentAdapter mAdapter = null;
    private ArrayList<String> mTitle = null;
    /**
     * References to the three pages, assigned inline while building mFragments so later code can
     * call them directly instead of going through the adapter.
     */
    private OrderFragment allOrder, noPayOrder, noUseOrder;
    /**
     * Row picked in the category dialog, 0 to 7; it is handed back to the dialog when reopened and
     * feeds getTitle and getOrderType(int).
     */
    private int orderIndex = 0;
    /**
     * Category code sent to the fragments; starts at "0", the same code getOrderType(0) yields, so
     * the initial state matches dialog row 0.
     */
    private String orderType = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order2);

        ctx = this;
        initView();
        initTitleBar();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // On return to the activity every page is told to refresh, but the category code is
        // re-applied only to the page now showing, the same visible-page rule used by the page
        // listener and the dialog callback.
        allOrder.setRefresh();
        noPayOrder.setRefresh();
        noUseOrder.setRefresh();

        if (mViewPager.getCurrentItem() == 0) {
            allOrder.setOrderType(orderType);
        } else if (mViewPager.getCurrentItem() == 1) {
            noPayOrder.setOrderType(orderType);
        } else if (mViewPager.getCurrentItem() == 2) {
            noUseOrder.setOrderType(orderType);
        }
    }

    private void initView() {
        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        mTabStrip = (TabLayout) findViewById(R.id.tl);

        mFragments = new ArrayList<>();
        mTitle = new ArrayList<>();

        mTitle.add("全部订单");
        mTitle.add("待付款");
        mTitle.add("可使用");

        // List order fixes page positions 0, 1 and 2, which must line up with mTitle and with the
        // position checks in onPageSelected, onRestart and the dialog callback.
        mFragments.add(allOrder = OrderFragment.newInstance(""));
        mFragments.add(noPayOrder = OrderFragment.newInstance("0"));
        mFragments.add(noUseOrder = OrderFragment.newInstance("2"));

        mAdapter = new MyFragmentAdapter(getSupportFragmentManager(), mFragments, mTitle);
        mViewPager.setAdapter(mAdapter);//给ViewPager设置适配器
        // A limit equal to the page count (3) makes the pager keep every page retained while off
        // screen instead of destroying it.
        mViewPager.setOffscreenPageLimit(mFragments.size());
        mTabStrip.setupWithViewPager(mViewPager);//将TabLayout和ViewPager关联起来。
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // A page only learns the current category when it becomes selected, so a category
                // chosen while on page 0 reaches page 1 when the user swipes there.
                if (position == 0) {
                    allOrder.setOrderType(orderType);
                } else if (position == 1) {
                    noPayOrder.setOrderType(orderType);
                } else if (position == 2) {
                    noUseOrder.setOrderType(orderType);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public String getOrderType() {
        return orderType;
    }

    private void initTitleBar() {
        titleBar = (TitleBarView) findViewById(R.id.titleBar);
        titleBar.setTitle("我的订单");
        titleBar.setLeftText("返回");
        titleBar.setRightText("分类");
        titleBar.setRightVisibility(View.VISIBLE);
        titleBar.setListener(new TitleBarListener() {
            @Override
            public void right() {
                // The current orderIndex is passed to the dialog; the callback then stores the new
                // row, updates the title and code, and pushes the code to the visible page.
                UI.showOrderTypeDialog(ctx, orderIndex, new OrderTypeListener() {
                    @Override
                    public void onItemClick(int index) {
                        orderIndex = index;
                        titleBar.setTitle(getTitle(orderIndex));
                        orderType = getOrderType(orderIndex);
                        if (mViewPager.getCurrentItem() == 0) {
                            allOrder.setOrderType(orderType);
                        } else if (mViewPager.getCurrentItem() == 1) {
                            noPayOrder.setOrderType(orderType);
                        } else if (mViewPager.getCurrentItem() == 2) {
                            noUseOrder.setOrderType(orderType);
                        }
                    }
                });
            }

            @Override
            public void left() {
                finish();
            }

            @Override
            public void center(boolean cityOpen) {

            }
        });
    }

    /**
     * Maps a dialog row to the title text; for example row 2 gives "我的订单-比赛". Any row outside 0 to
     * 7 yields an empty title.
     */
    private String getTitle(int index) {
        String tt = "";
        switch (index) {
            case 0:
                tt = "我的订单";
                break;
            case 1:
                tt = "我的订单-场地";
                break;
            case 2:
                tt = "我的订单-比赛";
                break;
            case 3:
                tt = "我的订单-商品";
                break;
            case 4:
                tt = "我的订单-课程";
                break;
            case 5:
                tt = "我的订单-视频服务";
                break;
            case 6:
                tt = "我的订单-教练";
                break;
            case 7:
                tt = "我的订单-活动";
                break;
        }
        return tt;
    }

    /**
     * Maps a dialog row to the category code sent to fragments; for example row 2 gives "5" and
     * row 6 gives "2". Rows outside 0 to 7 keep the default "0", the same code as row 0.
     */
    private String getOrderType(int index) {
        String tt = "0";
        switch (index) {
            case 0:
                tt = "0";
                break;
            case 1:
                tt = "9";
                break;
            case 2:
                tt = "5";
                break;
            case 3:
                tt = "1";
                break;
            case 4:
                tt = "4";
                break;
            case 5:
                tt = "8";
                break;
            case 6:
                tt = "2";
                break;
            case 7:
                tt = "3";
                break;
        }
        return tt;
    }
}
