// Replaces the image picker's grid screen (com.lzy.imagepicker.ui.ImageGridActivity): the device's MediaStore images in a grid, the ticked ones returned as ImageItems.
package com.lzy.imagepicker.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class ImageGridActivity extends Activity {

    /** Boolean extra: open the camera at once. */
    public static final String EXTRAS_TAKE_PICKERS = "TAKE";

    private static final int REQUEST_CAMERA = 1001;
    private static final int COLUMNS = 3;

    private ImagePicker imagePicker;
    private final ArrayList<ImageItem> images = new ArrayList<>();
    private final ArrayList<ImageItem> selected = new ArrayList<>();
    private GridAdapter adapter;
    private TextView doneTV;
    private int cellSize;
    private File takeFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imagePicker = ImagePicker.getInstance();
        cellSize = getResources().getDisplayMetrics().widthPixels / COLUMNS;

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = cellSize / 12;
        TextView backTV = new TextView(this);
        backTV.setText("返回");
        backTV.setPadding(pad, pad, pad, pad);
        backTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        root.addView(backTV);
        doneTV = new TextView(this);
        doneTV.setPadding(pad, pad, pad, pad);
        doneTV.setVisibility(imagePicker.isMultiMode() ? View.VISIBLE : View.GONE);
        doneTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!selected.isEmpty()) {
                    finishWithItems(selected);
                }
            }
        });
        root.addView(doneTV);
        // The grid shows every MediaStore image in one list, newest first, with no folder switcher
        // and no preview screen, both of which the library's grid screen offers.
        GridView grid = new GridView(this);
        grid.setNumColumns(COLUMNS);
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        loadImages();
        adapter = new GridAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ImageItem item = adapter.getItem(position);
                if (item == null) {
                    takePicture();
                } else if (!imagePicker.isMultiMode()) {
                    ArrayList<ImageItem> one = new ArrayList<>();
                    one.add(item);
                    finishWithItems(one);
                } else if (selected.contains(item)) {
                    selected.remove(item);
                    updateSelection();
                } else if (selected.size() >= imagePicker.getSelectLimit()) {
                    Toast.makeText(ImageGridActivity.this, "最多选择" + imagePicker.getSelectLimit() + "张图片", Toast.LENGTH_SHORT).show();
                } else {
                    selected.add(item);
                    updateSelection();
                }
            }
        });
        updateSelection();

        if (getIntent().getBooleanExtra(EXTRAS_TAKE_PICKERS, false)) {
            takePicture();
        }
    }

    private void loadImages() {
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            ImageItem item = new ImageItem();
            item.path = cursor.getString(0);
            images.add(item);
        }
        cursor.close();
    }

    private void updateSelection() {
        doneTV.setText("完成(" + selected.size() + "/" + imagePicker.getSelectLimit() + ")");
        adapter.notifyDataSetChanged();
    }

    /** The system camera writes into a cache file that the app's FileProvider hands out. */
    private void takePicture() {
        takeFile = new File(getCacheDir(), "IMG_" + System.currentTimeMillis() + ".jpg");
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileProvider", takeFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK && takeFile != null) {
            ImageItem item = new ImageItem();
            item.path = takeFile.getAbsolutePath();
            ArrayList<ImageItem> one = new ArrayList<>();
            one.add(item);
            finishWithItems(one);
        }
    }

    private void finishWithItems(ArrayList<ImageItem> items) {
        if (imagePicker.isCrop() && items.size() == 1) {
            // The stub cuts the centre of the image at once, with no screen for moving the frame,
            // whereas the library opens its crop screen built on CropImageView. This step also
            // runs when multi mode returns exactly one ticked image, while the library crops only
            // in single mode.
            items.get(0).path = crop(items.get(0).path);
        }
        Intent intent = new Intent();
        intent.putExtra(ImagePicker.EXTRA_RESULT_ITEMS, items);
        setResult(ImagePicker.RESULT_CODE_ITEMS, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        setResult(ImagePicker.RESULT_CODE_BACK);
        finish();
    }

    /**
     * Cuts the centre of the image to the focus frame's width:height and saves it at outPutX x outPutY
     * in the cache folder; an image that can't be decoded or saved stays as it is.
     */
    private String crop(String path) {
        int outX = imagePicker.getOutPutX();
        int outY = imagePicker.getOutPutY();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        while (Math.min(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= Math.max(outX, outY)) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap src = BitmapFactory.decodeFile(path, options);
        if (src == null) {
            return path;
        }
        float aspect = imagePicker.getFocusWidth() / (float) imagePicker.getFocusHeight();
        int w = src.getWidth();
        int h = src.getHeight();
        int cw = w;
        int ch = Math.round(w / aspect);
        if (ch > h) {
            ch = h;
            cw = Math.round(h * aspect);
        }
        Bitmap cut = Bitmap.createBitmap(src, (w - cw) / 2, (h - ch) / 2, cw, ch);
        Bitmap out = Bitmap.createScaledBitmap(cut, outX, outY, true);
        File file = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream fos = new FileOutputStream(file);
            out.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
            return path;
        }
        return file.getAbsolutePath();
    }

    /** With the camera shown, position 0 is the camera cell (item null). */
    private class GridAdapter extends BaseAdapter {

        private int offset() {
            return imagePicker.isShowCamera() ? 1 : 0;
        }

        @Override
        public int getCount() {
            return images.size() + offset();
        }

        @Override
        public ImageItem getItem(int position) {
            return position < offset() ? null : images.get(position - offset());
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FrameLayout cell = new FrameLayout(ImageGridActivity.this);
            cell.setLayoutParams(new GridView.LayoutParams(cellSize, cellSize));
            ImageItem item = getItem(position);
            if (item == null) {
                TextView cameraTV = new TextView(ImageGridActivity.this);
                cameraTV.setText("拍照");
                cameraTV.setGravity(Gravity.CENTER);
                cameraTV.setBackgroundColor(Color.DKGRAY);
                cameraTV.setTextColor(Color.WHITE);
                cell.addView(cameraTV, new FrameLayout.LayoutParams(cellSize, cellSize));
                return cell;
            }
            ImageView imageView = new ImageView(ImageGridActivity.this);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.addView(imageView, new FrameLayout.LayoutParams(cellSize, cellSize));
            imagePicker.getImageLoader().displayImage(ImageGridActivity.this, item.path, imageView, cellSize, cellSize);
            if (imagePicker.isMultiMode()) {
                CheckBox checkBox = new CheckBox(ImageGridActivity.this);
                checkBox.setChecked(selected.contains(item));
                checkBox.setClickable(false);
                checkBox.setFocusable(false);
                cell.addView(checkBox, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
            }
            return cell;
        }
    }
}
