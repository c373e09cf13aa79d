package com.calvibex.wodaole.view.sortlistview;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvibex.wodaoleUtils.util.UIUtils;

import java.util.List;

/**
 * 学校列表：每个首字母的第一行上方显示该字母
 */
public class SortAdapter extends BaseAdapter {

    private List<SortModel> list;
    private Context mContext;

    public SortAdapter(Context mContext, List<SortModel> list) {
        this.mContext = mContext;
        this.list = list;
    }

    /**
     * 数据变化时更新列表
     */
    public void updateListView(List<SortModel> list) {
        this.list = list;
        notifyDataSetChanged();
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
        ViewHolder vh;
        if (convertView == null) {
            int pad = (int) UIUtils.dip2px(mContext, 10);
            LinearLayout row = new LinearLayout(mContext);
            row.setOrientation(LinearLayout.VERTICAL);
            vh = new ViewHolder();
            vh.tv_letter = new TextView(mContext);
            vh.tv_letter.setBackgroundColor(Color.rgb(0xEE, 0xEE, 0xEE));
            vh.tv_letter.setTextColor(Color.DKGRAY);
            vh.tv_letter.setPadding(pad, pad / 2, pad, pad / 2);
            row.addView(vh.tv_letter);
            vh.tv_title = new TextView(mContext);
            vh.tv_title.setTextColor(Color.BLACK);
            vh.tv_title.setTextSize(16);
            vh.tv_title.setPadding(pad, pad, pad, pad);
            row.addView(vh.tv_title);
            row.setTag(vh);
            convertView = row;
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        SortModel model = list.get(position);
        String letter = model.getSortLetters();
        // 该字母的第一行显示字母标题
        if (position == 0 || !letter.equals(list.get(position - 1).getSortLetters())) {
            vh.tv_letter.setVisibility(View.VISIBLE);
            vh.tv_letter.setText(letter);
        } else {
            vh.tv_letter.setVisibility(View.GONE);
        }
        vh.tv_title.setText(model.getName());
        return convertView;
    }

    static class ViewHolder {
        TextView tv_letter;
        TextView tv_title;
    }
}
