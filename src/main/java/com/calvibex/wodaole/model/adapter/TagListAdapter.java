/*
 * Binds TagList entries to item_seat_tag_label rows that show the poster's avatar, sex icon, name,
 * creation time and tag text. Entries whose tagVisible is "1" are shown anonymously, with the
 * default avatar, a placeholder name and tag text, no sex icon or time, and no avatar click. For
 * other entries, tapping the avatar requests NetInterface.PERSON_INFO for the poster. On success
 * it opens BasicInformationActivity when the poster is the user stored in USER_INFO_NAME_SP, or
 * OtherUserInfoActivity otherwise, passing the fetched User. Avatars load through a Volley
 * ImageLoader built on one static RequestQueue that all instances share.
 */
package com.calvibex.wodaole.model.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.lidroid.xutils.exception.HttpException;
import com.calvibex.wodaole.R;
import com.calvibex.wodaole.activity.index.userInfo.BasicInformationActivity;
import com.calvibex.wodaole.activity.index.userInfo.OtherUserInfoActivity;
import com.calvibex.wodaole.model.INetCallBack;
import com.calvibex.wodaole.model.PersonInfoModel;
import com.calvibex.wodaole.presenter.SelectPickerDialog;
import com.calvibex.wodaole.utils.BitmapCache;
import com.calvibex.wodaoleUtils.NetInterface;
import com.calvibex.wodaoleUtils.model.TagList;
import com.calvibex.wodaoleUtils.model.User;
import com.calvibex.wodaoleUtils.util.StringUtils;
import com.calvibex.wodaoleUtils.util.ToastUtils;

import java.io.File;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * 座位标签的listview适配器
 */
public class TagListAdapter extends BaseAdapter
{
    private List<TagList> list;

    private Context mContext;

    private Logger logger= Logger.getLogger(TagListAdapter.class);

    /**
     * Each adapter has its own ImageLoader and BitmapCache, while the request queue beneath them
     * is shared.
     */
    private ImageLoader imageLoader;
    // 所有标签列表共用一个请求队列：每次刷新都新建适配器，不能每次都新开一组工作线程
    private static RequestQueue queue;


    public TagListAdapter(Context context, List<TagList> list, ListView lv)
    {
        this.list = list;
        this.mContext = context;
        // Created lazily by the first constructor call, from the application context, so the
        // shared queue does not keep the activity that built the first adapter.
        if (queue == null) {
            queue = Volley.newRequestQueue(context.getApplicationContext());
        }
        imageLoader = new ImageLoader(queue, new BitmapCache(context));
    }

    @Override
    public int getCount()
    {
        return list.size();
    }

    @Override
    public Object getItem(int position)
    {
        return list.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    static final class ViewHolder
    {
        NetworkImageView img;
        ImageView ci_itemSeatTag;
        ImageView iv_itemSeatTag_sex;
        TextView tv_itemSeatTag_name;
        TextView tv_itemSeatTag_crateTime;
        TextView tv_itemSeatTag_tag;

    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        TagList tagList=list.get(position);
        ViewHolder viewHolder;
        if (convertView == null)
        {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_seat_tag_label, parent, false);
            viewHolder.ci_itemSeatTag = (ImageView) convertView.findViewById(R.id.ci_itemSeatTag);
            viewHolder.iv_itemSeatTag_sex= (ImageView) convertView.findViewById(R.id.iv_itemSeatTag_sex);
            viewHolder.tv_itemSeatTag_name= (TextView) convertView.findViewById(R.id.tv_itemSeatTag_name);
            viewHolder.tv_itemSeatTag_crateTime=(TextView) convertView.findViewById(R.id.tv_itemSeatTag_crateTime);
            viewHolder.tv_itemSeatTag_tag= (TextView) convertView.findViewById(R.id.tv_itemSeatTag_tag);
            // Looked up by the same id as ci_itemSeatTag, so img and ci_itemSeatTag are one view,
            // which both shows the network avatar and takes the click listener.
            viewHolder.img= (NetworkImageView) convertView.findViewById(R.id.ci_itemSeatTag);
            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The URL is HEAD_INFO, then the file separator, then the icon name; for example, icon
        // "a.png" gives HEAD_INFO + "/a.png" on Android, where the separator is "/".
        String imgUrl =NetInterface.HEAD_INFO + File.separator+tagList.getIcon();
        if(StringUtils.isNotEmpty(imgUrl)) {
            viewHolder.img.setDefaultImageResId(R.drawable.icon_user_head);
            viewHolder.img.setErrorImageResId(R.drawable.icon_user_head);
            // 匿名标签不加载发布人的头像，只显示默认头像
            viewHolder.img.setImageUrl("1".equals(tagList.getTagVisible()) ? null : imgUrl, imageLoader);
        }
        if(StringUtils.isNotEmpty(tagList.getTagVisible())&&tagList.getTagVisible().equals("1")) {
            // The listener is cleared because a recycled row may still carry the one iconClick set
            // for a previous, visible entry.
            viewHolder.ci_itemSeatTag.setOnClickListener(null);
            viewHolder.iv_itemSeatTag_sex.setVisibility(View.GONE);
            viewHolder.tv_itemSeatTag_name.setText("匿名用户");
            viewHolder.tv_itemSeatTag_crateTime.setVisibility(View.INVISIBLE);
            viewHolder.tv_itemSeatTag_tag.setText("暂不可见");
        }
        else{
            iconClick(viewHolder,position);
            // Visibility is restored here because a recycled row may have been hidden by the
            // anonymous branch.
            viewHolder.iv_itemSeatTag_sex.setVisibility(View.VISIBLE);
            viewHolder.tv_itemSeatTag_crateTime.setVisibility(View.VISIBLE);
            // Sex "0" selects the man icon and every other value selects the woman icon; getSex
            // must not be null on this path.
            if(tagList.getSex().equals("0")){
                viewHolder.iv_itemSeatTag_sex.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(),R.drawable.icon_man));
            }else{
                viewHolder.iv_itemSeatTag_sex.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(),R.drawable.icon_woman));
            }
            viewHolder.tv_itemSeatTag_name.setText(tagList.getRealName());
            viewHolder.tv_itemSeatTag_crateTime.setText(tagList.getCreateTime());
            viewHolder.tv_itemSeatTag_tag.setText(tagList.getTag());
        }
        return  convertView;
    }

    /**
     * The listener puts the default head icon in the view while an image loads; an error resource
     * of 0 leaves the view unchanged when loading fails.
     */
    public ImageLoader.ImageListener getImageListener(ImageView iv) {
        return ImageLoader.getImageListener(iv, R.drawable.icon_user_head, 0);
    }

    private void iconClick(ViewHolder viewHolder,final int position){
        viewHolder.ci_itemSeatTag.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                final PersonInfoModel personInfoModel = new PersonInfoModel(mContext);
                Intent intent ;
                logger.debug("当前userId："+list.get(position).getUserId());
                // The poster counts as the current user only when their userId is non-empty and
                // equals the stored "userId", which reads as "" when none is stored.
                if(StringUtils.isNotEmpty(list.get(position).getUserId()) &&list.get(position).getUserId().equals(mContext.getSharedPreferences("USER_INFO_NAME_SP", Context.MODE_PRIVATE).getString("userId", ""))){
                    personInfoModel.setOtherId(mContext.getSharedPreferences("USER_INFO_NAME_SP", Context.MODE_PRIVATE).getString("userId", ""));
                    intent = new Intent(mContext, BasicInformationActivity.class);
                }else{
                    personInfoModel.setOtherId(list.get(position).getUserId());
                    intent = new Intent(mContext, OtherUserInfoActivity.class);
                }
                SelectPickerDialog.startLoad(mContext);
                personInfoModel.setNetRequest(mContext, NetInterface.PERSON_INFO, false);
                // Copied into a final local because intent is assigned in two branches, and the
                // anonymous callback below can only capture effectively final variables.
                final Intent finalIntent = intent;
                personInfoModel.setNetCallBack(new INetCallBack()
                {
                    @Override
                    public void onSuccess(Object object)
                    {
                        User user = (User) object;
                        // Only "0000" opens the profile screen with the User extra; any other code
                        // shows the server's message as a toast and opens nothing.
                        if (user.getRetCode().equals("0000"))
                        {
                            finalIntent.putExtra("User", user);
                            mContext.startActivity(finalIntent);
                        }
                        else
                        {
                            ToastUtils.show(mContext, user.getMsg());
                        }
                    }
                    @Override
                    public void onFailure(HttpException error, String msg)
                    {
                    }
                });
            }
        });
    }
}
