/*
 * Shows each string as one line of text in Android's built-in simple_list_item_1 row.
 */
package com.calvibex.wodaole.model.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * 附近学校列表（文字条目）
 */
public class ListViewHeadAdapter extends ArrayAdapter<String> {

    public ListViewHeadAdapter(Context context, List<String> list) {
        super(context, android.R.layout.simple_list_item_1, list);
    }
}
