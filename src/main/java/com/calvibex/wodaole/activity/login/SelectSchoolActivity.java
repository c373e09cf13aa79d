/*
 * Lets the user pick a school and hands the choice back to the calling screen as result code 1616
 * with "schoolName" and "collegeId" extras. On creation it shows a loading dialog and asks
 * SelectSchoolMod for the school list, using the coordinates cached on MyApplication. The success
 * callback fills two lists: a list of nearby schools inside the list header, and the main list of
 * all schools sorted by pinyin initial. Tapping the header's input area switches to search mode,
 * where typing filters SourceDateList. onBackPressed leaves search mode, or closes the screen when
 * it is not in search mode.
 */
package com.calvibex.wodaole.activity.login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.calvibex.wodaole.R;
import com.calvibex.wodaole.activity.AbstractBaseActivity;
import com.calvibex.wodaole.activity.MyApplication;
import com.calvibex.wodaole.model.INetCallBack;
import com.calvibex.wodaole.model.SelectSchoolMod;
import com.calvibex.wodaole.model.adapter.ListViewHeadAdapter;
import com.calvibex.wodaole.presenter.SelectPickerDialog;
import com.calvibex.wodaole.view.sortlistview.CharacterParser;
import com.calvibex.wodaole.view.sortlistview.ClearEditText;
import com.calvibex.wodaole.view.sortlistview.PinyinComparator;
import com.calvibex.wodaole.view.sortlistview.SortAdapter;
import com.calvibex.wodaole.view.sortlistview.SortModel;
import com.calvibex.wodaoleUtils.NetInterface;
import com.calvibex.wodaoleUtils.model.CollegeList;
import com.calvibex.wodaoleUtils.model.SchoolInfo;
import com.calvibex.wodaoleUtils.util.BitmapUtils;
import com.calvibex.wodaoleUtils.util.ToastUtils;
import com.calvibex.wodaoleUtils.util.UIUtils;
import com.calvibex.wodaoleUtils.util.Utility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.apache.log4j.Logger;

public class SelectSchoolActivity extends AbstractBaseActivity {

    /**
     * 日志
     */
    private static Logger logger = Logger.getLogger(SelectSchoolActivity.class);

    /**
     * 页面控件
     */
    @ViewInject(R.id.rl_selectSchool_bg)
    private RelativeLayout rl_selectSchool_bg;
    @ViewInject(R.id.country_lv_country)
    private ListView sortListView;
    @ViewInject(R.id.ll_selectSchool_search)
    private LinearLayout ll_selectSchool_search;


    /**
     * ListView的HeadView
     */
    private View headView;
    private ClearEditText mClearEditText;
    private LinearLayout ll_itemViewHead_input;
    private LinearLayout ll_viewHead_neigh;
    private ListView lv_head;
    /**
     * ListView的适配器
     */
    private SortAdapter adapter;
    /**
     * 汉字转换成拼音的类
     */
    private CharacterParser characterParser;
    /**
     * 根据拼音来排列ListView里面的数据类
     */
    private PinyinComparator pinyinComparator;

    /**
     * 获取的经度纬度
     */
    private String longitude, latitude;

    /**
     * 解析的数据
     */
    private SchoolInfo schoolInfo;

    /**
     * 头布局的显示标记
     */
    private boolean isHasHeadView = true;

    /**
     * ListView头布局的数据
     */
    private List<String> list = new ArrayList<String>();
    /**
     * Holds the "没有数据" placeholder row that the header shows when there are no nearby schools or
     * the request fails.
     */
    private List<String> noList = new ArrayList<String>();

    /**
     * 所有学校列表
     */
    private List<String> allSchoolList = new ArrayList<String>();
    /**
     * 页面适配好的数据
     */
    private List<SortModel> SourceDateList;

    /**
     * M层
     */
    SelectSchoolMod selectSchoolMod;

    @Override
    public boolean isSetTitleBg() {
        //不设置背景
        return false;
    }

    @Override
    protected int getContentLayoutView() {
        return R.layout.activity_select_school;
    }

    @Override
    protected boolean setActionBarView() {
        super.setActionBarView();
        // The confirm button of the shared title bar is not used here, so it is hidden.
        tv_custom_title_confirm.setVisibility(View.GONE);
        tv_custom_title.setText(getResources().getString(R.string.login_selectSchool));
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the action bar background with a bitmap decoded through BitmapUtils before the
        // views are built and the request starts.
        getActionBar().setBackgroundDrawable(new BitmapDrawable(getResources(), BitmapUtils.readBitMap(this, R.drawable.icon_title_bg_no)));
        initViews();
    }

    @Override
    protected void initUi() {

    }

    @Override
    public boolean isShowStatusBar() {
        return false;
    }

    /**
     * 初始化界面
     */
    @SuppressLint("InflateParams")
    private void initViews() {
        //设置背景
        setBg();
        //去掉ListView的分割线
        sortListView.setDivider(null);
        //去掉拖动时的背景
        sortListView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // Inflated without a parent so the same view can be added to and removed from sortListView
        // as a header many times.
        headView = getLayoutInflater().inflate(R.layout.view_select_school_head, null, false);

        ll_itemViewHead_input = (LinearLayout) headView.findViewById(R.id.ll_itemViewHead_input);
        ll_viewHead_neigh = (LinearLayout) headView.findViewById(R.id.ll_viewHead_neigh);
        // The search field comes from the activity layout, not from headView, so it can still be
        // reached while the header is detached from the list.
        mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);
        // The header is added here, before the adapter is set in the success callback, because
        // older Android versions accept addHeaderView only before setAdapter.
        sortListView.addHeaderView(headView);

        //实例化汉字转拼音类
        characterParser = CharacterParser.getInstance();

        pinyinComparator = new PinyinComparator();

        //模拟搜索按钮
        ll_itemViewHead_input.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Makes the field focusable and shows the keyboard for it, so the search can start
                // at once without a second tap.
                mClearEditText.setFocusable(true);
                mClearEditText.setFocusableInTouchMode(true);
                mClearEditText.requestFocus();
                InputMethodManager inputManager = (InputMethodManager) mClearEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(mClearEditText, 0);
                //隐藏ActionBar，显示搜索栏
                getActionBar().hide();
                sortListView.removeHeaderView(headView);
                ll_selectSchool_search.setVisibility(View.VISIBLE);
            }
        });

        lv_head = (ListView) headView.findViewById(R.id.lv_itemLvHead_nearbySchool);

        //显示加载圈
        SelectPickerDialog.startLoad(SelectSchoolActivity.this);

        //请求数据
        selectSchoolMod = new SelectSchoolMod(SelectSchoolActivity.this);
        // Request parameters are the longitude and latitude cached on MyApplication, followed by
        // two fixed arguments.
        selectSchoolMod.setData(MyApplication.longitude, MyApplication.latitude, "1", "");
        selectSchoolMod.setNetRequest(SelectSchoolActivity.this, NetInterface.SCHOOL_LIST, false);
        selectSchoolMod.setNetCallBack(new INetCallBack() {
            @Override
            public void onSuccess(Object object) {
                // Empties the nearby names left by any earlier success, so a repeated callback
                // does not add the same schools twice.
                if (list != null && list.size() != 0) {
                    list.clear();
                }
                //获取通信客数据
                schoolInfo = (SchoolInfo) object;

                // Registered only on success because it reads schoolInfo, so the main list has no
                // item handler after a failed request.
                sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        int positions;
                        logger.debug("头布局个数--->" + sortListView.getHeaderViewsCount());
                        // ListView positions count header rows. While the header is attached,
                        // position 1 is adapter item 0. After typing has removed the header, the
                        // count is 0 and the position is used as it is.
                        if (sortListView.getHeaderViewsCount() == 0) {
                            positions = position;
                        } else {
                            positions = position - 1;
                        }
                        Intent intent = new Intent();
                        // The name comes from the adapter, which holds the sorted and possibly
                        // filtered list, not the server's order.
                        String schoolName = ((SortModel) adapter.getItem(positions)).getName();
                        intent.putExtra("schoolName", schoolName);
                        //列表已排序和过滤，按名称查找对应的学校
                        CollegeList selected = schoolInfo.getCollegeList().get(positions);
                        for (CollegeList collegeList : schoolInfo.getCollegeList()) {
                            if (TextUtils.equals(collegeList.getName(), schoolName)) {
                                selected = collegeList;
                                break;
                            }
                        }
                        intent.putExtra("collegeId", selected.getId());
                        setResult(1616, intent);
                        onExit();
                    }
                });

                //设置附近学校的数据
                if (schoolInfo != null && schoolInfo.getNeighbourCollegeList() != null
                        && schoolInfo.getNeighbourCollegeList().size() != 0) {

                    // Names are added in server order, so a header row's position matches the same
                    // index in getNeighbourCollegeList. addHeadViewData depends on this.
                    for (CollegeList collegeList : schoolInfo.getNeighbourCollegeList()) {
                        list.add(collegeList.getName());
                    }
                    //设置head—List的数据
                    addHeadViewData(list, false);

                } else {
                    //没有附近学校的数据
                    noList.add("没有数据");
                    addHeadViewData(noList, false);
                }
                allSchoolList = new ArrayList<String>();
                //设置所有学校的数据
                if (schoolInfo != null && schoolInfo.getCollegeList() != null
                        && schoolInfo.getCollegeList().size() != 0) {

                    for (CollegeList collegeList : schoolInfo.getCollegeList()) {
                        allSchoolList.add(collegeList.getName());
                    }
                }
                // Wraps each name in a SortModel with its initial letter, then sorts by pinyin so
                // rows group under letters, with "#" for non-letter initials.
                SourceDateList = filledData(allSchoolList);
                // 根据a-z进行排序源数据
                Collections.sort(SourceDateList, pinyinComparator);
                adapter = new SortAdapter(SelectSchoolActivity.this, SourceDateList);
                sortListView.setAdapter(adapter);

                //设置输入框
                Drawable myImage = getResources().getDrawable(R.drawable.search_bar_icon_normal);

                assert myImage != null;
                //设置输入框左边的小图标
                myImage.setBounds(0, 0, (int) UIUtils.dip2px(SelectSchoolActivity.this, 13), (int) UIUtils.dip2px(SelectSchoolActivity.this, 13));
                mClearEditText.setCompoundDrawables(myImage, null, null, null);

                //根据输入框输入值的改变来过滤搜索
                mClearEditText.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        filterData(s.toString());

                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        logger.debug("editable->" + s.toString() + ":length->" + s.length());
                        // When the text becomes empty while in search mode, the nearby list is
                        // rebuilt and the flag is set. The header view itself is reattached only
                        // by onBackPressed.
                        if (s.toString().length() == 0) {
                            //设置头布局的显示与隐藏的逻辑
                            if (getActionBar().isShowing()) {

                            } else {
                                addHeadViewData(list, false);
                                isHasHeadView = true;
                            }
                        } else {
                            // While a filter is typed, the header is detached. The results then
                            // start at the top, and item clicks use the position with no offset.
                            sortListView.removeHeaderView(headView);
                            isHasHeadView = false;
                        }
                    }
                });

            }

            @Override
            public void onFailure(HttpException e, String errorMSG) {
                // On failure both the header and the main list show a single "没有数据" row.
                noList.add("没有数据");
                addHeadViewData(noList, false);
                List<String> noAllSchoolList = new ArrayList<String>();
                noAllSchoolList.add("没有数据");
                List<SortModel> noSourceDateList = filledData(noAllSchoolList);
                adapter = new SortAdapter(SelectSchoolActivity.this, noSourceDateList);
                sortListView.setAdapter(adapter);
            }
        });

    }

    /**
     * 设置背景
     */
    private void setBg() {
        rl_selectSchool_bg.setBackgroundDrawable(new BitmapDrawable(getResources(), BitmapUtils.readBitMap(this, R.drawable.icon_background)));
    }

    /**
     * 设置headListView的数据
     */
    public void addHeadViewData(final List<String> list, boolean isShowFlag) {
        // A true flag would hide the nearby section, but every call in this class passes false and
        // rebuilds the nested list instead.
        if (isShowFlag) {
            ll_viewHead_neigh.setVisibility(View.GONE);
        } else {
            // Each call builds a new adapter over the given list and a new click listener
            // capturing that same list, so positions always index the list currently shown.
            lv_head.setAdapter(new ListViewHeadAdapter(SelectSchoolActivity.this, list));
            //对于ListView的细节处理
            Utility.setListViewHeightBasedOnChildren(lv_head);
            lv_head.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // The placeholder row only shows a toast; no result is returned.
                    if ((list.get(position)).equals("没有数据")) {
                        ToastUtils.show(SelectSchoolActivity.this, "没有数据");
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("schoolName", list.get(position));
                        // The id is read by the same position from getNeighbourCollegeList,
                        // relying on the header names having been built from it in order.
                        intent.putExtra("collegeId", schoolInfo.getNeighbourCollegeList().get(position).getId());
                        setResult(1616, intent);
                        onExit();
                    }

                }
            });
        }
    }


    @OnClick({R.id.ll_titleCustom_back})
    public void onClick(View view) {
        // Hides the keyboard using the tapped view's window token before running the same logic as
        // the system back key.
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        //把键盘收回
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        //判断是否显示ActionBar,已经有搜索框的不显示，没有显示（点击back按钮等同点击本页面的返回键）
        if (!getActionBar().isShowing()) {
            // Leaves search mode by showing the action bar and hiding the search bar. Clearing the
            // text fires the watcher: filterData("") restores the full SourceDateList, and
            // afterTextChanged does nothing because the bar is visible again.
            getActionBar().show();
            ll_selectSchool_search.setVisibility(View.GONE);
            mClearEditText.setText("");
            // Puts the header back and refills it with the nearby names, or with the placeholder
            // when none were loaded.
            sortListView.addHeaderView(headView);
            addHeadViewData(list.isEmpty() ? noList : list, false);
        } else {
            // When the action bar is already visible, the screen is not in search mode, so back
            // closes it with no result set.
            onExit();
        }
    }

    /**
     * 为ListView填充数据
     */
    private List<SortModel> filledData(List<String> date) {
        List<SortModel> mSortList = new ArrayList<SortModel>();

        for (int i = 0; i < date.size(); i++) {
            SortModel sortModel = new SortModel();
            //设置名称
            sortModel.setName(date.get(i));
            //汉字转换成拼音
            String pinyin = characterParser.getSpelling(date.get(i));
            // The sort letter is the first character of the spelling, upper-cased: a spelling that
            // starts with "q" gives "Q". A spelling that starts with a digit or symbol fails the
            // [A-Z] test below and goes under "#".
            String sortString = pinyin.substring(0, 1).toUpperCase(Locale.getDefault());

            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                sortModel.setSortLetters(sortString.toUpperCase(Locale.getDefault()));
            } else {
                sortModel.setSortLetters("#");
            }

            mSortList.add(sortModel);
        }
        return mSortList;

    }

    /**
     * 根据输入框中的值来过滤数据并更新ListView
     */
    private void filterData(String filterStr) {
        List<SortModel> filterDateList = new ArrayList<SortModel>();

        // An empty filter reuses SourceDateList itself rather than a copy, so the sort below
        // reorders the source list in place.
        if (TextUtils.isEmpty(filterStr)) {
            filterDateList = SourceDateList;
        } else {
            filterDateList.clear();
            for (SortModel sortModel : SourceDateList) {
                String name = sortModel.getName();
                // A school is kept if the typed text appears anywhere in its name, or if its
                // spelling starts with the text. For example, "b" keeps every school whose
                // spelling begins with "b". Both tests are case-sensitive.
                if (name.indexOf(filterStr.toString()) != -1 || characterParser.getSpelling(name).startsWith(filterStr.toString())) {
                    filterDateList.add(sortModel);
                }
            }
        }

        // 根据a-z进行排序
        Collections.sort(filterDateList, pinyinComparator);
        // After this call the adapter holds the filtered list, so adapter.getItem in the item
        // click handler returns filtered rows.
        adapter.updateListView(filterDateList);
    }


}
