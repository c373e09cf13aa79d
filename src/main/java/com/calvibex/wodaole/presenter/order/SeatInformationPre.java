/*
 * Drives a seat-detail screen: it reads the seat's order info, status, scan flag and seat id from
 * the launching Intent, builds a list header with date, period, position, status and occupant, and
 * binds the seat's tag records to the list below it. The confirm bar, after a yes/no dialog,
 * either books an available seat through a scan or menu endpoint or grabs an in-use seat.
 * Pull-down reloads the whole seat through onActivityResult with the 5704/5705 pair and rebuilds
 * the header on success, while pull-up appends older records paged by the last record's create
 * time. setInitData must run before any click or pull handler, because it creates the header views
 * and fills the fields they all read.
 */
package com.calvibex.wodaole.presenter.order;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.calvibex.wodaole.R;
import com.calvibex.wodaole.activity.index.captureReserver.LabelActivity;
import com.calvibex.wodaole.activity.index.captureReserver.SeatInformationActivity;
import com.calvibex.wodaole.activity.index.userInfo.BasicInformationActivity;
import com.calvibex.wodaole.activity.index.userInfo.OtherUserInfoActivity;
import com.calvibex.wodaole.model.INetCallBack;
import com.calvibex.wodaole.model.OrderInfoMod;
import com.calvibex.wodaole.model.OrderModel;
import com.calvibex.wodaole.model.PersonInfoModel;
import com.calvibex.wodaole.model.SeatOrderModel;
import com.calvibex.wodaole.model.adapter.TagListAdapter;
import com.calvibex.wodaole.presenter.SelectPickerDialog;
import com.calvibex.wodaole.utils.GetHttpBitmap;
import com.calvibex.wodaole.view.custom.CircleImageView;
import com.calvibex.wodaole.view.custom.pullrefresh.PullToRefreshBase;
import com.calvibex.wodaole.view.custom.pullrefresh.PullToRefreshListView;
import com.calvibex.wodaole.view.custom.widget.MyAlertDialog;
import com.calvibex.wodaoleUtils.NetInterface;
import com.calvibex.wodaoleUtils.model.SeatOrderInfo;
import com.calvibex.wodaoleUtils.model.TagList;
import com.calvibex.wodaoleUtils.model.User;
import com.calvibex.wodaoleUtils.model.enums.ScanTwoCodeTypeEnum;
import com.calvibex.wodaoleUtils.model.enums.SeatStatusEnum;
import com.calvibex.wodaoleUtils.util.DateUtils;
import com.calvibex.wodaoleUtils.util.StringUtils;
import com.calvibex.wodaoleUtils.util.ToastUtils;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Description :  座位详情页的业务处理类
 */
public class SeatInformationPre {
    private static final Logger logger = Logger.getLogger(SeatInformationPre.class);

    /**
     * Header widgets; they are null until setHeadView runs and are re-pointed to the new header's
     * views each time it runs again.
     */
    private CircleImageView ci_seatInfo_orderIcon;
    private TextView tv_seatInfo_name;
    private ImageView iv_seatInfo_sex;
    private TextView tv_seatInfo_detailed;
    private TextView tv_seatInfo_orderDate;
    private TextView tv_seatInfo_orderTime;
    private TextView tv_seatInfo_address;
    private TextView tv_seatInfo_state;
    private LinearLayout ll_seatInfo_states;
    private LinearLayout ll_seatInfo_visible_no_data;
    private View view_seatInfo_line;
    private LinearLayout ll_seatInfo_Info;

    /**
     * Created only by setAdapter when the list has records, so it stays unset while a seat has
     * never shown any record.
     */
    private TagListAdapter tagListAdapter;
    /**
     * Kept so a successful reload can remove this header before setPublicData inflates and adds a
     * fresh one.
     */
    private View headView;
    private SeatInformationActivity seatInformationActivity;
    private Context context;
    // 座位状态
    private SeatStatusEnum seatStatusEnum;
    // 扫描枚举
    private ScanTwoCodeTypeEnum scanTwoCodeTypeEnum;
    /**
     * Logged-in user's id, read once from the "USER_INFO_NAME_SP" preferences; it is an empty
     * string when no id is stored, which then matches no occupant id.
     */
    private String userId;
    /**
     * Starts as the Intent's SeatOrderInfo extra and is replaced by the reload response only when
     * that response has retCode "0000".
     */
    private SeatOrderInfo seatOrderInfo;
    // 判断座位是否从扫码进入 true：扫码进入   filse：菜单进入
    private boolean isScan;
    // 座位的id
    private String seatId;

    // 预约的时间段
    private String period;
    // 预约的时间
    private String orderDate;

    /**
     * The list last handed to setAdapter; pull-up appends new records here and then notifies the
     * adapter.
     */
    private List<TagList> list;

    /**
     * Only stores the activity and reads the user id; no view is touched until setInitData.
     */
    public SeatInformationPre(SeatInformationActivity seatInformationActivity) {
        this.seatInformationActivity = seatInformationActivity;
        context = seatInformationActivity;
        userId = seatInformationActivity.getSharedPreferences("USER_INFO_NAME_SP", Context.MODE_PRIVATE).getString("userId", "");
    }

    /**
     * Makes the occupant area open a profile: the occupant's id is compared with the logged-in id,
     * re-read from preferences, to choose the own-profile or other-user screen, and the chosen
     * screen is started only after the person info request returns a User with retCode "0000",
     * passed as the "User" extra.
     */
    private void setOnclick() {
        ll_seatInfo_Info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent;
                final PersonInfoModel personInfoModel = new PersonInfoModel(seatInformationActivity);

                // An empty occupant id always takes the other-user branch, even when the stored id
                // is also empty.
                if (StringUtils.isNotEmpty(seatOrderInfo.getUserId()) && seatOrderInfo.getUserId().equals(seatInformationActivity.getSharedPreferences("USER_INFO_NAME_SP", Context.MODE_PRIVATE).getString("userId", ""))) {
                    personInfoModel.setOtherId(seatInformationActivity.getSharedPreferences("USER_INFO_NAME_SP", Context.MODE_PRIVATE).getString("userId", ""));
                    intent = new Intent(seatInformationActivity, BasicInformationActivity.class);
                } else {
                    personInfoModel.setOtherId(seatOrderInfo.getUserId());
                    intent = new Intent(seatInformationActivity, OtherUserInfoActivity.class);
                }

                SelectPickerDialog.startLoad(context);
                personInfoModel.setNetRequest(seatInformationActivity, NetInterface.PERSON_INFO, false);
                personInfoModel.setNetCallBack(new INetCallBack() {
                    @Override
                    public void onFailure(HttpException e, String failure) {
                    }

                    @Override
                    public void onSuccess(Object object) {
                        User user = (User) object;
                        // A non-"0000" code shows the server message instead and no screen is
                        // opened.
                        if (user.getRetCode().equals("0000")) {
                            intent.putExtra("User", user);
                            seatInformationActivity.startActivity(intent);
                        } else {
                            ToastUtils.show(seatInformationActivity, user.getMsg());
                        }
                    }
                });
            }
        });
    }

    /**
     * 点击事件
     */
    public void setOnclick(View view) {
        // Only the confirm bar's id is handled; any other view id falls through without effect.
        switch (view.getId()) {
            case R.id.ll_seatInfo_order_confirm:
                new MyAlertDialog(seatInformationActivity).builder().setTitle("提示")
                        .setMsg("您确定要进行此操作吗？").setView(null)
                        .setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The seat action runs only from the positive button; the negative button
                        // just closes the dialog.
                        seatOperation();
                    }
                }).show();
                break;
        }
    }

    /**
     * 座位的操作
     */
    private void seatOperation() {
        // Branches on the status set by setPublicData's caller or by the last reload; statuses
        // other than ENABLE and DISABLE_USING do nothing here, and setPublicData shows the confirm
        // bar only for those two.
        switch (seatStatusEnum) {
            case ENABLE:  // 座位可预约状态操作
                // 创建订单
                OrderModel orderModel = new OrderModel(seatInformationActivity);
                // 设置数据
                orderModel.setData(null, seatId, period, orderDate, null);
                // Both endpoints get the same seat id, period and date; only the endpoint differs,
                // chosen by whether the page was opened from a scan.
                if (isScan) {
                    // 扫塞进来还走扫码预约
                    orderModel.setNetRequest(seatInformationActivity, NetInterface.orderSeatWithDimensionalCode, true);
                } else {
                    // 不是扫码进入为菜单的预约
                    orderModel.setNetRequest(seatInformationActivity, NetInterface.ORDER_SEAT, true);
                }

                orderModel.setNetCallBack(new INetCallBack() {
                    @Override
                    public void onFailure(HttpException e, String failure) {
                    }

                    @Override
                    public void onSuccess(Object object) {
                        // The response is a map whose "retCode", "msg" and, on success, "recordId"
                        // entries drive the dialogs below.
                        final Map<String, Object> map = (Map<String, Object>) object;
                        // 状态码返回为0000：预约成功    否则预约失败
                        if (map.get("retCode").equals("0000")) {
                            // Carriage returns in the server message become newlines so the dialog
                            // breaks lines.
                            final String msg = map.get("msg").toString().replace("\r", "\n");
                            logger.debug("msg----" + msg);
                            // Back key and outside taps are disabled, so the only way out is the
                            // OK button, which leads to the tag page.
                            new MyAlertDialog(seatInformationActivity)
                                    .setBackKeyCancel(false)
                                    .builder()
                                    .setTitle("提示")
                                    .setMsg(msg)
                                    .setCancelable(false)
                                    .setView(null)
                                    .setPositiveButton("确定",
                                            new View.OnClickListener() {
                                                // OK opens LabelActivity with the scan flag and the
                                                // record id; a recordId such as "1024.0" is parsed
                                                // as a double and cut to its long value, giving
                                                // "1024"; request code 5704 is the one
                                                // onActivityResult checks, so a 5705 result for it
                                                // reloads this seat.
                                                @Override
                                                public void onClick(View v) {
                                                    // 确定操作   跳转到上传标签页
                                                    Intent intent = new Intent(seatInformationActivity, LabelActivity.class);
                                                    // 扫描进入
                                                    intent.putExtra("isScan", isScan);
                                                    // 对传入的数字进行格式转换
                                                    intent.putExtra("recordId", String.valueOf(Double.valueOf(Double.parseDouble(map.get("recordId").toString())).longValue()));
                                                    // 请求码：座位详情页跳转标签页
                                                    seatInformationActivity.startActivityForResult(intent, 5704);
                                                    // Slides the tag page up while the current page
                                                    // stays still.
                                                    seatInformationActivity.overridePendingTransition(R.anim.push_downup_in, R.anim.no_anim);
                                                }
                                            }).show();
                        } else {
                            // 弹框提示失败
                            new MyAlertDialog(seatInformationActivity).builder()
                                    .setTitle("提示").setMsg(map.get("msg").toString())
                                    .setView(null)
                                    .setPositiveButton("确定", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                        }
                                    }).show();
                        }
                    }
                });
                break;
            // An in-use seat's only action is grabbing; the bar for it is shown only for a scanned
            // seat held by someone else.
            case DISABLE_USING:   // 座位使用中的操作
                // 调用抢座操作
                grabSeat();
                break;
        }
    }

    /**
     * 抢座
     */
    private void grabSeat() {
        // Sends only the seat id to the grab endpoint; on "0000" the confirm bar is hidden so the
        // grab can't be sent again, while on failure it stays so the user can retry.
        final OrderInfoMod orderInfoMod = new OrderInfoMod(seatInformationActivity);
        orderInfoMod.setData(seatId);
        orderInfoMod.setNetRequest(seatInformationActivity, NetInterface.GRAB_SEAT, true);
        orderInfoMod.setNetCallBack(new INetCallBack() {
            @Override
            public void onFailure(HttpException e, String failure) {
            }

            @Override
            public void onSuccess(Object object) {
                final Map<String, String> map = (Map<String, String>) object;
                // 抢座成功时提交的LinearLayout隐藏，失败时留着可以再试
                if (map.get("retCode").equals("0000")) {
                    seatInformationActivity.getLl_seatInfo_order_confirm().setVisibility(View.GONE);
                }
                // The server message is shown in both the success and failure cases.
                new MyAlertDialog(seatInformationActivity).builder()
                        .setTitle("提示").setMsg(map.get("msg")).setView(null)
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).show();
            }
        });
    }

    /**
     * 数据的初始化
     */
    public void setInitData() {
        // All state comes from Intent extras; SeatOrderInfo and SeatStatusEnum must be present,
        // since setPublicData dereferences the one and switches on the other, and a switch on a
        // null enum throws.
        seatOrderInfo = (SeatOrderInfo) seatInformationActivity.getIntent().getSerializableExtra("SeatOrderInfo");
        seatStatusEnum = (SeatStatusEnum) seatInformationActivity.getIntent().getSerializableExtra("SeatStatusEnum");
        isScan = seatInformationActivity.getIntent().getBooleanExtra("isScan", false);
        seatId = seatInformationActivity.getIntent().getStringExtra("seatId");

        scanTwoCodeTypeEnum = (ScanTwoCodeTypeEnum) seatInformationActivity.getIntent().getSerializableExtra("ScanTwoCodeTypeEnum");
        // Runs after every extra is read, because setPublicData picks texts and buttons from
        // isScan, the status and the seat info.
        setPublicData();

        // 刷新
        pullRefresh();
    }

    private void pullRefresh() {
        final PullToRefreshListView refreshListView = seatInformationActivity.getLv_seatinfo_showInfo_pull();
        // Pull-up loading is enabled but auto-loading on scroll is off, so older records load only
        // on an explicit pull.
        refreshListView.setPullLoadEnabled(true);
        refreshListView.setScrollLoadEnabled(false);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The pull-down indicator is closed at once; the actual reload then runs with its
                // own loading dialog, with flag true so an unchanged seat yields a "no update"
                // notice.
                refreshListView.showTextSuccess();
                refreshListView.onPullDownRefreshComplete();
                onActivityResult(5704, 5705, null, true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshListView.onPullUpRefreshComplete();
                // More data is always reported as available, so pull-up stays usable; an empty
                // page is reported by a toast instead.
                refreshListView.setHasMoreData(true);

                // 没有记录时无法按最后一条记录的时间加载更多
                if (seatOrderInfo.getTagList() == null || seatOrderInfo.getTagList().size() == 0) {
                    // Paging needs the last record's create time, so with no records there is
                    // nothing to page from.
                    return;
                }

                // 加载更多
                SeatOrderModel seatOrderModel = new SeatOrderModel(context);
                // The last record's create time is split into a date and a time cursor: for a
                // 19-character value, substring(0, 10) gives the first ten characters and
                // substring(11) the last eight, skipping the separator at index 10.
                seatOrderModel.setData(orderDate, period, seatId, seatOrderInfo.getTagList().get(seatOrderInfo.getTagList().size() - 1).getCreateTime().substring(0, 10), seatOrderInfo.getTagList().get(seatOrderInfo.getTagList().size() - 1).getCreateTime().substring(11, seatOrderInfo.getTagList().get(seatOrderInfo.getTagList().size() - 1).getCreateTime().length()));
                seatOrderModel.setNetRequest(context, NetInterface.VIEW_SEAT, true);
                seatOrderModel.setNetCallBack(new INetCallBack() {
                    @Override
                    public void onFailure(HttpException e, String failure) {
                    }

                    @Override
                    public void onSuccess(Object object) {
                        // This local shadows the field, so the page's seat info is not replaced;
                        // only the returned records are appended.
                        final SeatOrderInfo seatOrderInfo = (SeatOrderInfo) object;
                        if (seatOrderInfo.getRetCode().equals("0000")) {
                            // An empty page means no older records exist; the toast is the only
                            // change.
                            if (seatOrderInfo.getTagList().size() == 0) {
                                ToastUtils.show(context, "没有更多数据");
                            } else {
                                for (TagList tagList : seatOrderInfo.getTagList()) {
                                    SeatInformationPre.this.list.add(tagList);
                                }
                            }

                            // The adapter is notified even when no record was added.
                            tagListAdapter.notifyDataSetChanged();
                        } else {
                            ToastUtils.show(context, seatOrderInfo.getMsg());
                        }
                    }
                });
            }
        });
    }

    /**
     * 获取公共就可以展示的数据
     */
    private void setPublicData() {
        // 添加头
        setHeadView();
        // 设置点击事件
        setOnclick();
        // A scanned seat takes date and period from the seat info and keeps the previous values
        // when those are empty; a menu visit takes them from the Intent extras.
        if (isScan) {
            if (StringUtils.isNotEmpty(seatOrderInfo.getOrderDate())) {
                orderDate = seatOrderInfo.getOrderDate();
            }
            if (StringUtils.isNotEmpty(seatOrderInfo.getPeriod())) {
                period = seatOrderInfo.getPeriod();
            }
        } else {
            orderDate = seatInformationActivity.getIntent().getStringExtra("orderDate");
            period = seatInformationActivity.getIntent().getStringExtra("period");
        }
        // Date and period are written only when non-empty, and the date is shown through DateUtils
        // formatting.
        if (StringUtils.isNotEmpty(orderDate)) {
            tv_seatInfo_orderDate.setText(DateUtils.formatDateToStr(orderDate));
        }
        if (StringUtils.isNotEmpty(period)) {
            tv_seatInfo_orderTime.setText(period);
        }
        tv_seatInfo_address.setText(seatOrderInfo.getPosition());

        // Records are bound before the status switch, so the no-data row and list reflect this
        // seat info even when the status changes nothing else.
        setAdapter(seatOrderInfo.getTagList());
        //是否显示用户信息
        boolean isShowPerson = true;
        // ENABLE hides the states row and the occupant and shows the confirm bar, labelled for
        // immediate use when scanned or for booking from the menu; DISABLE_USING shows a grab bar
        // only for a scanned seat whose non-empty occupant id differs from the logged-in id; the
        // other listed statuses only set the status label.
        switch (seatStatusEnum) {
            case ENABLE:
                // 可预约状态
                tv_seatInfo_state.setText("可预约");

                if (isScan) {
                    seatInformationActivity.getTv_seatInfo_confirm_content().setText("立即使用");
                } else {
                    seatInformationActivity.getTv_seatInfo_confirm_content().setText("确定预约");
                }
                ll_seatInfo_states.setVisibility(View.GONE);
                seatInformationActivity.getLl_seatInfo_order_confirm().setVisibility(View.VISIBLE);
                isShowPerson = false;
                break;
            case DISABLE_USING:
                // 座位不可预约--使用中
                tv_seatInfo_state.setText("使用中");
                if (isScan) {
                    // The logged-in user's own seat gets no grab button.
                    if (StringUtils.isNotEmpty(seatOrderInfo.getUserId()) && !seatOrderInfo.getUserId().equals(userId)) {
                        // 不是自己的座位 抢座操作
                        seatInformationActivity.getTv_seatInfo_confirm_content().setText("抢座");
                        seatInformationActivity.getLl_seatInfo_order_confirm().setVisibility(View.VISIBLE);
                    }
                }
                break;
            case DISABLE_APPOINTMENT:
                tv_seatInfo_state.setText("未签到");
                break;
            case DISABLE_LEAVE:
                tv_seatInfo_state.setText("临时离开");
                break;
            case GRAB:
                tv_seatInfo_state.setText("被抢中");
                break;
        }
        // Occupant details are filled for every status except ENABLE.
        if (isShowPerson) {
            // 设置用户的数据
            setUserData();
        }
    }

    /**
     * 设置用户信息
     */
    private void setUserData() {
        // Name and introduction come straight from the seat info; the avatar is set later through
        // the callback.
        tv_seatInfo_name.setText(seatOrderInfo.getRealName());
        tv_seatInfo_detailed.setText(seatOrderInfo.getIntroduction());
        // 设置头像
        GetHttpBitmap.getInstance().setOnUserIcon(seatOrderInfo.getIcon(), new GetHttpBitmap.SetUserPhoneCallBack() {
            @Override
            public void setUserIcon(Bitmap bitmap) {
                // The avatar is set whenever GetHttpBitmap calls back with a bitmap.
                ci_seatInfo_orderIcon.setImageBitmap(bitmap);
            }
        });
        // 设置性别
        if (StringUtils.isNotEmpty(seatOrderInfo.getSex()) && seatOrderInfo.getSex().equals("0")) {
            // Sex "0" shows the man icon; any other value, including empty or null, shows the
            // woman icon.
            iv_seatInfo_sex.setImageBitmap(BitmapFactory.decodeResource(seatInformationActivity.getResources(), R.drawable.icon_man));
        } else {
            iv_seatInfo_sex.setImageBitmap(BitmapFactory.decodeResource(seatInformationActivity.getResources(), R.drawable.icon_woman));
        }
    }

    /**
     * 初始化头部视图
     */
    private void setHeadView() {
        // A new header is inflated and added on every call, which is why a reload removes the old
        // header first.
        headView = seatInformationActivity.getLayoutInflater().inflate(R.layout.item_seat_info_head, null, false);
        seatInformationActivity.getLv_seatInfo_showInfo().addHeaderView(headView);

        // Each field below is pointed at the newly inflated header, so later text updates reach
        // the header that is on screen.
        ci_seatInfo_orderIcon = (CircleImageView) headView.findViewById(R.id.ci_seatInfo_orderIcon);
        tv_seatInfo_name = (TextView) headView.findViewById(R.id.tv_seatInfo_name);
        iv_seatInfo_sex = (ImageView) headView.findViewById(R.id.iv_seatInfo_sex);
        tv_seatInfo_detailed = (TextView) headView.findViewById(R.id.tv_seatInfo_detailed);
        tv_seatInfo_orderDate = (TextView) headView.findViewById(R.id.tv_seatInfo_orderDate);
        tv_seatInfo_orderTime = (TextView) headView.findViewById(R.id.tv_seatInfo_orderTime);
        tv_seatInfo_address = (TextView) headView.findViewById(R.id.tv_seatInfo_address);
        tv_seatInfo_state = (TextView) headView.findViewById(R.id.tv_seatInfo_state);

        ll_seatInfo_states = (LinearLayout) headView.findViewById(R.id.ll_seatInfo_states);
        ll_seatInfo_visible_no_data = (LinearLayout) headView.findViewById(R.id.ll_seatInfo_visible_no_data);
        view_seatInfo_line = headView.findViewById(R.id.view_seatInfo_line);
        ll_seatInfo_Info = (LinearLayout) headView.findViewById(R.id.ll_seatInfo_Info);
    }

    /**
     * 初始化适配器数据
     */
    private void setAdapter(List<TagList> list) {
        // Stores the given list even when it is null or empty, so later appends go to whatever
        // list was last bound.
        this.list = list;
        if (list == null || list.size() == 0) {
            //无数据隐藏中间的线，并暴露一行提示没有使用记录的textview
            ll_seatInfo_visible_no_data.setVisibility(View.VISIBLE);
            view_seatInfo_line.setVisibility(View.GONE);
            // Clearing the adapter removes records left from an earlier seat info after a reload
            // returns none.
            seatInformationActivity.getLv_seatInfo_showInfo().setAdapter(null);
        } else {
            // A new adapter is built for each non-empty list rather than reusing the previous one.
            tagListAdapter = new TagListAdapter(seatInformationActivity, list, seatInformationActivity.getLv_seatInfo_showInfo());
            // 将适配器设置到 ListView 上
            seatInformationActivity.getLv_seatInfo_showInfo().setAdapter(tagListAdapter);
        }
    }

    /**
     * 重新加载数据
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data, final boolean flag) {
        // Reloads only for request 5704 with result 5705; flag is true when called from pull-down
        // and enables the "no update" checks below.
        if (requestCode == 5704
                && resultCode == 5705) {
            SelectPickerDialog.startLoad(context);
            //  重新加载数据：走查阅座位接口
            SeatOrderModel seatOrderModel = new SeatOrderModel(context);
            // The three-argument setData carries no time cursor, so the first page of records is
            // requested, unlike pull-up.
            seatOrderModel.setData(orderDate, period, seatId);
            seatOrderModel.setNetRequest(context, NetInterface.VIEW_SEAT, false);
            seatOrderModel.setNetCallBack(new INetCallBack() {
                @Override
                public void onFailure(HttpException e, String failure) {
                }

                @Override
                public void onSuccess(Object object) {
                    // Held apart from the field so it can be compared with the current seat info
                    // before deciding to replace it.
                    final SeatOrderInfo seatOrderInfos = (SeatOrderInfo) object;
                    // 下拉更新的时候判断list里面是否有数据，有就判断加载到的只是更新时间 是否和之前时间一样，一样就不更新
                    if (flag && seatOrderInfo != null && seatOrderInfo.getTagList() != null
                            && seatOrderInfo.getTagList().size() != 0 && seatOrderInfos.getTagList() != null && seatOrderInfos.getTagList().size() != 0
                            && seatOrderInfo.getTagList().get(0).getCreateTime().equals(seatOrderInfos.getTagList().get(0).getCreateTime())) {
                        // With flag set, matching first-record create times on both lists mean
                        // nothing changed: if both first records share the same create time, only
                        // a "no update" dialog appears and the page stays as it is.
                        new MyAlertDialog(context).builder().setTitle("提示")
                                .setMsg("暂无更新")
                                .setPositiveButton("确定", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                }).show();
                    } else if (flag && seatOrderInfo != null && seatOrderInfo.getTagList() != null
                            && seatOrderInfo.getTagList().size() == 0 && seatOrderInfos.getTagList() != null && seatOrderInfos.getTagList().size() == 0) {
                        // With flag set and both record lists empty, nothing changed either, so
                        // the same dialog appears.
                        new MyAlertDialog(context).builder().setTitle("提示")
                                .setMsg("暂无更新")
                                .setPositiveButton("确定", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                }).show();
                    } else {
                        // The "no update" checks run before the code check; only a "0000" response
                        // replaces the page, and any other code leaves it and shows a toast.
                        if (seatOrderInfos.getRetCode().equals("0000")) {
                            // 成功时才换下原来的座位信息和头部
                            seatInformationActivity.getLv_seatInfo_showInfo().removeHeaderView(headView);
                            // The new seat info replaces the field and its status code is mapped
                            // to the enum that drives the confirm action.
                            seatOrderInfo = seatOrderInfos;
                            // 设置座位的状态
                            seatStatusEnum = SeatStatusEnum
                                    .getSeatStatusEnum(seatOrderInfo.getStatus());
                            // 提交的LinearLayout隐藏
                            seatInformationActivity.getLl_seatInfo_order_confirm().setVisibility(View.GONE);
                            // The confirm bar is hidden first so setPublicData shows it again only
                            // for the statuses that need it, while the header, click binding and
                            // records are rebuilt.
                            setPublicData();
                        } else {
                            // 弹出提示
                            ToastUtils.show(context, seatOrderInfos.getMsg());
                        }
                    }

                }
            });

        }
    }
}
