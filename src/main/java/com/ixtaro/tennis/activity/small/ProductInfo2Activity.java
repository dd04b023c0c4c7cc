/*
 * Shows one product's details. It reads the product id from the launching intent, finds the views,
 * sends one signed POST request, and fills the banner, name, prices, sales and count labels,
 * comment and quiz lists, and HTML description from the reply. The order in onCreate matters:
 * views must be found before init wires them, and init must create mImages and the adapters before
 * the addData callback fills them. Clicks open the comments, shop, buy, quiz list and ask-question
 * screens. Most of these actions wait until a successful reply has set shopSM.
 */
package com.ixtaro.tennis.activity.small;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.callback.StringCallback;
import com.ixtaro.tennis.AppContext;
import com.ixtaro.tennis.MyApplication;
import com.ixtaro.tennis.R;
import com.ixtaro.tennis.activity.BaseActivity;
import com.ixtaro.tennis.activity.LookGalleryActivity;
import com.ixtaro.tennis.adapter.CommAdapter;
import com.ixtaro.tennis.adapter.QuizAdapter;
import com.ixtaro.tennis.controls.dialog.ProductAttrDialog;
import com.ixtaro.tennis.controls.dialog.UI;
import com.ixtaro.tennis.controls.listener.TitleBarListener;
import com.ixtaro.tennis.httpnet.HttpUtils;
import com.ixtaro.tennis.sm.CommentSM;
import com.ixtaro.tennis.sm.ShopSM;
import com.ixtaro.tennis.utils.BannerImgLoader;
import com.ixtaro.tennis.utils.CommonUtil;
import com.ixtaro.tennis.utils.JSONUtil;
import com.ixtaro.tennis.view.MyListView;
import com.ixtaro.tennis.view.TitleBarView;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class ProductInfo2Activity extends BaseActivity implements View.OnClickListener {

    private MyListView mListView;
    /**
     * Holds this activity. It is set in onCreate before any other setup and used as the Context
     * for adapters, intents, dialogs and the HTTP helper.
     */
    private ProductInfo2Activity ctx;
    private CommAdapter mAdapter;
    private Banner mBanner;
    /**
     * Photo names from the reply. The banner, the page counter and the gallery intent all read
     * this one list, so its size drives the "n/size" text.
     */
    private ArrayList<String> mImages;
    private WebView webview;
    private MyListView mquizListView;
    private QuizAdapter mQuizAdapter;
    /**
     * Taken from the "proId" extra. It is sent as productsid and forwarded to the comment and quiz
     * list screens; it is null if the extra is absent.
     */
    private String proId;
    private TextView bannerIndexTV,item_name,item_price,item_discountprice,salecount,more_name,quizmore_name;
    /**
     * Stays null until a reply with result_code "0" is parsed. The buy, quiz list and ask handlers
     * check for null, so taps before then do nothing.
     */
    private ShopSM shopSM;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_productinfo2);
        proId = getIntent().getStringExtra("proId");
        ctx = this;
        initView();
        initTitleBar();
        // Must run before addData, because the request callback writes into mImages and both
        // adapters created here.
        init();
        addData();

    }
    private void initView() {
        mBanner= (Banner) findViewById(R.id.banner);
        webview= (WebView) findViewById(R.id.webview);
        bannerIndexTV= (TextView) findViewById(R.id.bannerIndexTV);
        item_name= (TextView) findViewById(R.id.item_name);
        item_price= (TextView) findViewById(R.id.item_price);
        mListView= (MyListView) findViewById(R.id.mListView);
        mquizListView= (MyListView) findViewById(R.id.mquizListView);
        item_discountprice= (TextView) findViewById(R.id.item_discountprice);
        salecount= (TextView) findViewById(R.id.salecount);
        more_name= (TextView) findViewById(R.id.more_name);
        quizmore_name= (TextView) findViewById(R.id.quizmore_name);
        findViewById(R.id.moreTjIV).setOnClickListener(this);
        findViewById(R.id.quizmoreTjIV).setOnClickListener(this);
        findViewById(R.id.item_buy).setOnClickListener(this);
        findViewById(R.id.item_shop).setOnClickListener(this);
        findViewById(R.id.item_quiz).setOnClickListener(this);
        mListView.setFocusable(false);
        mquizListView.setFocusable(false);
    }
    private void init() {
        mImages=new ArrayList<>();
        // Both adapters start from the same empty list. The reply's comment and quiz lists are
        // handed to them later through setData.
        ArrayList<CommentSM> mBeans = new ArrayList<>();
        // The banner's own indicator is turned off. bannerIndexTV shows the current position
        // instead, updated in onPageSelected.
        mBanner.setImageLoader(new BannerImgLoader()).setBannerStyle(BannerConfig.NOT_INDICATOR)
                .setIndicatorGravity(BannerConfig.RIGHT)
                .setBannerAnimation(Transformer.DepthPage);
        mAdapter = new CommAdapter(ctx, mBeans);
        mQuizAdapter = new QuizAdapter(ctx, mBeans);
        mListView.setAdapter(mAdapter);
        mquizListView.setAdapter(mQuizAdapter);
        initWeb(webview);
        mBanner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // The gallery gets the whole image list and the tapped position, so it can open on
                // the same picture.
                Intent intent=new Intent(ctx,LookGalleryActivity.class);
                intent.putExtra("images",mImages);
                intent.putExtra("lookIndex",position);
                intent.putExtra("whoseImage","ta");
                startActivity(intent);
                overridePendingTransition(0,0);
            }
        });
        mBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // the looping banner reports wrapped positions; map them to 1..size
                if(position==0){
                    position=mImages.size();
                }
                if(position>mImages.size()){
                    position=1;
                }
                bannerIndexTV.setText(position+"/"+mImages.size());
            }
            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
    private void initTitleBar() {
        titleBar = (TitleBarView) findViewById(R.id.titleBar);
        titleBar.setTitle("商品详情");
        titleBar.setLeftText("返回");
        titleBar.setRightVisibility(View.GONE);
        titleBar.setListener(new TitleBarListener() {
            @Override
            public void right() {
            }
            @Override
            public void left() {
                // Only the left button does anything; the right one is hidden above.
                ProductInfo2Activity.this.finish();
            }

            @Override
            public void center(boolean cityOpen) {
            }
        });
    }

    private void initWeb(WebView webview) {
        // 设置与Js交互的权限
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setSupportZoom(false);//support zoom 设置是否可以缩放
        webview.getSettings().setBuiltInZoomControls(false);//设置内置的缩放控件。若为false，则该WebView不可缩放
        // Works with the viewport meta tag added in getHtmlData, so the description fits the
        // screen width.
        webview.getSettings().setUseWideViewPort(true);
        webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//支持内容重新布局
    }

    private void addData() {
        // The request body is a JSON object with the logged-in account and the product id. The
        // same serialized string is both sent as "datas" and signed.
        JSONObject datas=new JSONObject();
        datas.put("account",MyApplication.getInstance().getUserBean().login_name);
        datas.put("productsid",proId);
        Map<String, String>params=new HashMap<>();
        params.put("datas",datas.toJSONString());
        // The signature is computed from datas.toJSONString() with the same method code sent on
        // the next line, so any later put into datas would make the sent data differ from what was
        // signed.
        params.put("sign",CommonUtil.sign(datas.toJSONString(),"VU10019"));
        params.put("method","VU10019");
        // Shown before the request and closed in onAfter.
        loadDialog.show();
        HttpUtils.requestPostForOkGo(ctx,ctx, AppContext.BASEURL, params, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    // The reply is parsed with org.json, while the request used fastjson. Only
                    // result_code "0" counts as success; any other code shows the server's
                    // result_msg.
                    org.json.JSONObject json=new org.json.JSONObject(s);
                    String code=json.optString("result_code");
                    if("0".equals(code)){
                        shopSM = JSONUtil.parseObject(json.getString("result_data"), ShopSM.class);
                        mImages.clear();
                        // A null photosList or a null element here throws, which is caught below
                        // and ends in the generic toast. Fields already set by then stay on
                        // screen.
                        for (int i = 0; i < shopSM.photosList.size(); i++) {
                            mImages.add(shopSM.photosList.get(i).name);
                        }
                        // The counter is reset to the first image before the banner is given the
                        // new list.
                        bannerIndexTV.setText("1/"+mImages.size());
                        mBanner.update(mImages);
                        item_name.setText(shopSM.name);
                        mAdapter.setData(shopSM.commentList);
                        mQuizAdapter.setData(shopSM.quizList);
                        // The comment and quiz sections are hidden when their lists are empty.
                        findViewById(R.id.comm_ll).setVisibility(shopSM.commentList.size()==0?View.GONE:View.VISIBLE);
                        findViewById(R.id.quiz_ll).setVisibility(shopSM.quizList.size()==0?View.GONE:View.VISIBLE);
                        salecount.setText(String.format("%s人已付款",shopSM.productSellCount));
                        more_name.setText(String.format("商品评论(%s)",shopSM.commentCount));
                        quizmore_name.setText(String.format("问答专区(%s)",shopSM.quizCount));
                        // For example, unitprice "80" and primecost "100" shows ¥80 as the price
                        // and ¥100 struck through. Equal or higher values show only ¥unitprice.
                        if(CommonUtil.string2float(shopSM.unitprice)<CommonUtil.string2float(shopSM.primecost)){
                            item_price.setText("¥"+shopSM.unitprice);
                            item_discountprice.setText("¥"+shopSM.primecost);
                            // setFlags replaces all paint flags with exactly strike-through plus
                            // anti-alias.
                            item_discountprice.getPaint().setFlags(Paint. STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
                            item_discountprice.setVisibility(View.VISIBLE);
                        }else {
                            item_price.setText("¥"+shopSM.unitprice);
                            item_discountprice.setVisibility(View.GONE);
                        }
                        // The description is wrapped by getHtmlData and loaded with an empty base
                        // URL.
                        webview.loadDataWithBaseURL("", getHtmlData(shopSM.detail), "text/html", "UTF-8", null);
                    }else {
                        UI.showIToast(ctx,json.getString("result_msg"));
                    }
                } catch (Exception e) {
                    UI.showIToast(ctx,"获取数据失败");
                    e.printStackTrace();
                }
            }

            @Override
            public void onAfter(String s, Exception e) {
                super.onAfter(s, e);
                // Closing the dialog here is not tied to the result code or the parse outcome
                // handled in onSuccess.
                loadDialog.dismiss();
            }

        });
    }
    /**
     * Adds a viewport meta tag and an img rule so wide images scale down to the screen width. A
     * null bodyHTML becomes the text "null" through string concatenation.
     */
    private String getHtmlData(String bodyHTML) {
        String head = "<head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> <style>img{max-width: 100%; width:auto; height:auto;}</style></head>";
        return "<html>"+head+"<body>"+bodyHTML + "</body></html>";
    }
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()){
            // Needs only proId, so it works before the product data arrives.
            case R.id.moreTjIV:
                intent=new Intent(ctx,ProductCommentActivity.class);
                intent.putExtra("proId",proId);
                startActivity(intent);
                break;
            case R.id.item_shop:
                intent = new Intent(ctx, ShopActivity2.class);
                // With CLEAR_TOP, if ShopActivity2 is already in the task, the activities above it
                // are closed instead of stacking a new copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            case R.id.item_buy:
                // Requires loaded data and isLoad(ctx, true) returning true.
                if(shopSM!=null&& MyApplication.getInstance().isLoad(ctx,true)){
                    // Products with spec options open the attribute dialog first. Products without
                    // any go straight to the buy screen with the whole shopSM.
                    if(shopSM.specialArray.size()>0){
                        new ProductAttrDialog(ctx,shopSM).show();
                    }else {
                        intent=new Intent(ctx,ProductBuyActivity.class);
                        intent.putExtra("shopBean",shopSM);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.quizmoreTjIV:
                // The quiz list needs both the loaded product and its id. Unlike buy and ask, it
                // does not call isLoad.
                if(shopSM!=null){
                    intent=new Intent(ctx,QuizListActivity.class);
                    intent.putExtra("shopBean",shopSM);
                    intent.putExtra("proId",proId);
                    startActivity(intent);
                }
                break;
            case R.id.item_quiz:
                if(shopSM!=null&&MyApplication.getInstance().isLoad(ctx,true)){
                    intent=new Intent(ctx,QuizActivity.class);
                    intent.putExtra("shopBean",shopSM);
                    startActivity(intent);
                }
                break;
        }
    }

}
