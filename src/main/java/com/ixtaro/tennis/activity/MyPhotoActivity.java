/*
 * Shows the user's photo album as a three-column grid whose first cell is an add-photo tile, and
 * lets the user upload new pictures or delete selected ones. getData fetches the list with the
 * getUserPhotos method and rebuilds mBeans with that tile at position 0. Uploads flow through the
 * image picker, onActivityResult, updateFile (sending the files) and updateImg (registering the
 * returned image records). Deletion flows through edit mode, where taps toggle selection, and
 * deletePhotos. A successful upload or delete calls getData again, so the grid is rebuilt from the
 * server and edit mode is left.
 */
package com.ixtaro.tennis.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.okgo.callback.StringCallback;
import com.ixtaro.tennis.AppContext;
import com.ixtaro.tennis.MyApplication;
import com.ixtaro.tennis.R;
import com.ixtaro.tennis.adapter.MyPhotoAdapter;
import com.ixtaro.tennis.controls.dialog.UI;
import com.ixtaro.tennis.controls.listener.TitleBarListener;
import com.ixtaro.tennis.httpnet.HttpUtils;
import com.ixtaro.tennis.listener.OnItemClickListener;
import com.ixtaro.tennis.listener.OnPhotoListener;
import com.ixtaro.tennis.sm.MyPhotoSM;
import com.ixtaro.tennis.sm.UpdateImgSM;
import com.ixtaro.tennis.utils.CommonUtil;
import com.ixtaro.tennis.utils.JSONUtil;
import com.ixtaro.tennis.utils.UploadPhoto2;
import com.ixtaro.tennis.view.TitleBarView;
import com.ixtaro.tennis.vp.DensityUtil;
import com.ixtaro.tennis.vp.SpaceItemDecoration;
import com.ixtaro.tennis.vp.SwipeRecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class MyPhotoActivity extends BaseActivity implements View.OnClickListener, OnItemClickListener<MyPhotoSM> {
    private MyPhotoActivity ctx;

    private SwipeRecyclerView swipeRefreshLayout;
    private MyPhotoAdapter mAdapter;
    private ImageView deleteIV;

    /**
     * Backing list shared with mAdapter; index 0 holds the add-photo tile, so a photo's position
     * here is one higher than in getImagesList.
     */
    private ArrayList<MyPhotoSM> mBeans;
    /**
     * True while the user is choosing photos to delete; toggled by the right title button and set
     * back to false after each successful reload.
     */
    private boolean isEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myphoto);
        ctx = this;

        initTitleBar();
        init();
        getData();
    }

    private void init() {
        swipeRefreshLayout = (SwipeRecyclerView) findViewById(R.id.swipeRefreshLayout);
        deleteIV = (ImageView) findViewById(R.id.deleteIV);

        deleteIV.setOnClickListener(this);

        mBeans = new ArrayList<>();
        // Seeds the add-photo tile before the first load so the grid can offer uploading even if
        // getData fails.
        MyPhotoSM myPhotoSM = new MyPhotoSM();
        myPhotoSM.isAddPhoto = true;
        mBeans.add(myPhotoSM);

        // Three columns, with the same count passed to SpaceItemDecoration for the spacing between
        // cells.
        swipeRefreshLayout.getRecyclerView().setLayoutManager(new GridLayoutManager(ctx, 3));
        swipeRefreshLayout.getRecyclerView().addItemDecoration(new SpaceItemDecoration((int) getResources().getDimension(R.dimen.dimen5), 3));
        mAdapter = new MyPhotoAdapter(ctx, mBeans, this);
        swipeRefreshLayout.setAdapter(mAdapter);
        swipeRefreshLayout.setLoadMoreEnable(false);

        swipeRefreshLayout.getRecyclerView().setClipToPadding(false);
        swipeRefreshLayout.getRecyclerView().setPadding(0, DensityUtil.dip2px(ctx, 8), 0, 0);

        swipeRefreshLayout.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads through getData after a 500 ms delay on the main thread;
                // getData's onAfter calls complete() to end the refresh indicator.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getData();
                    }
                }, 500);
            }

            @Override
            public void onLoadMore() {

            }
        });

        // Shows the refresh indicator for the load started in onCreate; complete() in getData's
        // onAfter clears it.
        swipeRefreshLayout.setRefreshing(true);
    }

    private void initTitleBar() {
        titleBar = (TitleBarView) findViewById(R.id.titleBar);
        titleBar.setTitle("我的相册");
        titleBar.setLeftText("返回");
        titleBar.setRightText("选择");
        // The right button stays hidden until the first successful load makes it visible.
        titleBar.setRightVisibility(View.GONE);
        titleBar.setListener(new TitleBarListener() {
            @Override
            public void right() {
                // Entering edit mode shows the delete icon, relabels the button and disables
                // pull-to-refresh, since a reload through getData would switch edit mode off.
                isEdit = !isEdit;
                mAdapter.IsEdit(isEdit);
                deleteIV.setVisibility(isEdit ? View.VISIBLE : View.GONE);
                titleBar.setRightText(isEdit ? "取消" : "选择");
                swipeRefreshLayout.setRefreshEnable(!isEdit);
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

    private void showSelectImgDialog() {
        new UploadPhoto2(ctx, new OnPhotoListener() {
            @Override
            public void onItemClick(int currentP) {
                // Both branches set the same picker options (up to 9 images, no crop,
                // multi-select); choice 0 also adds the TAKE extra. Both use request code 100,
                // which onActivityResult checks.
                if (currentP == 0) {
                    //打开选择,本次允许选择的数量
                    ImagePicker.getInstance().setSelectLimit(9);
                    //不裁剪
                    ImagePicker.getInstance().setCrop(false);
                    //开启多选模式
                    ImagePicker.getInstance().setMultiMode(true);
                    Intent intent = new Intent(ctx, ImageGridActivity.class);
                    intent.putExtra("TAKE", true);  //是否是直接打开相机
                    startActivityForResult(intent, 100);
                } else {
                    //打开选择,本次允许选择的数量
                    ImagePicker.getInstance().setSelectLimit(9);
                    //不裁剪
                    ImagePicker.getInstance().setCrop(false);
                    //开启多选模式
                    ImagePicker.getInstance().setMultiMode(true);
                    Intent intent = new Intent(ctx, ImageGridActivity.class);
                    startActivityForResult(intent, 100);
                }
            }
        }).showPopup();
    }

    @Override
    public void onItemClick(int currentP, MyPhotoSM myPhotoSM) {
        // The add tile is checked first, so it opens the picker even in edit mode; photo cells
        // toggle selection in edit mode and open the gallery otherwise.
        if (myPhotoSM.isAddPhoto) {
            showSelectImgDialog();
        } else {
            if (isEdit) {
                mBeans.get(currentP).isSelect = !mBeans.get(currentP).isSelect;
                mAdapter.notifyDataSetChanged();

                // The delete icon is marked selected and enabled only while at least one photo is
                // selected, that is while selectDelIDs returns a non-empty string.
                deleteIV.setSelected(!TextUtils.isEmpty(selectDelIDs()));
                deleteIV.setEnabled(TextUtils.isEmpty(selectDelIDs()) ? false : true);
            } else {
                Intent intent = new Intent(ctx, LookGalleryActivity.class);
                intent.putExtra("images", getImagesList()); //所有照片
                // getImagesList leaves out the add tile at position 0, so grid position currentP
                // maps to currentP - 1 in the images list; for example the first photo, at
                // position 1, opens at index 0.
                intent.putExtra("lookIndex", currentP - 1); //点击位置
                intent.putExtra("whoseImage", "ta");
                startActivity(intent);
                overridePendingTransition(0, 0);
            }
        }
    }

    /**
     * Collects srcpath of every real photo in grid order, skipping the add-photo tile.
     */
    private ArrayList<String> getImagesList() {
        ArrayList<String> mImages = new ArrayList<>();
        for (int i = 0; i < mBeans.size(); i++) {
            MyPhotoSM myPhotoSM = mBeans.get(i);
            if (!myPhotoSM.isAddPhoto) {
                mImages.add(myPhotoSM.srcpath);
            }
        }
        return mImages;
    }

    /**
     * 获取相册列表数据
     */
    private void getData() {
        // The request carries the JSON datas string, a sign computed by CommonUtil.sign from that
        // same string and the method name, and the method name itself; the other requests in this
        // class follow the same shape.
        JSONObject dataObject = new JSONObject();
        dataObject.put("username", MyApplication.getInstance().getUserBean().login_name);

        Map<String, String> params = new HashMap<>();
        params.put("datas", dataObject.toJSONString());
        params.put("sign", CommonUtil.sign(dataObject.toJSONString(), "getUserPhotos"));
        params.put("method", "getUserPhotos");

        // Shown before the request and dismissed in onAfter.
        loadDialog.show();
        HttpUtils.requestGetForOkGo(ctx, ctx, AppContext.BASEURL, params, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    JSONObject result = JSON.parseObject(s);
                    String code = result.getString("result_code");
                    if ("0".equals(code)) {
                        // Photos come from result_data.imgArray; an exception while parsing lands
                        // in the catch and shows a failure toast.
                        ArrayList<MyPhotoSM> dataBean = JSONUtil.parseArray(result.getJSONObject("result_data").getString("imgArray"), MyPhotoSM.class);

                        // The list is rebuilt in place with the add tile first, keeping the
                        // position offset that onItemClick and getImagesList rely on.
                        mBeans.clear();
                        MyPhotoSM myPhotoSM = new MyPhotoSM();
                        myPhotoSM.isAddPhoto = true;
                        mBeans.add(myPhotoSM);

                        mBeans.addAll(dataBean);
                        mAdapter.setData(mBeans);

                        // A successful load leaves edit mode: the adapter, delete icon, button
                        // label and pull-to-refresh are all reset to browsing state.
                        isEdit = false;
                        swipeRefreshLayout.setRefreshEnable(true);
                        mAdapter.IsEdit(false);
                        deleteIV.setVisibility(View.GONE);
                        titleBar.setRightText("选择");
                        if (mBeans.size() > 0) {
                            titleBar.setRightVisibility(View.VISIBLE);
                        }
                    } else {
                        UI.showIToast(ctx, result.getString("result_msg"));
                    }
                } catch (Exception e) {
                    UI.showIToast(ctx, "获取数据失败");
                    e.printStackTrace();
                }
            }

            @Override
            public void onAfter(String s, Exception e) {
                super.onAfter(s, e);
                // Runs after the request finishes, so the refresh indicator and loading dialog are
                // cleared on both success and failure.
                swipeRefreshLayout.complete();
                loadDialog.dismiss();
            }
        });
    }


    /**
     * 上传图片文件
     */
    private void updateFile(ArrayList<ImageItem> images) {
        // Only picked paths that exist on disk are uploaded; if none remain, a path error toast is
        // shown and no request is sent.
        List<File> files = new ArrayList<>();
        for (int i = 0; i < images.size(); i++) {
            File file = new File(images.get(i).path);
            if (file.exists()) {
                files.add(file);
            }
        }

        if (files.size() == 0) {
            UI.showIToast(ctx, "图片路径错误");
        } else {
            loadDialog.show();
            // Files go to UPDATEIMG with the "CUST" argument; the returned UpdateImgSM records are
            // then passed to updateImg to attach them to the album.
            HttpUtils.UpdateFileForOkGo(ctx, ctx, AppContext.UPDATEIMG, null, "CUST", files, new StringCallback() {
                @Override
                public void onSuccess(String s, Call call, Response response) {
                    try {
                        JSONObject result = JSON.parseObject(s);
                        String code = result.getString("result_code");
                        if ("0".equals(code)) {
                            ArrayList<UpdateImgSM> updateImgSMS = JSONUtil.parseArray(result.getString("result_data"), UpdateImgSM.class);

                            //提交上传后的图片信息
                            updateImg(updateImgSMS);
                        } else {
                            UI.showIToast(ctx, result.getString("result_msg"));
                        }
                    } catch (Exception e) {
                        UI.showIToast(ctx, "获取数据失败");
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAfter(String s, Exception e) {
                    super.onAfter(s, e);
                    loadDialog.dismiss();
                }

                @Override
                public void onError(Call call, Response response, Exception e) {
                    super.onError(call, response, e);
                    UI.showIToast(ctx, "服务器数据异常");
                }
            });
        }
    }


    /**
     * Second step of an upload: sends the records from updateFile as a JSON string under
     * photoArray, with type "1", to the uploadImage method, then reloads the album on success.
     */
    private void updateImg(ArrayList<UpdateImgSM> updateImgSMS) {
        JSONObject dataObject = new JSONObject();
        dataObject.put("type", "1");
        dataObject.put("username", MyApplication.getInstance().getUserBean().login_name);
        dataObject.put("photoArray", JSON.toJSONString(updateImgSMS));

        Map<String, String> params = new HashMap<>();
        params.put("datas", dataObject.toJSONString());
        params.put("sign", CommonUtil.sign(dataObject.toJSONString(), "uploadImage"));
        params.put("method", "uploadImage");

        loadDialog.show();
        HttpUtils.requestPostForOkGo(ctx, ctx, AppContext.BASEURL, params, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    JSONObject result = JSON.parseObject(s);
                    String code = result.getString("result_code");
                    if ("0".equals(code)) {
                        UI.showIToast(ctx, "上传成功");
                        getData();
                    } else {
                        UI.showIToast(ctx, result.getString("result_msg"));
                    }
                } catch (Exception e) {
                    UI.showIToast(ctx, "获取数据失败");
                    e.printStackTrace();
                }
            }

            @Override
            public void onAfter(String s, Exception e) {
                super.onAfter(s, e);
                loadDialog.dismiss();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                UI.showIToast(ctx, "服务器数据异常");
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.deleteIV:
                deletePhotos();
                break;
        }
    }

    /**
     * Joins the ids of selected items with commas by prefixing each with a comma and dropping the
     * first character; for example ids 3 and 7 build ",3,7" and return "3,7". With nothing
     * selected it returns an empty string.
     */
    private String selectDelIDs() {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < mBeans.size(); i++) {
            if (mBeans.get(i).isSelect) {
                stringBuilder.append("," + mBeans.get(i).id);
            }
        }
        return !TextUtils.isEmpty(stringBuilder.toString()) ? stringBuilder.substring(1) : "";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Images returned with RESULT_CODE_ITEMS for request code 100, the code used by
        // showSelectImgDialog, are uploaded; null data or an empty list is ignored.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (data != null && requestCode == 100) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                if (images != null && images.size() > 0) {
                    updateFile(images);
                }
            }
        } else if (resultCode == ImagePicker.RESULT_CODE_BACK) {
            if (data != null && requestCode == 101) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                if (images != null && images.size() > 0) {
                    updateFile(images);
                }
            }
        }
    }


    /**
     * Sends the comma-joined ids from selectDelIDs to the deletePhotos method; on success the
     * album is reloaded, which also leaves edit mode.
     */
    private void deletePhotos() {
        JSONObject dataObject = new JSONObject();
        dataObject.put("username", MyApplication.getInstance().getUserBean().login_name);
        dataObject.put("ids", selectDelIDs());

        Map<String, String> params = new HashMap<>();
        params.put("datas", dataObject.toJSONString());
        params.put("sign", CommonUtil.sign(dataObject.toJSONString(), "deletePhotos"));
        params.put("method", "deletePhotos");

        loadDialog.show();
        HttpUtils.requestGetForOkGo(ctx, ctx, AppContext.BASEURL, params, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    JSONObject result = JSON.parseObject(s);
                    String code = result.getString("result_code");
                    if ("0".equals(code)) {
                        UI.showIToast(ctx, "删除成功");
                        getData();
                    } else {
                        UI.showIToast(ctx, result.getString("result_msg"));
                    }
                } catch (Exception e) {
                    UI.showIToast(ctx, "删除失败");
                    e.printStackTrace();
                }
            }

            @Override
            public void onAfter(String s, Exception e) {
                super.onAfter(s, e);
                loadDialog.dismiss();
            }
        });
    }
}
