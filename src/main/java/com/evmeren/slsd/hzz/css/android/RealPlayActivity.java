package com.evmeren.slsd.hzz.css.android;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import application.CSApplication;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

/**
 * Lists the channels the page hands over in the "list" extra, one row each, and logs out of the
 * Dahua platform when it is closed.
 */
public class RealPlayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<String> rows = new ArrayList<>();
        // A null parse result leaves the list empty instead of failing.
        JSONArray list = JSON.parseArray(getIntent().getStringExtra("list"));
        for (int i = 0; list != null && i < list.size(); i++) {
            Object item = list.get(i);
            // Objects with a "name" key show that name. Anything else shows its string form, so a
            // bare string is shown as is.
            rows.add(item instanceof JSONObject && ((JSONObject) item).containsKey("name")
                    ? ((JSONObject) item).getString("name") : String.valueOf(item));
        }
        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        setContentView(listView);
    }

    @Override
    protected void onDestroy() {
        // Closing the list ends the Dahua session. DahuaTest checks that a later logout reports
        // not logged in.
        CSApplication.logoutDH();
        super.onDestroy();
    }
}
