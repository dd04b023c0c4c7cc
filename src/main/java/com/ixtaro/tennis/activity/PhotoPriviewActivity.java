/*
 * Previews a list of photos in a sliding pager and lets the user remove them one at a time,
 * reporting the removed ones back to the caller. The photo paths and a parallel list of state
 * strings arrive in the intent. Index i of addphotos, addstatus and adsList always refers to the
 * same photo, and a deletion removes that index from all three so they stay aligned. Removed
 * entries collect in delphotos and delstatus and are returned with result code 777, either when
 * the last photo is removed or when back is pressed. deleteImage and onResponseSuccess form a
 * separate socket request and reply, whose outcome reaches weakHandler as message 321 or -321.
 */
package com.ixtaro.tennis.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixtaro.tennis.MyApplication;
import com.ixtaro.tennis.R;
import com.ixtaro.tennis.RichEditor.WalkViewUtils;
import com.ixtaro.tennis.utils.ImageLoaderFactory;
import com.ixtaro.tennis.utils.WeakHandler;
import com.ixtaro.tennis.vp.AbSlidingPlayView;
import com.garrotor.api.parket.PacketContent;
import com.garrotor.api.parket.PacketsUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.mina.core.session.IoSession;

public class PhotoPriviewActivity extends BaseActivity {

    private AbSlidingPlayView mAbSlidingPlayView;
    private ArrayList<View> adsList = new ArrayList<View>();
    /**
     * Both come straight from intent extras and are null if the caller left them out.
     */
    private ArrayList<String> addphotos,addstatus;
    private ArrayList<String> delphotos = new ArrayList<String>();
    private ArrayList<String> delstatus = new ArrayList<String>();
    private TextView pageTV;
    private FrameLayout delete_lay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_priview);
        initView();
    }

    private void initView() {
        mAbSlidingPlayView = (AbSlidingPlayView) findViewById(R.id.abViewPager);
        delete_lay = (FrameLayout) findViewById(R.id.delete_lay);
        delete_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Worked example: with three photos, deleting on the third page (position 2) gives
                // p = 3; the lists shrink to 2, and the counter shows min(3, 2) = 2, so "2/2".
                // Deleting on the first page of three shows "1/2".
                int position = mAbSlidingPlayView.getViewPager().getCurrentItem();
                int p = position+1;
                // The entries are copied to the deleted lists before removal, because remove
                // shifts every later entry down one index.
                delphotos.add(addphotos.get(position));
                delstatus.add(addstatus.get(position));
                addphotos.remove(position);
                addstatus.remove(position);
                adsList.remove(position);
                mAbSlidingPlayView.removeViewAt(position);
                pageTV.setText(Math.min(p, adsList.size())+"/"+adsList.size());
                // Removing the last photo returns the result at once, since there is nothing left
                // to preview.
                if(adsList.isEmpty()){
                    Intent intent = getIntent();
                    intent.putStringArrayListExtra("photos", delphotos);
                    intent.putStringArrayListExtra("photo_states", delstatus);
                    setResult(777, intent);
                    finish();
                }
            }
        });
        pageTV = (TextView) findViewById(R.id.page_indexTV);
        addphotos = getIntent().getStringArrayListExtra("photos");
        // State strings are read under "photo_state"; addstatus.get(i) in the loop below needs
        // this list to be at least as long as addphotos.
        addstatus = getIntent().getStringArrayListExtra("photo_state");
        if(addphotos != null && !addphotos.isEmpty()){
            try{
                if (addphotos.size()>0){
                    for (int i = 0; i< addphotos.size(); i++){
                        final String ads = addphotos.get(i);
                        final String state = addstatus.get(i);
                        ImageView imageView = new ImageView(this);
                        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        // Boolean.parseBoolean is true only for "true" in any letter case; any
                        // other text or null takes the branch that decodes the path with
                        // WalkViewUtils.getimage.
                        if (Boolean.parseBoolean(state))
                            ImageLoaderFactory.displayNoRoundedImage(PhotoPriviewActivity.this, ads,  imageView);
                        else{
                            Bitmap bitmap = WalkViewUtils.getimage(ads);
                            imageView.setImageBitmap(bitmap);
                        }

                        adsList.add(imageView);
                    }

                    mAbSlidingPlayView.setVisibility(View.VISIBLE);
                    // Views are handed to the pager only after the whole loop; an exception inside
                    // the loop is caught below and skips this call.
                    mAbSlidingPlayView.addViews(adsList);
                }
            }catch(Exception e){
                e.printStackTrace();
            }
            pageTV.setText("1/"+addphotos.size());
        }

        mAbSlidingPlayView.setOnPageChangeListener(new AbSlidingPlayView.AbOnChangeListener() {
            @Override
            public void onChange(int position) {
                // The pager position starts at 0 and the counter starts at 1, so page 0 of 4 reads
                // "1/4".
                int p = position+1;
                pageTV.setText(p+"/"+adsList.size());
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag;
        // Back always returns result 777 with the deleted lists, which may be empty, so the caller
        // learns about every removal made before leaving.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            Intent intent = getIntent();
            intent.putStringArrayListExtra("photos", delphotos);
            intent.putStringArrayListExtra("photo_states", delstatus);
            setResult(777, intent);
            finish();
            // Returning true consumes the key, so the default back handling does not run as well.
            flag = true;
        }else{
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    /**删除图片 */
    public void deleteImage(String url) {
        // Builds {"P": {"username": ..., "IUrl": url}}, serializes it with fastjson and sends it
        // as packet type "321a"; onResponseSuccess picks out the matching reply.
        Map<String, Object> map = new HashMap<String, Object>();
        Map<String, Object> pMap = new HashMap<String, Object>();

        pMap.put("username", MyApplication.getInstance().getUserBean()
                .login_name);

        pMap.put("IUrl", url);

        map.put("P", pMap);

        String jsonString = JSON.toJSONString(map);
        publicWeakRequest(this, "0", "321a", jsonString, "", null, null, "0",
                weakHandler, true);
    }

    @Override
    public void onResponseSuccess(IoSession session, String obj) {
        super.onResponseSuccess(session, obj);
        // Cleared on every response, before any checks, so a reply that is ignored below still
        // resets it.
        isContinue = false;
        try {
            if (!isChaoshi) {
                if (!TextUtils.isEmpty(obj)) {
                    PacketContent _packet = PacketsUtils.parsePacket(obj);
                    // Only replies of type "321a" whose session id equals tempPackId and whose
                    // answer code is numerically zero are used. Because of parseInt followed by
                    // valueOf, "00" also counts, and a non-numeric code throws and is caught
                    // below.
                    if (_packet != null && _packet.getType().equals("321a")
                            && _packet.getSessionId().equals(tempPackId)
                            && String.valueOf(
                            Integer.parseInt(_packet.getAnswerCode()))
                            .equals("0")) {
                        JSONObject _jsonObject = _packet.getRjsonObject();
                        System.out.println("---result--" + _jsonObject.toJSONString());
                        String isSuccess = _jsonObject.getString("isSuccess");

                        Message msg = Message.obtain();
                        // An isSuccess of "0" yields 321; any other value, including a missing
                        // one, yields -321.
                        if ("0".equals(isSuccess)) {
                            msg.what = 321;
                            msg.obj = "删除图片成功";
                        } else {
                            msg.what = -321;
                            msg.obj = "删除图片失败";
                        }
                        weakHandler.sendMessage(msg);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reaches the activity through getT(). For every message it first closes loadDialog if it is
     * showing, then only logs the delete result.
     */
    private WeakHandler<PhotoPriviewActivity> weakHandler = new WeakHandler<PhotoPriviewActivity>(
            this) {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (getT().loadDialog != null && getT().loadDialog.isShowing()) {
                getT().loadDialog.dismiss();
            }
            switch (msg.what) {
                case 321:
                    Log.d("Sys", "delete photo");
                    break;
                case -321:
                    Log.e("Sys", "delete photo");
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onResponseFail(String message) {
        super.onResponseFail(message);
        isContinue = false;
    }

}
