/*
 * Shows TagList entries in the item_seat_tag_label row, loading each avatar through
 * AsyncBitmapLoader while the row is bound. Rows whose tagVisible is "1" are shown as an anonymous
 * user with a default avatar and no click action. Other rows show the poster's details and load
 * the avatar for that position. The loader either returns a bitmap right away or calls back later,
 * and the callback checks the position tag on the avatar view so a recycled row isn't given
 * another row's image. Tapping such an avatar fetches that user's info through PersonInfoModel and
 * then opens either the user's own info page or another user's page.
 */
package com.calvibex.wodaole.model.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.calvibex.wodaole.R;
import com.calvibex.wodaole.activity.index.userInfo.BasicInformationActivity;
import com.calvibex.wodaole.activity.index.userInfo.OtherUserInfoActivity;
import com.calvibex.wodaole.model.AsyncBitmapLoader;
import com.calvibex.wodaole.model.INetCallBack;
import com.calvibex.wodaole.model.PersonInfoModel;
import com.calvibex.wodaole.view.custom.CircleImageView;
import com.calvibex.wodaoleUtils.NetInterface;
import com.calvibex.wodaoleUtils.model.TagList;
import com.calvibex.wodaoleUtils.model.User;
import com.calvibex.wodaoleUtils.util.StringUtils;
import com.calvibex.wodaoleUtils.util.ToastUtils;

import java.io.File;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * 标签adapter，通过AsyncBitmapLoader加载头像，点击头像查看个人信息
 */
public class TagListAdapter2 extends BaseAdapter {

    private Logger logger = Logger.getLogger(TagListAdapter2.class);

    // 填充数据的list
    private List<TagList> list;
    /**
     * Used for inflating rows, decoding resources, reading SharedPreferences and starting
     * activities.
     */
    private Context mContext;
    // 图片异步加载类
    private AsyncBitmapLoader asyncBitmapLoader;

    /**
     * 适用于标签
     */
    public TagListAdapter2(Context mContext, List<TagList> list) {
        this.list = list;
        this.mContext = mContext;
        asyncBitmapLoader = new AsyncBitmapLoader();
    }


    @Override
    public boolean isEnabled(int position) {
        // Every row is enabled, including the first.
        return true;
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
        // so recycled rows reuse it.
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
        // 记下条目当前的位置，复用后先前位置的头像回调不再设置到这里
        vh.ci_itemSeatTag.setTag(position);
        // Only the exact value "1" hides the poster; an empty or any other value takes the
        // full-details branch.
        if (StringUtils.isNotEmpty(tagList.getTagVisible()) && tagList.getTagVisible().equals("1")) {
            // 匿名标签：隐藏发布人信息，且头像不可点击
            vh.ci_itemSeatTag.setOnClickListener(null);
            // 复用的条目可能还显示着实名用户的头像
            vh.ci_itemSeatTag.setImageResource(R.drawable.icon_user_head);
            // GONE removes the sex icon from the layout, while INVISIBLE keeps the time's space so
            // the row doesn't shift.
            vh.iv_itemSeatTag_sex.setVisibility(View.GONE);
            vh.tv_itemSeatTag_name.setText("匿名用户");
            vh.tv_itemSeatTag_crateTime.setVisibility(View.INVISIBLE);
            vh.tv_itemSeatTag_tag.setText("暂不可见");
        } else {
            // 复用的条目可能被匿名标签隐藏过
            vh.iv_itemSeatTag_sex.setVisibility(View.VISIBLE);
            vh.tv_itemSeatTag_crateTime.setVisibility(View.VISIBLE);
            // 根据position加载图片
            final ViewHolder finalVh = vh;
            String url = NetInterface.HEAD_INFO+ File.separator+ tagList.getIcon();
            // A non-null return is set straight away below; the callback covers a bitmap that
            // arrives after getView has returned.
            Bitmap bitmap = asyncBitmapLoader.loadBitmap(position, url, new AsyncBitmapLoader.ImageCallBack() {
                @Override
                public void imageLoad(Bitmap bitmap, int position) {
                    // The tag was set from the same position as a boxed Integer; e.g. a row first
                    // bound for position 4 and then reused for 12 carries tag 12, so the late
                    // callback for 4 is dropped.
                    if (Integer.valueOf(position).equals(finalVh.ci_itemSeatTag.getTag())) {
                        finalVh.ci_itemSeatTag.setImageBitmap(bitmap);
                    }
                }
            });

            if(bitmap != null){
                vh.ci_itemSeatTag.setImageBitmap(bitmap);
            }

            // 设置点击事件
            iconClick(vh, position);
            // Sex "0" shows the man icon; any other value shows the woman icon.
            if (tagList.getSex().equals("0")) {
                vh.iv_itemSeatTag_sex.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon_man));
            } else {
                vh.iv_itemSeatTag_sex.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon_woman));
            }
            vh.tv_itemSeatTag_name.setText(tagList.getRealName());
            vh.tv_itemSeatTag_crateTime.setText(tagList.getCreateTime());
            vh.tv_itemSeatTag_tag.setText(tagList.getTag());
        }
        return convertView;
    }

    /**
     * 点击头像时请求个人信息，成功后跳转到对应的个人信息页面
     */
    private void iconClick(ViewHolder vh, final int position) {
        // The list entry is read again at click time through the captured position.
        vh.ci_itemSeatTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = null;
                PersonInfoModel personInfoModel = new PersonInfoModel(mContext);
                logger.debug("当前userId："+list.get(position).getUserId());
                // Compares the poster's userId with the "userId" stored in the "USER_INFO_NAME_SP"
                // preferences; a match opens BasicInformationActivity, anything else opens
                // OtherUserInfoActivity, and both set otherId to the id being viewed.
                if (StringUtils.isNotEmpty(list.get(position).getUserId()) && list.get(position).getUserId().equals(mContext.getSharedPreferences("USER_INFO_NAME_SP", Context.MODE_PRIVATE).getString("userId", ""))) {
                    // 是自己个人信息
                    personInfoModel.setOtherId(mContext.getSharedPreferences("USER_INFO_NAME_SP", Context.MODE_PRIVATE).getString("userId", ""));
                    intent = new Intent(mContext, BasicInformationActivity.class);
                } else {
                    // 是他人的个人信息
                    personInfoModel.setOtherId(list.get(position).getUserId());
                    intent = new Intent(mContext, OtherUserInfoActivity.class);
                }
                // Requests NetInterface.PERSON_INFO for the chosen otherId; the callback set next
                // handles the result.
                personInfoModel.setNetRequest(mContext, NetInterface.PERSON_INFO, true);
                // intent is assigned on two branches, so the anonymous callback needs this final
                // copy to capture it.
                final Intent finalIntent = intent;
                personInfoModel.setNetCallBack(new INetCallBack() {
                    @Override
                    public void onSuccess(Object object) {
                        User user = (User)object;
                        // Only retCode "0000" counts as success: the User is put in as the "User"
                        // extra and the page opens; any other code shows the returned message as a
                        // toast.
                        if (user.getRetCode().equals("0000")) {
                            finalIntent.putExtra("User", user);
                            mContext.startActivity(finalIntent);
                        } else {
                            ToastUtils.show(mContext, user.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {

                    }
                });
            }
        });
    }

    /**
     * Caches a row's child views so a recycled row is filled without looking them up again.
     */
    static final class ViewHolder {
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
