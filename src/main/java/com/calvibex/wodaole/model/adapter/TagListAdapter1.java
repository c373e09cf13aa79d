/*
 * Shows TagList entries in a ListView using the item_seat_tag_label row, and loads avatars only
 * for the rows on screen. The constructor installs onScrollListener on the given ListView. The
 * first onScroll that reports visible rows, and each change to the idle state, pass the first and
 * last visible positions to pageImgLoad. pageImgLoad asks AsyncImageTask for each avatar, and
 * imageCallback maps the returned index back to the on-screen child to set the bitmap. getView
 * fills only the sex icon and text, so avatars come only through this scroll-driven path.
 */
package com.calvibex.wodaole.model.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calvibex.wodaole.R;
import com.calvibex.wodaole.model.AsyncImageTask;
import com.calvibex.wodaole.view.custom.CircleImageView;
import com.calvibex.wodaoleUtils.NetInterface;
import com.calvibex.wodaoleUtils.model.TagList;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * 标签adapter，滑动停止后通过AsyncImageTask加载可见条目的头像
 */
public class TagListAdapter1 extends BaseAdapter {

    private Logger logger = Logger.getLogger(TagListAdapter1.class);

    // 填充数据的list
    private List<TagList> list;
    // 用来导入布局
    private LayoutInflater inflater;
    /**
     * Used both to read the visible range and to turn a list position back into a child view; it
     * is the same ListView the constructor registers onScrollListener on.
     */
    private ListView listView;
    // 上下文
    private Context mContext;
    /**
     * One loader per adapter, created in the constructor; pageImgLoad sends every avatar request
     * through it with imageCallback.
     */
    private AsyncImageTask imageTask;

    /**
     * Starts false; the first onScroll with visible rows loads them and sets it true, so later
     * scroll frames don't reload and loading afterwards happens only when scrolling goes idle.
     */
    boolean isFirstEnter;
    /**
     * Keyed by the position as a string, holding the ViewHolder last bound for that position;
     * getView overwrites the entry each time a position is bound again.
     */
    HashMap<String, Object> itemMap = new HashMap<>();

    // 图片加载完成后的回调，根据图片的下标在listView中找到对应的ImageView并设置图片
    AsyncImageTask.ImageCallback imageCallback = new AsyncImageTask.ImageCallback() {
        @Override
        public void imageLoaded(Bitmap image, int index) {
            // A null bitmap leaves the row's current avatar untouched.
            if (image != null) {
                // imageView是根据图片的下标减去第一个可见条目的下标找到listView相应的子view（已滑出屏幕的没有），再找到其中的ImageView
                View child = listView.getChildAt(index - listView.getFirstVisiblePosition());
                // getChildAt returns null when the index is outside the current children, e.g.
                // index 12 with first visible 15 gives -3, so a row that scrolled off is skipped
                // instead of cast.
                CircleImageView imageView = child == null ? null : (CircleImageView) child.findViewById(R.id.ci_itemSeatTag);
                if (imageView != null) {
                    imageView.setImageBitmap(image);
                }
            }
        }
    };

    AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Loading waits for the list to stop, so rows that only flash past during a fling send
            // no requests.
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                logger.debug("加载数据中。。。");
                // 获取第一个可见View的下标
                int start_index = listView.getFirstVisiblePosition();
                // 获取最后一个可见View的下标
                int end_index = listView.getLastVisiblePosition();
                // 加载可见条目内容
                pageImgLoad(start_index, end_index);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // onScroll is also called once the list first lays out rows, which covers the initial
            // screen before the user scrolls at all.
            if (!isFirstEnter && visibleItemCount > 0) {
                // 加载可见条目内容
                pageImgLoad(listView.getFirstVisiblePosition(), listView.getLastVisiblePosition());
                isFirstEnter = true;
            }
        }
    };

    /**
     * The range is inclusive: start 3 and end 7 send five requests. Each passes the list position
     * as the index, which imageCallback later uses to find the row.
     */
    private void pageImgLoad(int start_index, int end_index) {
        TagList model;
        for ( ; start_index <= end_index; start_index++ ) {
            model = list.get(start_index);
            imageTask.loadImage(start_index, NetInterface.HEAD_INFO+File.separator+model.getIcon(), imageCallback);
        }
    }

    /**
     * 适用于标签
     */
    public TagListAdapter1(ListView listView, Context mContext, List<TagList> list) {
        this.list = list;
        this.mContext = mContext;
        this.listView = listView;
        imageTask = new AsyncImageTask();
        // Replaces any scroll listener the ListView had before; without it avatars would never
        // load.
        listView.setOnScrollListener(onScrollListener);
    }

    @Override
    public boolean isEnabled(int position) {
        // The first row is reported as disabled, so it can't be clicked or selected; every other
        // row is enabled.
        if (position == 0) {
            return false;
        } else {
            return true;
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
        TagList tagList = list.get(position);

        ViewHolder vh = null;
        // Inflates and looks up child views only for a new row; the holder is stored with setTag
        // so recycled rows skip findViewById.
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_seat_tag_label, parent, false);

            vh.ci_itemSeatTag = (CircleImageView) convertView.findViewById(R.id.ci_itemSeatTag);
            vh.iv_itemSeatTag_sex = (ImageView) convertView.findViewById(R.id.iv_itemSeatTag_sex);
            vh.tv_itemSeatTag_name = (TextView) convertView.findViewById(R.id.tv_itemSeatTag_name);
            vh.tv_itemSeatTag_crateTime = (TextView) convertView.findViewById(R.id.tv_itemSeatTag_crateTime);
            vh.tv_itemSeatTag_tag = (TextView) convertView.findViewById(R.id.tv_itemSeatTag_tag);

            convertView.setTag(vh);
        } else {
            vh = (ViewHolder)convertView.getTag();
        }

        String url = NetInterface.HEAD_INFO+ File.separator+ tagList.getIcon();
        // Tags the avatar view with the row's current position.
        vh.ci_itemSeatTag.setTag(position);
        itemMap.put(position + "", vh);
        // Sex "0" shows the man icon; any other value shows the woman icon.
        if (tagList.getSex().equals("0")) {
            vh.iv_itemSeatTag_sex.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon_man));
        } else {
            vh.iv_itemSeatTag_sex.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon_woman));
        }
        vh.tv_itemSeatTag_name.setText(tagList.getRealName());
        vh.tv_itemSeatTag_crateTime.setText(tagList.getCreateTime());
        vh.tv_itemSeatTag_tag.setText(tagList.getTag());

        return convertView;
    }

    /**
     * Caches a row's child views so a recycled row is filled without looking them up again.
     */
    static final class ViewHolder {
        /**
         * Avatar view; imageCallback finds it again by id rather than through this holder.
         */
        CircleImageView ci_itemSeatTag;
        // 性别标签
        ImageView iv_itemSeatTag_sex;
        // 发布人姓名
        TextView tv_itemSeatTag_name;
        // 创建时间
        TextView tv_itemSeatTag_crateTime;
        // 标签内容
        TextView tv_itemSeatTag_tag;
    }
}
