/*
 * Shows a fixed list of calling codes with region names and lets the user pick one or go back.
 * onCreate binds the views, fills the list and then attaches listeners, in that order because the
 * later steps use the views found first. Back-press ends the screen with RESULT_CANCELED.
 */
package com.ralvalor.anchortooldemo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.example.anchortooldemo.R;
import com.ralvalor.anchortooldemo.bean.AreaBD;

public class AreaSelectActivity extends SuperActivity {

    private ImageView backButton;
    View.OnClickListener backListener = new BackClickListener(this);
    private ListView areaList;
    AreaBD[] areas;

    private void bindViews() {
        areaList = (ListView) this.findViewById(R.id.lv_arealist);
        backButton = (ImageView) this.findViewById(R.id.iv_back);
    }

    /**
     * ArrayAdapter writes each AreaBD's toString() into the TextView that area_item inflates, and
     * rows keep the array's order. Two entries share the code +1, so a pick has to be told apart
     * by position or name, not by code.
     */
    private void fillAreaList() {
        areas = new AreaBD[] { new AreaBD("+86", "中国"), new AreaBD("+852", "香港"),
                new AreaBD("+853", "澳门"), new AreaBD("+886", "台湾"),
                new AreaBD("+61", "澳大利亚"), new AreaBD("+1", "加拿大"),
                new AreaBD("+33", "法国"), new AreaBD("+49", "德国"),
                new AreaBD("+39", "意大利"), new AreaBD("+81", "日本"),
                new AreaBD("+82", "韩国"), new AreaBD("+60", "马来西亚"),
                new AreaBD("+64", "新西兰"), new AreaBD("+31", "荷兰"),
                new AreaBD("+7", "俄罗斯"), new AreaBD("+66", "泰国"),
                new AreaBD("+44", "英国"), new AreaBD("+1", "美国"),
                new AreaBD("+84", "越南") };
        areaList.setAdapter(new ArrayAdapter<AreaBD>(this,
                R.layout.area_item, areas));
    }

    private void bindListeners() {
        backButton.setOnClickListener(backListener);
        areaList.setOnItemClickListener(new AreaItemClickListener(this));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.setResult(RESULT_CANCELED);
        this.finish();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_area_select);

        bindViews();
        fillAreaList();
        bindListeners();
    }
}
