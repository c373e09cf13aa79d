package com.calvibex.wodaole.model.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calvibex.wodaoleUtils.util.UIUtils;

import java.util.List;

/**
 * 附近学校列表（文字条目）
 */
public class ListViewHeadAdapter extends BaseAdapter {

    private Context context;
    private List<String> list;

    public ListViewHeadAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView = (TextView) convertView;
        if (textView == null) {
            int pad = (int) UIUtils.dip2px(context, 10);
            textView = new TextView(context);
            textView.setTextColor(Color.BLACK);
            textView.setTextSize(16);
            textView.setPadding(pad, pad, pad, pad);
        }
        textView.setText(list.get(position));
        return textView;
    }
}
