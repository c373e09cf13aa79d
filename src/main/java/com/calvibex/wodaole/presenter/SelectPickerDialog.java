/*
 * Static helpers that build and show Android dialogs: a date picker, two NumberPicker dialogs over
 * caller-supplied string arrays, sex and class-time list choosers, an exit confirmation, and a
 * blocking load indicator. The date and number pickers only log the chosen value. The two list
 * choosers store the choice in a static field and post it on the default EventBus, so callers get
 * the result by subscribing rather than from the return value. startLoad and endLoad share a
 * static list of load dialogs: each startLoad adds one, and endLoad dismisses those still showing
 * and empties the list. netHint calls endLoad before showing a network toast.
 */
package com.calvibex.wodaole.presenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.View;
import android.widget.DatePicker;
import android.widget.NumberPicker;

import com.ypy.eventbus.EventBus;
import com.calvibex.wodaole.view.custom.widget.MyAlertDialog;
import com.calvibex.wodaole.view.custom.widget.MyLoadAlertDialog;
import com.calvibex.wodaoleUtils.GlobalContext;
import com.calvibex.wodaoleUtils.model.enums.SexEnum;
import com.calvibex.wodaoleUtils.util.ToastUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.log4j.Logger;

public class SelectPickerDialog {

	/**
	 * Set by each startLoad and never reset in this class, so once any load has started, netHint
	 * always calls endLoad.
	 */
	private static MyLoadAlertDialog dialogLoad;
	/**
	 * Last sex chosen in selectSex; it is static, so it survives between calls and is what
	 * selectSex returns.
	 */
	private static SexEnum sexEnum = null;
	/**
	 * Last slot chosen in selectTimeStage; it is static and is what selectTimeStage returns, null
	 * until a first pick.
	 */
	private static String timeStageStr = null;
	private static Logger logger = Logger.getLogger(SelectPickerDialog.class);
	/**
	 * Every load dialog opened by startLoad, so endLoad can close all of them even after several
	 * startLoad calls replaced dialogLoad.
	 */
	private static List<MyLoadAlertDialog> list = new ArrayList<MyLoadAlertDialog>();


	public static void datePickerDialog(Context context){

		// The picker opens on today's date; Calendar.MONTH is zero-based, as DatePickerDialog
		// expects, so March is passed as 2.
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);

		DatePickerDialog datePickerDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year,
								  int monthOfYear, int dayOfMonth) {
				// monthOfYear is zero-based as well, so the logged value is one less than the
				// calendar month.
				logger.debug("year-->" + year + ":monthOfYear-->" + monthOfYear + ":dayOfMonth-->" + dayOfMonth);
			}
		},year,month,day);

		datePickerDialog.show();
		datePickerDialog.setCancelable(false); //设置datePickerDialog不可取消
	}

	/**
	 * 时段time选择器
	 *
	 * @param context
	 * @param timeBucket 组装好的组时间
	 */
	public static void timePickerDialog(Context context, final String[] timeBucket){

		final NumberPicker mNumberPicker = new NumberPicker(context);
		// The index range 0..length-1, paired with the displayed values, lets getValue() index
		// timeBucket directly; three buckets give values 0, 1 and 2.
		mNumberPicker.setMinValue(0);
		mNumberPicker.setMaxValue(timeBucket.length - 1);
		mNumberPicker.setDisplayedValues(timeBucket);
		// Blocking descendant focus keeps the picker's inner text field from taking focus, so
		// values are scrolled rather than typed.
		mNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

		AlertDialog mAlertDialog = new AlertDialog.Builder(context)
				.setTitle("设置时间")
				.setView(mNumberPicker)
				.setPositiveButton("设定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only logs the selected label; nothing is stored or returned to the
						// caller.
						logger.debug("mNumberPicker.getValue()-->" + timeBucket[mNumberPicker.getValue()]);
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).create();
		mAlertDialog.show();

	}

	/**
	 * 宿舍楼层号选择器
	 *
	 * @param context
	 * @param layoutNum 楼层号
	 */
	public static void layoutPickerDialog(Context context, final String[] layoutNum) {

		final NumberPicker layoutNumPicker = new NumberPicker(context);
		layoutNumPicker.setMinValue(0);
		// Uses the same index-to-array mapping as timePickerDialog, applied to floor labels.
		layoutNumPicker.setMaxValue(layoutNum.length - 1);
		layoutNumPicker.setDisplayedValues(layoutNum);
		layoutNumPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

		AlertDialog mAlertDialog = new AlertDialog.Builder(context)
				.setTitle("设置楼层")
				.setView(layoutNumPicker)
				.setPositiveButton("设定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						logger.debug("layoutNumPicker.getValue()-->" + layoutNum[layoutNumPicker.getValue()]);
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).create();
		mAlertDialog.show();

	}

	/**
	 * 选择性别
	 * @param context
	 * @return the sex chosen last time: the dialog returns at once, and the new choice is posted on
	 * EventBus as a SexEnum when the user taps it
	 */
	public static SexEnum selectSex(Context context) {

		// list数据
		final String[] items = new String[]{SexEnum.MALE.getDesc(), SexEnum.FEMALE.getDesc()};

		AlertDialog dialog;
		dialog = new AlertDialog.Builder(context).setTitle("请选择")
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						switch (which) {
							case 0:
								// The cases follow the order of items: index 0 is MALE's
								// description and index 1 is FEMALE's.
								sexEnum = SexEnum.MALE;
								break;
							case 1:
								sexEnum = SexEnum.FEMALE;
								break;
							default:
								break;
						}
						// This post is the only way the new choice reaches callers; subscribers
						// must accept a SexEnum event.
						EventBus.getDefault().post(sexEnum);
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).create();

		dialog.show();
		return sexEnum;
	}

	/**
	 * 选择上课时段
	 * @param context
	 * @return the time slot chosen last time: the dialog returns at once, and the new choice is
	 * posted on EventBus as a String when the user taps it
	 */
	public static String selectTimeStage(Context context){
		// The click index selects from this same array, so the labels and the posted values stay
		// identical.
		final String[] items = new String[]{"8:00-11:00", "13:00-16:00", "17:00-20:00"};

		AlertDialog dialog;
		dialog = new AlertDialog.Builder(context).setTitle("请选择")
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						switch (which) {
							case 0:
								timeStageStr = items[0];
								break;
							case 1:
								timeStageStr = items[1];
								break;
							case 2:
								timeStageStr = items[2];
								break;
							default:
								break;
						}
						// Posted as a plain String, so any EventBus subscriber for String events
						// receives it.
						EventBus.getDefault().post(timeStageStr);
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).create();
		dialog.show();
		return timeStageStr;
	}

	public static void exitApplication(final Activity ...activity) {
		// activity[0] hosts the dialog and is later unregistered from EventBus, so at least one
		// Activity must be passed or this indexing throws.
		MyAlertDialog dialog = new MyAlertDialog(activity[0])
				.builder()
				.setTitle("提示")
				.setMsg("您确定要退出吗？")
				.setView(null)
				.setNegativeButton("取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {

					}
				});
		dialog.getEditTxt_result().setInputType(InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS);
		dialog.setPositiveButton("退出", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						for (Activity act : activity) {
							act.finish();
						}
						// Only activity[0] is unregistered; the other passed activities are only
						// finished.
						EventBus.getDefault().unregister(activity[0]);
						GlobalContext.exitApp();
					}
				});
		dialog.show();
	}

	public static void netHint(Context context) {

		// Closes any load indicator first, so no non-cancelable load dialog stays up when the
		// network hint appears.
		if (dialogLoad != null) {
			endLoad();
		}
		ToastUtils.show(context, "请检查您的网络状况！");

	}
	/**
	 * 自定义alertDialogLoad加载
	 * @param context
	 */
	public static void startLoad(Context context){

		// The back key cannot cancel it, and setCancelable(false) after show blocks outside taps,
		// so only endLoad closes it.
		dialogLoad = new MyLoadAlertDialog(context).setBackKeyCancel(false).builder();
		// Tracked in the list so that endLoad still closes it after a later startLoad replaces
		// dialogLoad.
		list.add(dialogLoad);
		dialogLoad.setLoadIcon();
		dialogLoad.show();
		dialogLoad.setCancelable(false);
	}

	public static void endLoad() {
		if (list != null && list.size() != 0) {
			for(int i=0;i<list.size();i++){
				MyLoadAlertDialog loadDialog = list.get(i);
				// Dialogs already dismissed elsewhere are skipped; every entry is dropped from the
				// list afterwards regardless.
				if(loadDialog!= null&&loadDialog.isShowing()){

					loadDialog.dismiss();
				}
			}
			list.clear();

		}
	}

}
