/*
 * Binds a list of OrderList records to rows of item_order_status and lets the user act on an order
 * from each row. When flag is "1" the row shows the record's own status text and hides its action
 * area; otherwise the record's status is mapped through SeatStatusEnum to a fixed label. Tapping
 * the action area re-reads the row's status and opens an ActionSheetDialog. Its items either start
 * CaptureActivity with a scanSource extra or call exitOrCancel, which sends the cancelOrder
 * request through CancelOrderMod. A successful request posts an EventBusModel on the default
 * EventBus and shows the server's message in an alert.
 */
package com.calvibex.wodaole.model.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.ypy.eventbus.EventBus;
import com.calvibex.wodaole.R;
import com.calvibex.wodaole.activity.index.captureReserver.CaptureActivity;
import com.calvibex.wodaole.model.CancelOrderMod;
import com.calvibex.wodaole.model.EventBusModel;
import com.calvibex.wodaole.model.INetCallBack;
import com.calvibex.wodaole.view.custom.widget.ActionSheetDialog;
import com.calvibex.wodaole.view.custom.widget.MyAlertDialog;
import com.calvibex.wodaoleUtils.NetInterface;
import com.calvibex.wodaoleUtils.model.SeatOperationInfo;
import com.calvibex.wodaoleUtils.model.enums.ScanTwoCodeTypeEnum;
import com.calvibex.wodaoleUtils.model.enums.SeatStatusEnum;
import com.calvibex.wodaoleUtils.model.myOrder.OrderList;
import com.calvibex.wodaoleUtils.util.ToastUtils;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * 订单状态列表的适配器
 */
public class FinishStatusBaseAdapter extends BaseAdapter
{
    /**
     * The adapter keeps the caller's list reference, and both rows and click handlers read from it
     * by position, so edits to that list change what later binds and clicks see.
     */
    private List<OrderList> list;

    private Context mContext;

    private static final Logger logger = Logger.getLogger(FinishStatusBaseAdapter.class);

    /**
     * Set once per adapter, so every row takes the same branch in getView; it must not be null
     * because getView calls flag.equals on it.
     */
    private String flag;

    public FinishStatusBaseAdapter(Context context, List<OrderList> list,String flag)
    {
        this.list = list;
        this.mContext = context;
        this.flag= flag;
    }

    @Override
    public int getCount()
    {
        return list.size();
    }

    /**
     * Returning false agrees with isEnabled, which is false for every position.
     */
    @Override
    public boolean areAllItemsEnabled()
    {
        return false;
    }

    /**
     * No row is selectable or clickable as a whole; the only interaction is the click listener on
     * each row's action area.
     */
    @Override
    public boolean isEnabled(int position)
    {
        return false;
    }

    @Override
    public Object getItem(int position)
    {
        return list.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The position doubles as the id, so ids do not stay with an item when items are added or
        // removed.
        return position;
    }

    /*
* 缓存item中的控件
* */
    static final class ViewHolder
    {
        TextView useStatus;
        TextView orderDate;
        TextView orderTime;
        TextView  orderArea;
        TextView time;
        LinearLayout ll_orderStatus_zc;
    }

    /**
     * Reuses convertView when the list hands one back, taking its views from the ViewHolder stored
     * in its tag, and only inflates and looks up views for a fresh row.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        ViewHolder viewHolder;
        if (convertView == null)
        {
            viewHolder = new ViewHolder();
            // Inflating against parent without attaching lets the row layout's own layout
            // parameters apply, while the list view stays in charge of adding the row.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_order_status, parent, false);
            viewHolder.useStatus = (TextView) convertView.findViewById(R.id.tv_orderStatus_useStatus);
            viewHolder.orderDate = (TextView) convertView.findViewById(R.id.tv_orderStatus_orderDate);
            viewHolder.orderTime = (TextView) convertView.findViewById(R.id.tv_orderStatus_orderTime);
            viewHolder.orderArea = (TextView) convertView.findViewById(R.id.tv_orderStatus_orderArea);
            viewHolder.time = (TextView) convertView.findViewById(R.id.tv_orderStatus_time);
            viewHolder.ll_orderStatus_zc = (LinearLayout) convertView.findViewById(R.id.ll_orderStatus_zc);
            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // flag为"1"时隐藏操作区域，直接显示状态文字
        if(flag.equals("1")){
            // INVISIBLE keeps the area's space, so rows keep the same layout; it is never set back
            // to VISIBLE, but flag does not change for this adapter, so no row needs it restored.
            viewHolder.ll_orderStatus_zc.setVisibility(View.INVISIBLE);
            viewHolder.useStatus.setText(list.get(position).getStatusText());
        }else{
            // Example: a status that maps to DISABLE_USING shows "正在使用"; a status that reaches the
            // default case leaves the label text as it was.
            SeatStatusEnum seatStatusEnum = SeatStatusEnum.getSeatStatusEnum(list.get(position).getStatus());
            switch (seatStatusEnum) {
                case ENABLE:viewHolder.useStatus.setText("可用");
                    break;
                case DISABLE_APPOINTMENT: viewHolder.useStatus.setText("已预约");
                    break;
                case DISABLE_USING: viewHolder.useStatus.setText("正在使用");
                    break;
                case DISABLE_LEAVE: viewHolder.useStatus.setText("临时离开");
                    break;
                case GRAB: viewHolder.useStatus.setText("抢座中");
                    break;
                default:break;
            }
        }
        viewHolder.orderDate.setText(list.get(position).getOrderDate());
        viewHolder.orderTime.setText(list.get(position).getPeriod());
        viewHolder.orderArea.setText(list.get(position).getPosition());
        viewHolder.time.setText(list.get(position).getUsePeriod());
        // A new listener is set on every bind so that it captures this binding's position and
        // replaces the one a recycled row carried from its previous item.
        viewHolder.ll_orderStatus_zc.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The intent is built before the status is known; each case below adds the
                // scanSource extra that CaptureActivity receives, and statuses with no case open
                // no dialog.
                final Intent intent = new Intent(mContext, CaptureActivity.class);
                // The status is read again at click time, so the dialog follows the list's current
                // content rather than what was shown when the row was bound.
                SeatStatusEnum seatStatusEnum = SeatStatusEnum.getSeatStatusEnum(list.get(position).getStatus());
                switch (seatStatusEnum)
                {
                    case DISABLE_APPOINTMENT:
                    {
                        intent.putExtra("scanSource", ScanTwoCodeTypeEnum.SCAN_SIGN_IN);
                        // A signFlag of "0" offers sign-in scanning alongside cancelling; any
                        // other value offers only cancelling.
                        if (list.get(position).getSignFlag().equals("0"))
                        {
                            showDialog(intent, "签到", "取消预约", seatStatusEnum, list.get(position).getSeatId(), list.get(position).getOrderDate(), list.get(position).getPeriod());
                        }
                        else
                        {
                            showCancelDialog("取消预约", list.get(position).getSeatId(), list.get(position).getOrderDate(), list.get(position).getPeriod());
                        }
                        break;
                    }
                    case DISABLE_USING:
                    {
                        // While the seat is in use, the scan is for a temporary exit and the
                        // second item ends the use completely.
                        intent.putExtra("scanSource", ScanTwoCodeTypeEnum.SCAN_TEMP_EXIT);
                        showDialog(intent, "临时离开", "完全离开", seatStatusEnum, list.get(position).getSeatId(), list.get(position).getOrderDate(), list.get(position).getPeriod());
                        break;
                    }
                    case DISABLE_LEAVE:
                    {
                        // A temporarily left seat and a seat being grabbed offer the same two
                        // items: sign-in scanning and leaving completely.
                        intent.putExtra("scanSource", ScanTwoCodeTypeEnum.SCAN_SIGN_IN);
                        showDialog(intent, "签到", "完全离开", seatStatusEnum, list.get(position).getSeatId(), list.get(position).getOrderDate(), list.get(position).getPeriod());
                        break;
                    }
                    case GRAB:
                    {
                        intent.putExtra("scanSource", ScanTwoCodeTypeEnum.SCAN_SIGN_IN);
                        showDialog(intent, "签到", "完全离开", seatStatusEnum, list.get(position).getSeatId(), list.get(position).getOrderDate(), list.get(position).getPeriod());
                        break;
                    }
                    default:
                        break;
                }
            }
        });
        return convertView;
    }

    /*
* 告诉他我是想干嘛，内容，字体颜色，点击事件
* */
    private void showDialog(final Intent intent, String contentTop, String contentBottom, final SeatStatusEnum seatStatusEnum, final String seatId, final String orderDate, final String period)
    {
        // Two-item sheet that the back key or a touch outside can dismiss: the top item starts the
        // prepared intent as is, and the bottom item sends the cancel or leave request for the
        // given seat, date and period.
        new ActionSheetDialog(mContext).builder().setCancelable(true).setCanceledOnTouchOutside(true).addSheetItem(contentTop, ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener()
        {
            @Override
            public void onClick(int which)
            {
                mContext.startActivity(intent);
            }
        }).addSheetItem(contentBottom, ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener()
        {
            @Override
            public void onClick(int which)
            {
                exitOrCancel(seatId, orderDate, period);
            }
        }).show();
    }

    /*
* 取消的dialog
* */
    private void showCancelDialog(String contentBottom, final String seatId, final String orderDate, final String period)
    {
        // Same sheet with only the cancel item, used when signFlag rules out signing in.
        new ActionSheetDialog(mContext).builder().setCancelable(true).setCanceledOnTouchOutside(true).addSheetItem(contentBottom, ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener()
        {
            @Override
            public void onClick(int which)
            {
                exitOrCancel(seatId, orderDate, period);
            }
        }).show();
    }

    /*
* 取消和完全离开使用同一个接口
* */
    private void exitOrCancel(final String seatId, String orderDate, String period)
    {
        // Cancelling a reservation and leaving completely both go to NetInterface.cancelOrder,
        // identified only by seatId, orderDate and period.
        CancelOrderMod cancelOrderMod = new CancelOrderMod(mContext);
        cancelOrderMod.setData(seatId, orderDate, period);
        cancelOrderMod.setNetRequest(mContext, NetInterface.cancelOrder, true);
        cancelOrderMod.setNetCallBack(new INetCallBack()
        {
            @Override
            public void onSuccess(Object object)
            {
                SeatOperationInfo seatOperationInfo = (SeatOperationInfo) object;
                // Only the return code "0000" counts as success; any other code shows the server's
                // message as a toast and posts no event.
                if (seatOperationInfo.getRetCode().equals("0000"))
                {
                    logger.debug("取消成功");
                    // Posting on the default EventBus lets any subscriber registered elsewhere
                    // react once the cancel or leave has gone through.
                    EventBus.getDefault().post(new EventBusModel("0"));
                    new MyAlertDialog(mContext).builder()
                            .setTitle("提示")
                            .setMsg(seatOperationInfo.getMsg())
                            .setPositiveButton("确定", new View.OnClickListener()
                            {
                                @Override
                                public void onClick(View v)
                                {
                                }
                            })
                            .show();
                }
                else
                {
                    ToastUtils.show(mContext, seatOperationInfo.getMsg());
                }
            }

            @Override
            public void onFailure(HttpException error, String msg)
            {
            }
        });

    }

}
