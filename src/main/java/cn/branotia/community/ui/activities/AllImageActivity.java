/*
 * Lets the user pick up to nine device pictures. onCreate first copies the non-empty incoming
 * paths into chosenPaths, then loads every image path from MediaStore newest first into allPaths,
 * then binds a grid of square cells, each a third of the screen wide. Each tap toggles a path in
 * chosenPaths and redraws the grid and the OK count. The OK button packs chosenPaths into the same
 * extra it was given, so that array can be passed back in on the next visit.
 */
package cn.branotia.community.ui.activities;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import cn.branotia.base.image.PicassoTools;
import cn.branotia.base.util.AlertMessage;
import cn.branotia.plugin.community.R;

/**
 * Album picker of WriteTweetActivity: shows the device's pictures, newest first, with the paths
 * passed in the imgs_path extra already checked. The right head-bar button returns the checked
 * paths (at most 9) in imgs_path with RESULT_OK.
 */
public class AllImageActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Checked only when a tap adds a path; paths passed in through the extra are copied without
     * this check.
     */
    private static final int MAX_IMAGES = 9;

    private final List<String> allPaths = new ArrayList<String>();
    /**
     * Ordered by selection, so the returned array lists paths in the order they were checked, with
     * the passed-in ones first.
     */
    private final ArrayList<String> chosenPaths = new ArrayList<String>();
    private BaseAdapter adapter;
    private int cellSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_image);
        setTitle(getString(R.string.all_image_title));
        showTitleBack();

        String[] paths = getIntent().getStringArrayExtra(WriteTweetActivity.IMGS_PATH);
        if (paths != null) {
            for (String path : paths) {
                if (!TextUtils.isEmpty(path)) {
                    chosenPaths.add(path);
                }
            }
        }
        // Fetches only the file path column. DATE_ADDED DESC puts the newest picture at position
        // 0, the order onItemClick indexes by.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Images.Media.DATA }, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        // query may return null. In that case allPaths stays empty and the grid shows empty_hint.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                allPaths.add(cursor.getString(0));
            }
            cursor.close();
        }

        // Integer division: a 1080-pixel-wide screen gives 360-pixel cells, and so does a
        // 1081-pixel one.
        cellSize = getResources().getDisplayMetrics().widthPixels / 3;
        GridView grid = (GridView) findViewById(R.id.image_grid);
        grid.setEmptyView(findViewById(R.id.empty_hint));
        adapter = new ImageAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(this);

        // Sends chosenPaths with RESULT_OK even when it is empty.
        headBar.setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putExtra(WriteTweetActivity.IMGS_PATH, chosenPaths.toArray(new String[chosenPaths.size()]));
                setResult(RESULT_OK, data);
                finish();
            }
        });
        updateOkButton();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String path = allPaths.get(position);
        // contains and remove compare strings with equals, so a passed-in path matches its gallery
        // entry only if the text is identical.
        if (chosenPaths.contains(path)) {
            chosenPaths.remove(path);
        } else if (chosenPaths.size() >= MAX_IMAGES) {
            AlertMessage.show(this, R.string.photo_hint);
            return;
        } else {
            chosenPaths.add(path);
        }
        adapter.notifyDataSetChanged();
        updateOkButton();
    }

    private void updateOkButton() {
        headBar.getRightButton().setText(getString(R.string.ok) + "(" + chosenPaths.size() + ")");
    }

    private class ImageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return allPaths.size();
        }

        @Override
        public String getItem(int position) {
            return allPaths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_all_image, parent, false);
                convertView.setLayoutParams(new GridView.LayoutParams(cellSize, cellSize));
            }
            String path = getItem(position);
            // resize then centerCrop decodes the picture at cell size and fills the square without
            // distortion.
            PicassoTools.getPicasso(AllImageActivity.this).load(new File(path)).resize(cellSize, cellSize)
                    .centerCrop().into((ImageView) convertView.findViewById(R.id.img_picture));
            ((ImageView) convertView.findViewById(R.id.img_check)).setImageResource(
                    chosenPaths.contains(path) ? R.drawable.icon_select : R.drawable.icon_no_select);
            return convertView;
        }
    }
}
