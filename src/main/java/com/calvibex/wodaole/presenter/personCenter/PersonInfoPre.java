/*
 * Drives the personal-information screens: it opens pickers and input dialogs whose results are
 * pushed into BasicInformationActivity, fills that activity from a User, and posts the edited
 * fields back through PersonInfoModel. Most methods read the activity given to
 * setBasicInformationActivity, so that setter must run before them, and getImageToView likewise
 * needs setEditPersonInfoActivity first. The icon flow spans several calls: setUserIcon starts the
 * camera or gallery, setUserIconOnResult takes that result and starts the cropper, and
 * getImageToView later shows the saved image and raises the static isUpdateIcon flag. The casts of
 * context to Activity require an Activity context.
 */
package com.calvibex.wodaole.presenter.personCenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.InputType;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.client.HttpRequest;
import com.calvibex.wodaole.R;
import com.calvibex.wodaole.activity.MyApplication;
import com.calvibex.wodaole.activity.index.userInfo.AdviceFeedbackActivity;
import com.calvibex.wodaole.activity.index.userInfo.BasicInformationActivity;
import com.calvibex.wodaole.activity.index.userInfo.CropperIconActivity;
import com.calvibex.wodaole.activity.index.userInfo.EditPersonInfoActivity;
import com.calvibex.wodaole.model.INetCallBack;
import com.calvibex.wodaole.model.PersonInfoModel;
import com.calvibex.wodaole.model.personCenter.IsShowInfoModel;
import com.calvibex.wodaole.presenter.SelectPickerDialog;
import com.calvibex.wodaole.utils.GetHttpBitmap;
import com.calvibex.wodaole.view.custom.CircleImageView;
import com.calvibex.wodaole.view.custom.widget.ActionSheetDialog;
import com.calvibex.wodaole.view.custom.widget.MyAlertDialog;
import com.calvibex.wodaoleUtils.Constants;
import com.calvibex.wodaoleUtils.GlobalContext;
import com.calvibex.wodaoleUtils.NetInterface;
import com.calvibex.wodaoleUtils.model.User;
import com.calvibex.wodaoleUtils.model.enums.SexEnum;
import com.calvibex.wodaoleUtils.util.BitmapUtils;
import com.calvibex.wodaoleUtils.util.DateUtils;
import com.calvibex.wodaoleUtils.util.FileUtils;
import com.calvibex.wodaoleUtils.util.StringUtils;
import com.calvibex.wodaoleUtils.util.ToastUtils;
import com.calvibex.wodaoleUtils.util.URIUtils;

import java.io.File;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 实现用户信息修改
 */
public class PersonInfoPre {

    /**
     * Static, so one value is shared by every instance and outlives this presenter; only
     * getImageToView sets it, and nothing in this class resets it.
     */
    public static boolean isUpdateIcon = false;
    private Logger logger = Logger.getLogger(PersonInfoPre.class);
    private BasicInformationActivity basicInformationActivity;
    /**
     * Used by the icon, sex, visibility and cropper methods; the no-argument constructor leaves it
     * null, as it does personInfoModel, so those methods need the Context constructor.
     */
    private Context context;
    private PersonInfoModel personInfoModel;
    private EditPersonInfoActivity editPersonInfoActivity;

    public PersonInfoPre() {
    }

    /**
     * The model built here from the same context is the one submitPersonData sends through.
     */
    public PersonInfoPre(Context context) {
        this.context = context;
        this.personInfoModel = new PersonInfoModel(context);
    }

    public void setBasicInformationActivity(BasicInformationActivity basicInformationActivity) {
        this.basicInformationActivity = basicInformationActivity;
    }

    /**
     * Shows a two-item sheet for camera or gallery. Both choices cast context to Activity so the
     * result comes back to that screen, under CAMERA_REQUEST_CODE or IMAGE_REQUEST_CODE, which are
     * the two cases setUserIconOnResult switches on.
     */
    public void setUserIcon() {
        //设置头像
        new ActionSheetDialog(context).builder().setCancelable(true).setCanceledOnTouchOutside(true).
                addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                //调用系统相机
                                Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                // Without an SD card no EXTRA_OUTPUT is set, so the camera gets no
                                // target file; in that case setUserIconOnResult shows a toast
                                // instead of cropping.
                                if (FileUtils.hasSdcard()) {
                                    intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,
                                            Uri.fromFile(new File(Constants.LOCALPATH, "userIcon.jpg")));
                                }
                                ((Activity) context).startActivityForResult(intentFromCapture, Constants.CAMERA_REQUEST_CODE);
                            }
                        }).addSheetItem("相册", ActionSheetDialog.SheetItemColor.Blue,
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        //调用相册
                        Intent intentFromGallery = new Intent();
                        // Any image MIME type is accepted; the chosen item comes back as a URI in
                        // the result's data.
                        intentFromGallery.setType("image/*"); // 设置文件类型
                        intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
                        ((Activity) context).startActivityForResult(intentFromGallery, Constants.IMAGE_REQUEST_CODE);

                    }
                }).show();
    }

    /*性别的修改*/

    public void setSex() {
        // Labels come from SexEnum in a fixed order, male then female, and the chosen label string
        // itself is what reaches the activity.
        final String[] items = {SexEnum.MALE.getDesc(), SexEnum.FEMALE.getDesc()};
        new ActionSheetDialog(context).builder().setCancelable(true).setCanceledOnTouchOutside(true).
                addSheetItem(items[0], ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                basicInformationActivity.setPersonDataSex(items[0]);
                            }
                        }).addSheetItem(items[1], ActionSheetDialog.SheetItemColor.Blue,
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        basicInformationActivity.setPersonDataSex(items[1]);
                    }
                }).show();
    }

    /*昵称的修改*/

    public void setNickname() {
        // Kept in a final local so the save handler can read the typed text and dismiss the dialog
        // itself.
        final MyAlertDialog dialog = new MyAlertDialog(basicInformationActivity)
                .builder()
                .setTitle("提示")
                .setEditText("请输入昵称")
                .setView(null)
                .setNegativeButton("取消", new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                    }
                });
        dialog.setPositiveButton("保存", new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input keeps the dialog open with a toast; only a non-empty nickname is
                // written to the activity, and only then is the dialog dismissed.
                if (StringUtils.isNotEmpty(dialog.getResult())) {
                    basicInformationActivity.setPersonDataNickname(dialog.getResult());
                    dialog.dismiss();
                } else {
                    ToastUtils.show(basicInformationActivity, "请输入昵称");
                }
            }
        }, false);
        dialog.show();
    }

    /**
     * Unlike the other dialogs, this one writes straight into the given TextView and is built on
     * the passed context rather than basicInformationActivity.
     */
    public void setBirthday(final TextView textView, String initTime, final Context context) {
        final MyAlertDialog dialog = new MyAlertDialog(context).builder().setTitle("提示").
                setDatePicker(initTime)
                .setView(null)
                .setNegativeButton("取消", new OnClickListener() {

                    @Override
                    public void onClick(View v) {

                    }
                });
        dialog.setPositiveButton("保存", new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Drops the last character and turns the year and month markers into hyphens, so a
                // value shaped Y年M月D日 becomes Y-M-D; an empty date leaves the TextView untouched.
                if (StringUtils.isNotEmpty(dialog.getDateTime())) {
                    textView.setText
                            (dialog.getDateTime().substring(0, dialog.getDateTime()
                                    .length() - 1).replace("年", "-")
                                    .replace("月", "-"));
                }
            }
        });
        dialog.show();
    }

    public void setPhoneNum() {
        final MyAlertDialog dialog = new MyAlertDialog(basicInformationActivity).builder()
                .setTitle("提示")
                .setEditText("请输入电话")
                .setView(null)
                .setNegativeButton("取消", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
        // Numeric keyboard only; on save the value is still checked just for emptiness, not for
        // length or format.
        dialog.getEditTxt_result().setInputType(InputType.TYPE_CLASS_NUMBER);
        dialog.setPositiveButton("保存", new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isNotEmpty(dialog.getResult())) {
                    basicInformationActivity.setPersonDataPhoneNum(dialog.getResult());
                    dialog.dismiss();
                } else {
                    ToastUtils.show(basicInformationActivity, "请输入电话号码");
                }
            }

        }, false);
        dialog.show();
    }

    public void setMailBox() {
        final MyAlertDialog dialog = new MyAlertDialog(basicInformationActivity).builder()
                .setTitle("提示")
                .setEditText("请输入邮箱")
                .setView(null)
                .setNegativeButton("取消", new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                    }
                });
        dialog.getEditTxt_result().setInputType
                (InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS);
        dialog.setPositiveButton("保存", new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Two checks in order: empty input gives one toast, non-empty input failing
                // StringUtils.isEmail gives another; only a value passing both reaches the
                // activity and closes the dialog.
                if (StringUtils.isNotEmpty(dialog.getResult())) {
                    if (StringUtils.isEmail(dialog.getResult())) {
                        basicInformationActivity.setPersonDataMailBox(dialog.getResult());
                        dialog.dismiss();
                    } else {
                        ToastUtils.show(basicInformationActivity, "邮箱格式不正确");
                    }
                } else {
                    ToastUtils.show(basicInformationActivity, "请输入邮箱");
                }
            }
        }, false);
        dialog.show();
    }

    /**
     * 个人简介
     */
    public void setBiography() {
        // Opens the feedback activity with the extra type=false and expects its reply under
        // request code 100; setBiographyOnResult reads the IntegralContent extra from such a
        // reply.
        Intent intent = new Intent(basicInformationActivity, AdviceFeedbackActivity.class);
        intent.putExtra("type", false);
        basicInformationActivity.startActivityForResult(intent, 100);
    }

    public void setBiographyOnResult(Intent data) {
        // Needs a non-null Intent whose extras are present, since getString is called on the
        // returned Bundle.
        Bundle bundle = data.getExtras();
        logger.debug("个人简介内容：" + bundle.getString("IntegralContent"));
        if (StringUtils.isNotEmpty(bundle.getString("IntegralContent"))) {

        }
    }

    /**
     * typeFlag picks which of the two setData slots carries the flag and leaves the other as an
     * empty string; isCheck maps to "0" and unchecked to "1", the same code setPersonData reads as
     * switch on. For example, isCheck=true with typeFlag=false sends setData("", "0").
     */
    public void isShowInfo(final boolean isCheck, boolean typeFlag) {
        IsShowInfoModel isShowInfoModel = new IsShowInfoModel(context);
        if (typeFlag) {
            if (isCheck) {
                isShowInfoModel.setData("0", "");
            } else {
                isShowInfoModel.setData("1", "");
            }
        } else {
            if (isCheck) {
                isShowInfoModel.setData("", "0");
            } else {
                isShowInfoModel.setData("", "1");
            }
        }
        // Shows the SelectPickerDialog loading indicator before the PHONE_EMAIL_VISIBLE request is
        // issued.
        SelectPickerDialog.startLoad(context);
        isShowInfoModel.setNetRequest(context,
                NetInterface.PHONE_EMAIL_VISIBLE, false);
        isShowInfoModel.setNetCallBack(new INetCallBack() {
            @Override
            public void onSuccess(Object object) {
                Map<String, String> map = (Map<String, String>) object;
                // Only retCode 0000 counts as success and gets a confirmation dialog; any other
                // code shows the server's msg as a toast, and a map without retCode throws here.
                if (map.get("retCode").equals("0000")) {
                    //提示
                    new MyAlertDialog(context).builder()
                            .setTitle("提示")
                            .setMsg("修改成功")
                            .setPositiveButton("确定", new OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            }).show();
                } else {
                    ToastUtils.show(context, map.get("msg"));
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
            }
        });
    }

    /**
     * Any request code other than the camera or gallery code is ignored.
     */
    public void setUserIconOnResult(int requestCode, Intent data) {
        switch (requestCode) {
            case Constants.CAMERA_REQUEST_CODE:
                if (FileUtils.hasSdcard()) {
                    cropper(Constants.LOCALPATH + "userIcon.jpg");
                } else {
                    Toast.makeText(context,
                            "未找到存储卡，无法存储照片！", Toast.LENGTH_LONG).show();
                }
                break;
            case Constants.IMAGE_REQUEST_CODE:
                // data is dereferenced directly, so a gallery result without an Intent throws; the
                // content URI is turned into a file path with URIUtils before cropping.
                Uri uri = data.getData();
                String path = URIUtils.getPath(context, uri);
                cropper(path);
                break;
        }
    }

    /**
     * Passes the image path as the filepath extra and starts CropperIconActivity with request code
     * 4112 from the Activity behind context.
     */
    private void cropper(String filePath) {
        Intent intent = new Intent(context, CropperIconActivity.class);
        intent.putExtra("filepath", filePath);
        ((Activity) context).startActivityForResult(intent, 4112);
    }

    /**
     * 裁剪图片方法实现
     *
     * @param file
     */
    private void startPhotoZoom(File file) {
        // Builds the system crop intent for a 1:1 crop scaled to 320 by 320 and returned inline
        // through return-data, with the result going to basicInformationActivity under
        // RESULT_REQUEST_CODE.
        Intent intent = new Intent("com.android.camera.action.CROP");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            intent.setDataAndType(Uri.fromFile(file), "image/*");
        } else {
            intent.setDataAndType(Uri.fromFile(file),
                    "image/*");
        }
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 320);
        intent.putExtra("outputY", 320);
        intent.putExtra("return-data", true);
        basicInformationActivity.startActivityForResult(intent, Constants.RESULT_REQUEST_CODE);
    }

    /**
     * Reads the saved userIcon.jpg into editPersonInfoActivity's circle view, then marks the icon
     * as changed through the static flag.
     */
    public void getImageToView() {
        editPersonInfoActivity.getCi_editPersonInfo().setImageBitmap
                (BitmapUtils.readBitMap(new File(Constants.LOCALPATH + "userIcon.jpg")));
        isUpdateIcon = true;
    }

    /**
     * Copies each non-empty User field into the activity; null or empty fields leave the current
     * view value as it is, and a null user does nothing.
     */
    public void setPersonData(User user) {
        if (user != null) {
            // The icon arrives asynchronously, and the callback sets the image view even when
            // bitmap is null.
            GetHttpBitmap.getInstance().setOnUserIcon(user.getIcon(), new
                    GetHttpBitmap.SetUserPhoneCallBack() {
                        @Override
                        public void setUserIcon(Bitmap bitmap) {
                            //保存头像像素的哈希
                            if (bitmap != null) {
                                // Records a hash of the loaded icon's pixels in the static
                                // MyApplication.updateIcon field.
                                MyApplication.updateIcon = BitmapUtils.pixelHash(bitmap);
                            }
                            basicInformationActivity.getCi_basicInfo_userImg().setImageBitmap(bitmap);
                        }
                    });
            if (StringUtils.isNotEmpty(user.getRealName())) {
                basicInformationActivity.setPersonDataName(user.getRealName());
            }
            if (StringUtils.isNotEmpty(user.getSex())) {
                // Sex code "0" gives 男 with the man icon; any other non-empty code gives 女 with
                // the woman icon.
                if (user.getSex().equals("0")) {
                    basicInformationActivity.setPersonDataSex("男");
                    basicInformationActivity.setIvPersonData_sex
                            (BitmapFactory.decodeResource
                                    (basicInformationActivity.getResources(), R.drawable.icon_man));
                } else {
                    basicInformationActivity.setPersonDataSex("女");
                    basicInformationActivity.setIvPersonData_sex
                            (BitmapFactory.decodeResource(basicInformationActivity.getResources(),
                                    R.drawable.icon_woman));
                }
            }
            if (StringUtils.isNotEmpty(user.getBirthday())) {
                // A birthday that already contains 年 is shown as it is; any other form goes
                // through DateUtils.formatDateToStr first.
                if (user.getBirthday().contains("年")) {
                    basicInformationActivity.setPersonDataBirthday(user.getBirthday());
                } else {
                    basicInformationActivity.setPersonDataBirthday(DateUtils.formatDateToStr(user.getBirthday()));
                }
            }
            if (StringUtils.isNotEmpty(user.getPhoneVisible())) {
                // Visibility code "0" turns the switch on and any other non-empty code turns it
                // off.
                if (user.getPhoneVisible().equals("0")) {
                    basicInformationActivity.setSw_personData_isPhone(true);
                } else {
                    basicInformationActivity.setSw_personData_isPhone(false);
                }
            }
            if (StringUtils.isNotEmpty(user.getEmailVisible())) {
                if (user.getEmailVisible().equals("0")) {
                    basicInformationActivity.setSw_personData_isEmail(true);
                } else {
                    basicInformationActivity.setSw_personData_isEmail(false);
                }
            }
            if (StringUtils.isNotEmpty(user.getNickName())) {
                basicInformationActivity.setPersonDataNickname(user.getNickName());
            }
            if (StringUtils.isNotEmpty(user.getCollegeName())) {
                basicInformationActivity.setPersonDataSchool(user.getCollegeName());
            }
            if (StringUtils.isNotEmpty(user.getDepartment())) {
                basicInformationActivity.setPersonDataDepartment(user.getDepartment());
            }
            if (StringUtils.isNotEmpty(user.getMajor())) {
                basicInformationActivity.setPersonDataMajor(user.getMajor());
            }
            if (StringUtils.isNotEmpty(user.getUserName())) {
                basicInformationActivity.setPersonDataStudentID(user.getUserName());
            }
            if (StringUtils.isNotEmpty(user.getPhone())) {
                basicInformationActivity.setPersonDataPhoneNum(user.getPhone());
            }
            // This later block sets the final phone switch state: off only for the code "1", and
            // on for an empty, null or any other code.
            if (StringUtils.isNotEmpty(user.getPhoneVisible())
                    && user.getPhoneVisible().equals("1")) {
                basicInformationActivity.setSw_personData_isPhone(false);
            } else {
                basicInformationActivity.setSw_personData_isPhone(true);
            }
            if (StringUtils.isNotEmpty(user.getEmail())) {
                basicInformationActivity.setPersonDataMailBox(user.getEmail());
            }
            // Same rule for the email switch: off only for "1", on otherwise, including when the
            // value is empty or null.
            if (StringUtils.isNotEmpty(user.getEmailVisible())
                    && user.getEmailVisible().equals("1")) {
                basicInformationActivity.setSw_personData_isEmail(false);
            } else {
                basicInformationActivity.setSw_personData_isEmail(true);
            }
            if (StringUtils.isNotEmpty(user.getViolationTimes())) {
                basicInformationActivity.setPersonDataInfractions(user.getViolationTimes());
            }
            if (StringUtils.isNotEmpty(user.getTotalTime())) {
                // The raw total is shown with the 小时 suffix appended.
                basicInformationActivity.setPersonDataTotalTime(user.getTotalTime() + "小时");
            }
            if (StringUtils.isNotEmpty(user.getIntroduction())) {
                basicInformationActivity.setTv_personData_signature(user.getIntroduction());
            }

        }
    }

    /**
     * The image URL is NetInterface.HEAD_INFO, a file separator and path; an empty path skips
     * loading entirely.
     */
    public void setUserPhoto(String path, final CircleImageView circleImageView
            , Context context) {
        if (StringUtils.isNotEmpty(path)) {
            logger.debug("头像路径地址：" + NetInterface.HEAD_INFO + File.separator + path);
            // A throwaway ImageView serves as the display target for the xUtils loader; the bitmap
            // is copied into circleImageView only on success, and a failed load leaves it
            // unchanged.
            final ImageView ig = new ImageView(context);
            GlobalContext.getBitmapUtils(context).display(ig, NetInterface.HEAD_INFO
                            + File.separator + path,
                    new BitmapLoadCallBack<ImageView>() {
                        @Override
                        public void onLoadCompleted(ImageView imageView, String s,
                                                    Bitmap bitmap, BitmapDisplayConfig bitmapDisplayConfig
                                , BitmapLoadFrom bitmapLoadFrom) {
                            circleImageView.setImageBitmap(bitmap);
                        }

                        @Override
                        public void onLoadFailed(ImageView imageView, String s,
                                                 Drawable drawable) {
                        }
                    });
        }

    }

    /**
     * Only nickname, phone, email and the two visibility switches are read from the activity into
     * a new User and posted to UPDATE_PERSON_INFO.
     */
    public void submitPersonData() {
        User user = new User();
        user.setNickName(basicInformationActivity.getPersonDataNickname());
        user.setPhone(basicInformationActivity.getPersonDataPhoneNum());
        user.setEmail(basicInformationActivity.getPersonDataMailBox());
        // Switch states are turned into strings with StringUtils.valueOf before being sent.
        user.setPhoneVisible(StringUtils.valueOf(basicInformationActivity
                .getSw_personData_isPhone()));
        user.setEmailVisible(StringUtils.valueOf(basicInformationActivity
                .getSw_personData_isEmail()));
        personInfoModel.setData(user, true);
        personInfoModel.setNetRequest(basicInformationActivity,
                NetInterface.UPDATE_PERSON_INFO, false, HttpRequest.HttpMethod.POST);
        personInfoModel.setNetCallBack(new INetCallBack() {
            @Override
            public void onSuccess(Object object) {
                User u = (User) object;
                // On 0000 a success toast is shown and the screen closes; otherwise the server's
                // msg is shown and the screen stays open. Network failures do nothing.
                if (u.getRetCode().equals("0000")) {
                    ToastUtils.show(basicInformationActivity, "个人信息修改成功");
                    basicInformationActivity.finish();
                } else {
                    ToastUtils.show(basicInformationActivity, u.getMsg());
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
            }
        });
    }

    public void setEditPersonInfoActivity(EditPersonInfoActivity editPersonInfoActivity) {
        this.editPersonInfoActivity = editPersonInfoActivity;
    }
}
