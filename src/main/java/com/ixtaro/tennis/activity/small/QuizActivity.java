/*
 * Shows the product passed in as the "shopBean" extra and lets the user post a question about it.
 * onCreate reads that extra before initView, which fills the image and name from it. The submit
 * button leads to submit, which checks the text on the device and then posts a signed
 * "productQuiz" request to the shared base URL. The loading dialog is shown before the request and
 * dismissed in onAfter. The screen closes only when the server answers with result_code "0".
 */
package com.ixtaro.tennis.activity.small;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.callback.StringCallback;
import com.ixtaro.tennis.AppContext;
import com.ixtaro.tennis.MyApplication;
import com.ixtaro.tennis.R;
import com.ixtaro.tennis.activity.BaseActivity;
import com.ixtaro.tennis.controls.dialog.UI;
import com.ixtaro.tennis.controls.listener.TitleBarListener;
import com.ixtaro.tennis.httpnet.HttpUtils;
import com.ixtaro.tennis.sm.ShopSM;
import com.ixtaro.tennis.utils.CommonUtil;
import com.ixtaro.tennis.utils.ImageLoaderFactory;
import com.ixtaro.tennis.view.TitleBarView;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 提问
 */
public class QuizActivity extends BaseActivity implements View.OnClickListener {
    private QuizActivity ctx;
    private ShopSM shopBean;
    private EditText edcontent;
    private ImageView pro_img;
    private TextView pro_name;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz);
        // Must be read before initView, which reads shopBean.photo and shopBean.name; with no
        // extra those reads throw a NullPointerException.
        shopBean= (ShopSM) getIntent().getSerializableExtra("shopBean");
        // ctx is set before initView because the image loader call there receives it.
        ctx = this;
        initView();
        initTitleBar();
    }

    private void initTitleBar(){
        titleBar = (TitleBarView) findViewById(R.id.titleBar);
        titleBar.setTitle("发布问题");
        titleBar.setLeftText("返回");
        titleBar.setListener(new TitleBarListener() {
            @Override
            public void right() {
            }
            @Override
            public void left() {
                finish();
            }
            @Override
            public void center(boolean isLeft) {
            }
        });
    }

    private void initView(){
        pro_img= (ImageView) findViewById(R.id.pro_img);
        pro_name= (TextView) findViewById(R.id.pro_name);
        edcontent= (EditText) findViewById(R.id.edcontent);
        findViewById(R.id.sumbitTV).setOnClickListener(this);
        ImageLoaderFactory.displayNoRoundedImage(ctx,shopBean.photo,pro_img);
        pro_name.setText(shopBean.name);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.sumbitTV:
                submit();
                break;
            default:
                break;
        }
    }

    private void submit() {
        // Trimming first makes whitespace-only input count as empty. The length check also uses
        // the trimmed text, so "  ab " becomes "ab" of length 2 and gets the "too little" toast.
        String edcontentString = edcontent.getText().toString().trim();
        if(TextUtils.isEmpty(edcontentString)){
            UI.showIToast(ctx,"提问内容不能为空");
        }else if(edcontentString.length()<3){
            UI.showIToast(ctx,"提问内容过少");
        }else{
            // The body holds the current user's login_name, the product id and the question. The
            // same serialised string is sent as "datas" and passed to CommonUtil.sign with the
            // method name; the object is not changed between the two toJSONString calls.
            JSONObject dataObject = new JSONObject();
            dataObject.put("account", MyApplication.getInstance().getUserBean().login_name);
            dataObject.put("productId", shopBean.id);
            dataObject.put("content", edcontentString);
            Map<String,String> params =new HashMap<>();
            params.put("datas",dataObject.toJSONString());
            params.put("sign", CommonUtil.sign(dataObject.toJSONString(), "productQuiz"));
            params.put("method", "productQuiz");
            loadDialog.show();
            HttpUtils.requestPostForOkGo(ctx, ctx,AppContext.BASEURL, params , new StringCallback() {
                @Override
                public void onSuccess(String s, Call call, Response response) {
                    try {
                        JSONObject result=JSON.parseObject(s);
                        String code = result.getString("result_code");
                        // On "0" the server message is shown and the screen closes. Any other code
                        // shows the server message and keeps the screen and its text, so the user
                        // can try again.
                        if("0".equals(code)){
                            UI.showIToast(ctx,result.getString("result_msg"));
                            finish();
                        }else{
                            UI.showIToast(ctx,result.getString("result_msg"));
                        }
                    } catch (Exception e){
                        UI.showIToast(ctx,"提交数据失败");
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAfter(String s, Exception e) {
                    super.onAfter(s, e);
                    // onAfter runs after both success and failure, so the dialog shown before the
                    // request is always dismissed.
                    loadDialog.dismiss();
                }
            });
        }
    }
}
