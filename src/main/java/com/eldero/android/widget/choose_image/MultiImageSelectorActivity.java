/*
 * Lets the user pick images from the device's media store in a grid and returns their paths.
 * onCreate loads every image path into images once; a tap toggles a path in selected up to
 * maxCount, then the adapter redraws the borders and updateCommitButton refreshes the count. The
 * commit button hands selected back as the result. images and selected are the only state, shared
 * by the tap listener, the adapter and the button.
 */
package com.eldero.android.widget.choose_image;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.eldero.android.jssdklib.R;
import com.eldero.android.platform.util.ImageUtils;

import java.util.ArrayList;

/**
 * 从本机图片中选取至多max_select_count张（新的在前），以ArrayList&lt;String&gt;类型的select_result返回其路径
 */
public class MultiImageSelectorActivity extends AppCompatActivity {

    private final ArrayList<String> images = new ArrayList<>();
    private final ArrayList<String> selected = new ArrayList<>();
    private int maxCount;
    private TextView commitButton;
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mis_activity_default);
        // Without the extra, up to 9 images may be picked.
        maxCount = getIntent().getIntExtra("max_select_count", 9);
        // Only the DATA column is asked for, so column 0 of each row is the file path; sorting by
        // DATE_ADDED descending puts the newest image first.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        // A null cursor leaves images empty and the grid blank.
        while (cursor != null && cursor.moveToNext()) {
            images.add(cursor.getString(0));
        }
        if (cursor != null) {
            cursor.close();
        }

        GridView grid = (GridView) findViewById(R.id.grid);
        adapter = new ImageAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = images.get(position);
                // A second tap on a chosen image always deselects it, even at the limit, while a
                // new pick beyond maxCount is refused with a toast. selected keeps tap order, so
                // the result lists paths in the order they were chosen.
                if (selected.contains(path)) {
                    selected.remove(path);
                } else if (selected.size() < maxCount) {
                    selected.add(path);
                } else {
                    Toast.makeText(MultiImageSelectorActivity.this, R.string.mis_msg_amount_limit, Toast.LENGTH_SHORT).show();
                }
                // The whole grid is redrawn so the tapped cell's border follows the change.
                adapter.notifyDataSetChanged();
                updateCommitButton();
            }
        });
        commitButton = (TextView) findViewById(R.id.commit);
        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // selected is sent as an ArrayList of String under select_result; it is never
                // empty here because the button is disabled while nothing is chosen.
                setResult(RESULT_OK, new Intent().putStringArrayListExtra("select_result", selected));
                finish();
            }
        });
        updateCommitButton();
    }

    private void updateCommitButton() {
        // The label takes the count and the limit as its two format arguments, for example 2 and
        // 9.
        commitButton.setEnabled(!selected.isEmpty());
        commitButton.setText(getString(R.string.mis_action_done, selected.size(), maxCount));
    }

    /**
     * Adapter over images: position is the index into images and also serves as the item id.
     */
    private class ImageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object getItem(int position) {
            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled cells are reused as they are; only a new cell gets its size, scaling and
            // padding.
            ImageView cell = (ImageView) convertView;
            if (cell == null) {
                // Each cell is a square a third of the screen wide, for example 360 px on a 1080
                // px screen.
                int size = getResources().getDisplayMetrics().widthPixels / 3;
                cell = new ImageView(MultiImageSelectorActivity.this);
                cell.setLayoutParams(new AbsListView.LayoutParams(size, size));
                cell.setScaleType(ImageView.ScaleType.CENTER_CROP);
                cell.setPadding(6, 6, 6, 6);
            }
            // The background is set for every cell, 0 for unchosen ones, because a recycled cell
            // may still carry the border of the image it showed before; the 6 px padding is what
            // lets the color show around the picture.
            String path = images.get(position);
            // 选中的图片带主题色边框
            cell.setBackgroundColor(selected.contains(path)
                    ? ContextCompat.getColor(MultiImageSelectorActivity.this, R.color.yxh_app_theme_color) : 0);
            ImageUtils.display(path, cell);
            return cell;
        }
    }
}
