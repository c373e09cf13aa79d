/*
 * Builds each row in code, with the floor image above its name. MyApplication.bitmapList is a
 * static list with one slot per floor, indexed by position. The constructor resets that list, so a
 * new adapter discards the previous floors' pictures. getView starts at most one download per
 * position at a time and stores the result in that slot. It shows the result only if the row's
 * ImageView still displays that position. A failed download leaves the position free to retry.
 */
package com.calvibex.wodaole.model.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvibex.wodaole.activity.MyApplication;
import com.calvibex.wodaole.model.AsyncImageTask;
import com.calvibex.wodaole.presenter.SelectPickerDialog;
import com.calvibex.wodaoleUtils.NetInterface;
import com.calvibex.wodaoleUtils.model.OrderPic.StoryList;
import com.calvibex.wodaoleUtils.util.UIUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * 楼层列表：楼层图片和名称。下载好的楼层图片按条目位置放入MyApplication.bitmapList，供FloorSelectPre点击时使用。
 */
public class FloorSelectAdapter extends BaseAdapter {

    private static final Logger logger = Logger.getLogger(FloorSelectAdapter.class);
    private Context context;
    private List<StoryList> list;
    private AsyncImageTask imageTask = new AsyncImageTask();
    // 已开始下载的位置
    private Set<Integer> loading = new HashSet<Integer>();

    public FloorSelectAdapter(Context context, List<StoryList> list) {
        this.context = context;
        this.list = list;
        // 每个楼层占一个位置，图片下载完成前为null
        MyApplication.bitmapList.clear();
        for (int i = 0; i < list.size(); i++) {
            MyApplication.bitmapList.add(null);
        }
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            // The padding is 8 dip converted by UIUtils.dip2px and truncated to whole pixels.
            int pad = (int) UIUtils.dip2px(context, 8);
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.VERTICAL);
            row.setPadding(pad, pad, pad, pad);
            vh = new ViewHolder();
            vh.iv_floor = new ImageView(context);
            vh.iv_floor.setAdjustViewBounds(true);
            vh.iv_floor.setScaleType(ImageView.ScaleType.FIT_CENTER);
            row.addView(vh.iv_floor, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            vh.tv_floor = new TextView(context);
            vh.tv_floor.setTextColor(Color.BLACK);
            vh.tv_floor.setTextSize(16);
            vh.tv_floor.setGravity(Gravity.CENTER);
            row.addView(vh.tv_floor);
            row.setTag(vh);
            convertView = row;
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        vh.tv_floor.setText(list.get(position).getName());
        // The tag records which position this possibly recycled ImageView now shows, so the
        // download callback can tell whether its result still belongs here.
        vh.iv_floor.setTag(position);
        // A null slot clears a recycled view's old picture instead of leaving another floor's
        // image on this row.
        vh.iv_floor.setImageBitmap(MyApplication.bitmapList.get(position));
        // loading.add returns false when the position is already present, so scrolling back to a
        // row whose download is still running does not start a second one. A finished position is
        // also blocked by its non-null slot.
        if (MyApplication.bitmapList.get(position) == null && loading.add(position)) {
            final ImageView iv_floor = vh.iv_floor;
            // HEAD_INFO is prefixed to the item's image path.
            String url = NetInterface.HEAD_INFO + list.get(position).getImgUrl();
            logger.debug("楼层图片地址：" + url);
            imageTask.loadImage(position, url, new AsyncImageTask.ImageCallback() {
                @Override
                public void imageLoaded(Bitmap bitmap, int position) {
                    // OrderPre keeps its loading dialog up after the floor list arrives: the floors can be
                    // chosen once their pictures come in
                    SelectPickerDialog.endLoad();
                    if (bitmap == null) {
                        // 下载失败，下次显示该条目时重试
                        loading.remove(position);
                        return;
                    }
                    // Stored by position, so later getView calls and FloorSelectPre reuse the
                    // picture without downloading it again.
                    MyApplication.bitmapList.set(position, bitmap);
                    // The view may have been recycled since the request began. For example, a
                    // request for position 3 whose view is now tagged 7 only caches the bitmap and
                    // does not display it.
                    if (Integer.valueOf(position).equals(iv_floor.getTag())) {
                        iv_floor.setImageBitmap(bitmap);
                    }
                }
            });
        }
        return convertView;
    }

    static class ViewHolder {
        ImageView iv_floor;
        TextView tv_floor;
    }
}
