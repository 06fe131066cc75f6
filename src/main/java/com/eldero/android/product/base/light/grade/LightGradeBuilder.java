/*
 * Builds one view per grade: a title, then a grid of the entries whose parid matches the grade's
 * resource id. The entries come from a ColumnDataSource query on that id. A tap on a cell opens
 * the target chosen by the entry's lightapptype. Title visibility comes from the static singleItem
 * flag, set by the caller before each build.
 */
package com.eldero.android.product.base.light.grade;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fenghj.android.utilslibrary.ClickUtils;
import com.eldero.android.platform.widget.MyGridView;
import com.eldero.android.product.R;
import com.eldero.android.product.base.WrapFragmentActivity;
import com.eldero.android.product.base.column.data.ColumnDataSource;
import com.eldero.android.product.base.column.model.ColumnModel;
import com.eldero.android.product.base.light.adapter.LightApplyAdapter;
import com.eldero.android.jssdklib.intent.WebviewActivity;

import java.util.ArrayList;
import java.util.List;

public class LightGradeBuilder {
    private Activity activity;
    private List<ColumnModel.ColumnInfo> gradeList = new ArrayList<>();

    public LightGradeBuilder(Activity activity) {
        this.activity = activity;
    }

    /**
     * Static, so it is shared by every builder; createGradeView reads whatever value was last set.
     */
    public static boolean singleItem;

    public View createGradeView(ColumnModel.ColumnInfo grade) {
        View gradeView = LayoutInflater.from(activity).inflate(R.layout.light_grade_view, null);

        TextView classTitle = gradeView.findViewById(R.id.class_title);
        String gradeId = grade.getResourceId();
        classTitle.setText(grade.getResourceName());
        // GONE removes the title's space, so a single grade shows only its grid.
        if(singleItem){
            classTitle.setVisibility(View.GONE);
        }else{
            classTitle.setVisibility(View.VISIBLE);
        }
        final ArrayList<ColumnModel.ColumnInfo> applyList = new ArrayList<>();
        // The query result replaces gradeList on every call, so the field holds only the most
        // recent grade's rows.
        gradeList = new ColumnDataSource().query(gradeId);
        for (int i = 0;i<gradeList.size();i++){
            // Only direct children are kept: an entry whose parid differs from gradeId is dropped,
            // even if the query returned it.
            if(gradeList.get(i).getParid().equals(gradeId)){
                applyList.add(gradeList.get(i));
            }
        }
        MyGridView applyView = gradeView.findViewById(R.id.apply_grid_view);
        applyView.setAdapter(new LightApplyAdapter(applyList,activity));
        applyView.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent();
            // Taps that come too quickly after the previous one are ignored.
            if(ClickUtils.isFastClick()){
                return;
            }
            // An empty type opens the entry as a column; the checks run in this order, so an empty
            // type never reaches the equals calls below.
            if(TextUtils.isEmpty(applyList.get(position).getLightapptype())){
                WrapFragmentActivity.startColumn(activity,applyList.get(position));
                return;
            }
            // Type "1" opens the entry's light-app URL, passing the entry's own isshowtopview
            // value.
            if(applyList.get(position).getLightapptype().equals("1")){
                WebviewActivity.start(activity,applyList.get(position).getLightappurl(),applyList.get(position).getResourceName(),
                        "0",applyList.get(position).getIsshowtopview());
                return;
            }
            // Type "2" opens WrapFragmentActivity with type 88 and the entry's name under
            // "lightname", and passes no URL.
            if(applyList.get(position).getLightapptype().equals("2")){
                intent.setClass(activity, WrapFragmentActivity.class);
                intent.putExtra("type",88);
                intent.putExtra("lightname",applyList.get(position).getResourceName());
                activity.startActivity(intent);
                return;
            }
            // Any other non-empty type opens the URL like type "1", but with "0" in place of the
            // entry's isshowtopview.
            WebviewActivity.start(activity,applyList.get(position).getLightappurl(),applyList.get(position).getResourceName(),
                    "0","0");


        });

        return gradeView;
    }

}
