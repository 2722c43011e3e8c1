/*
 * Lets the user edit nickname, sex, birthday and head image. initViews fills the form from the
 * SharePreUtil keys _nickname, _sex, _birthday and _head_img_url, and onClick sends each tap to
 * the sex picker, the date picker, the image-source popup or the save request. A picked or
 * captured image goes through CropImageActivity, and then onActivityResult saves it as a JPEG that
 * startUpload posts on a worker thread. The Volley save and the manual upload both report back
 * through pageBusinessHandler, and onRespondData writes the accepted form values back to
 * preferences only when the server returns code 0.
 */
package com.midero.ec.ui.activitys.user;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.taltevik.freewifi.R;
import com.midero.ec.ActivityStackManager;
import com.midero.ec.bean.dto.UpdateUserInfoDto;
import com.midero.ec.bean.dto.UploadHeadIconDto;
import com.midero.ec.net.RespondDataHandler;
import com.midero.ec.net.VolleyRequest;
import com.midero.ec.net.config.JMessage;
import com.midero.ec.net.config.JMessageParser;
import com.midero.ec.net.config.RequestConfig.RequestType;
import com.midero.ec.net.config.RequestConfig;
import com.midero.ec.ui.activitys.BaseActivity;
import com.midero.ec.ui.dialog.DialogUtil;
import com.midero.ec.ui.views.CircleImageView;
import com.midero.ec.utils.FileUtil;
import com.midero.ec.utils.FormatUtil;
import com.midero.ec.utils.ImageUtil;
import com.midero.ec.utils.Logger;
import com.midero.ec.utils.SharePreUtil;
import com.midero.ec.utils.StringUtil;
import com.midero.ec.utils.SysCommonUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.util.EntityUtils;

/**
 * 修改用户信息界面
 */
public class UpdateUserInfoActivity extends BaseActivity implements RespondDataHandler {

    private RelativeLayout select_user_icon_layout; // 点击选择头像的父布局
    private CircleImageView userIconImg; // 头像
    private EditText nick_name_edit;// 输入昵称
    private RelativeLayout sex_layout;// 选择性别
    private TextView sex_tx; // 性别的显示
    /**
     * Starts at -1, but initViews replaces it with the stored _sex (default 0), and the picker
     * sets 1, 2 or 3; whatever it holds is sent as-is in the save request.
     */
    private int sex = -1;// 性别，1:男，2:女
    private RelativeLayout date_picker_layout;// 日期选择器
    private TextView birthday_tx; // 生日的显示
    /**
     * Set from preferences in initViews or by the date picker callback; it is sent unchanged and
     * must be non-empty to pass validation.
     */
    private String birthday; // 生日，格式 yyyy-mm-dd
    /**
     * Sent with every save request; nothing in this class changes it.
     */
    private String email = "defalut@163.com"; // 邮箱(默认值)
    PopupWindow popWindow;
    private OptionsPickerView<String> pvOptions;
    /**
     * Created lazily by showTimePicker and reused afterwards, so its range and listener are set up
     * once.
     */
    private TimePickerView pvTimer;

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult: 1 for the
     * camera, 2 for the gallery, 3 for the crop screen that both of them lead to.
     */
    private static final int FLAG_CHOOSE_PHONE = 1;// 拍照标志位
    private static final int FLAG_CHOOSE_IMG = 2; // 本地图库标志位
    private static final int FLAG_MODIFY_FINISH = 3; // 修改标志位

    public static final String IMAGE_PATH = "MideRoEB";
    /**
     * Static, so the name chosen in gotoPhoto can still be read when the camera result arrives; it
     * holds only the file name, which is resolved against FILE_PIC_SCREENSHOT in onActivityResult.
     */
    private static String localTempImageFileName = ""; // 拍照临时图片文件名
    public static final File FILE_SDCARD = Environment.getExternalStorageDirectory(); // 外部存储根目录
    public static final File FILE_LOCAL = new File(FILE_SDCARD, IMAGE_PATH);
    /**
     * Directory the camera writes its full image into; gotoPhoto creates it if it is absent.
     */
    public static final File FILE_PIC_SCREENSHOT = new File(FILE_LOCAL, "images/screenshots");// 拍照后的图片缓存路径
    private Bitmap cropBitmap = null;
    /**
     * The JPEG copy of the cropped image that gets uploaded; its path is also stored under
     * user_logo.
     */
    private File photoFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_update_user_info);
        initViews();
        ActivityStackManager.getManager().addActivity(this);
    }

    /**
     * 初始化界面组件
     */
    public void initViews() {
        // 头部标题
        initTitleBarViews(this, this);
        titleBarViewShow(View.VISIBLE, View.VISIBLE);
        titleTx.setText("修改用户信息");

        // ---------------选择头像
        select_user_icon_layout = (RelativeLayout) findViewById(R.id.select_user_icon_layout);
        select_user_icon_layout.setOnClickListener(this);
        // 显示
        userIconImg = (CircleImageView) findViewById(R.id.iv_userphoto);

        // -----------------设置昵称
        // 输入昵称
        nick_name_edit = (EditText) findViewById(R.id.nick_name_edit);
        // 从配置文件中读取用户昵称
        String nick_name = SharePreUtil.getString(this, "_nickname", "");
        // With no stored nickname the field starts empty, and valideInputParams then rejects a
        // save.
        nick_name_edit.setText(nick_name);
        // 设置光标处于末尾
        nick_name_edit.setSelection(nick_name_edit.getText().length());

        // -------------------选择性别
        sex_layout = (RelativeLayout) findViewById(R.id.sex_layout);
        sex_layout.setOnClickListener(this);
        // 性别的显示
        sex_tx = (TextView) findViewById(R.id.sex_tx);
        // 从配置文件中读取性别
        sex = SharePreUtil.getInt(this, "_sex", 0);
        // 性别选项有 ： 未知、男、女
        String sexStr = "";
        // Maps the stored code for display: 1 and 2 are named, while 0 (the default), 3 from the
        // picker or any other value shows the unknown label.
        if (sex == 1) {
            sexStr = "男";
        } else if (sex == 2) {
            sexStr = "女";
        } else {
            sexStr = "未知";
        }
        sex_tx.setText(sexStr);

        // --------------------选择出生日期
        date_picker_layout = (RelativeLayout) findViewById(R.id.date_picker_layout);
        date_picker_layout.setOnClickListener(this);
        // 生日的显示
        birthday_tx = (TextView) findViewById(R.id.birthday_tx);
        // 从配置文件中读取生日，格式 yyyy-mm-dd
        birthday = SharePreUtil.getString(this, "_birthday", "");
        // An empty stored birthday leaves the field blank and blocks saving until a date is
        // picked.
        birthday_tx.setText(birthday);

        // 读取数据并加载
        ImageLoader imageLoader = ImageLoader.getInstance();
        // The head_pc drawable is passed for all three option images; when no URL is stored the
        // loader is given an empty string.
        DisplayImageOptions options = SysCommonUtil.initDisplayImageOptions(R.drawable.head_pc, R.drawable.head_pc,
                R.drawable.head_pc);
        imageLoader.displayImage(SharePreUtil.getString(this, "_head_img_url", ""), userIconImg, options);
    }

    /**
     * 更新用户信息
     */
    public void doUpdateUserInfo() {
        // Nothing is sent and no dialog opens unless validation passes; valideInputParams has
        // already shown the reason as a toast.
        if (valideInputParams()) {
            showProgressDialog("正在保存，请稍候...", true);
            // 参数
            Map<String, String> paramsMap = new HashMap<String, String>();
            // 昵称
            String nickName = nick_name_edit.getText().toString();
            paramsMap.put("nickname", nickName);
            // 性别
            paramsMap.put("sex", String.valueOf(sex));
            // 生日
            paramsMap.put("birthday", birthday);
            // The reply comes back as an UpdateUserInfoDto through pageBusinessHandler and
            // onRespondData; preferences are written only there, so a failed save leaves the
            // cached values untouched.
            paramsMap.put("email", email);
            // 发送请求
            VolleyRequest.sendRequest(this, pageBusinessHandler, RequestType.UPDATE_USER_INFO,
                    Request.Method.POST, paramsMap, UpdateUserInfoDto.class);
        }
    }

    /**
     * 输入验证
     */
    public boolean valideInputParams() {
        // Rules are checked in order and only the first failure is toasted: a nickname that
        // StringUtil.isEmpty rejects, then sex still -1, then an empty birthday. Returns true only
        // when all three pass.
        String nickName = nick_name_edit.getText().toString();
        if (StringUtil.isEmpty(nickName)) { // 为空
            DialogUtil.showToastMsg(this, "昵称不能为空！", Toast.LENGTH_SHORT);
        } else if (sex == -1) { //没选择性别
            DialogUtil.showToastMsg(this, "请选择性别！", Toast.LENGTH_SHORT);
        } else if (StringUtil.isEmpty(birthday)) {
            DialogUtil.showToastMsg(this, "请选择您的出生日期！", Toast.LENGTH_SHORT);
        } else {
            return true;
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwards the resume to the Umeng analytics agent; onPause makes the paired call.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /** 点击事件监听 */
    public void onClick(View v) {
        // Ids not listed here fall through to BaseActivity's onClick, which also runs after every
        // handled case.
        switch (v.getId()) {
        case R.id.select_user_icon_layout: // 选择头像
            showSelectPicPopwindow();
            break;
        case R.id.sex_layout: // 选择性别
            // Builds a new picker and shows it on each tap, replacing any earlier instance held in
            // pvOptions.
            initSexPicker();
            break;
        case R.id.date_picker_layout: // 选择出生日期
            showTimePicker();
            break;
        // The title bar's right button acts as Save.
        case R.id.header_right_bt: // 保存
            doUpdateUserInfo();
            break;
        }
        super.onClick(v);
    }

    /**
     * 弹出性别选择器
     */
    public void showSexPicker() {
        if (pvOptions == null) {
            initSexPicker();
        }
        pvOptions.show();
    }

    /**
     * 初始化性别选择器
     */
    public void initSexPicker() {
        pvOptions = new OptionsPickerView<String>(this);

        // List order sets the index returned as options1: 0 is 男, 1 is 女, 2 is 未知.
        final ArrayList<String> sexList = new ArrayList<String>();
        sexList.add("男");
        sexList.add("女");
        sexList.add("未知");
        pvOptions.setPicker(sexList);
        pvOptions.setCyclic(false);
        pvOptions.setSelectOptions(0);
        pvOptions.setSelectOptions(1);
        pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                // Maps the chosen label back to a code, where 男 gives 1, 女 gives 2 and anything
                // else gives 3. Picking index 2 (未知), for example, stores 3 while the label itself
                // goes straight to sex_tx.
                String sexName = sexList.get(options1);

                if ("男".equals(sexName)) {
                    sex = 1;
                } else if ("女".equals(sexName)) {
                    sex = 2;
                } else {
                    sex = 3;
                }
                sex_tx.setText(sexName);
            }
        });
        pvOptions.show();
    }

    /**
     * 显示日期选择器
     */
    public void showTimePicker() {
        if (pvTimer == null) {
            initTimePicker();
        }
        pvTimer.show();
    }

    /**
     * 初始化日期选择器
     */
    public void initTimePicker() {
        // Shows only year, month and day, so the formatted birthday carries no time part.
        pvTimer = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);

        Calendar calendar = Calendar.getInstance();
        // Years run from 1900 to the current year, so no future year can be picked; the wheels
        // open on today.
        pvTimer.setRange(1900, calendar.get(Calendar.YEAR));
        pvTimer.setTime(new Date());
        pvTimer.setCyclic(false);
        pvTimer.setCancelable(true);
        pvTimer.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            public void onTimeSelect(Date date) {
                // Formats with yyyy-MM-dd, so picking day 5 of month 3 of year 1990 gives
                // 1990-03-05. This is the form stored under _birthday after a successful save.
                birthday = FormatUtil.getFormatDateTime(date, "yyyy-MM-dd");
                birthday_tx.setText(birthday);
            }
        });
    }

    /**
     * 显示选择图片的对话框
     */
    private void showSelectPicPopwindow() {
        // The popup is built once and reused, so later taps only show it again.
        if (popWindow == null) {
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = layoutInflater.inflate(R.layout.select_img_popwindow_layout, null);
            // 头像来源--从本地图库选取
            Button firstBt;
            firstBt = (Button) view.findViewById(R.id.first);
            // The listener index decides the action: 1 opens the gallery, 2 the camera, and 3 only
            // dismisses the popup.
            firstBt.setOnClickListener(new MyListener(1));

            // 头像来源--拍照
            Button sencondBt = (Button) view.findViewById(R.id.second);
            sencondBt.setOnClickListener(new MyListener(2));

            // 取消
            Button thirdBt = (Button) view.findViewById(R.id.third);
            thirdBt.setOnClickListener(new MyListener(3));

            // 创建对话框
            popWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Focusable, so the popup takes key and touch input while it is shown.
            popWindow.setFocusable(true);
            ColorDrawable dw = new ColorDrawable(0xb0000000);// 指定对话框半透明背景色
            popWindow.setBackgroundDrawable(dw);
            popWindow.setAnimationStyle(R.style.sharePopStyle);
        }
        // 显示对话框
        popWindow.showAtLocation((View) findViewById(R.id.start), Gravity.BOTTOM, 0, 0);
    }

    /**
     * 从本地图库选择获取图片
     */
    public void gotoImg() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, FLAG_CHOOSE_IMG);
    }

    /**
     * 进入拍照界面
     */
    public void gotoPhoto() {
        // The camera writes to external storage, so when it is not mounted no capture starts and a
        // toast is shown instead.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            try {
                // ------保存临时文件并获得其路径---------
                localTempImageFileName = "";
                // Names the file after the current time in milliseconds; a clock of 123456789 ms,
                // for example, gives 123456789.png.
                localTempImageFileName = String.valueOf((new Date()).getTime()) + ".png";
                File filePath = FILE_PIC_SCREENSHOT;
                if (!filePath.exists()) {
                    filePath.mkdirs();
                }

                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File f = new File(filePath, localTempImageFileName);

                Uri u = Uri.fromFile(f);
                intent.putExtra("orientation", 0);
                // EXTRA_OUTPUT makes the camera save the full image into that file, so
                // onActivityResult rebuilds the same path from localTempImageFileName instead of
                // reading the returned Intent.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
                // Without a camera app this throws ActivityNotFoundException, which the empty
                // catch absorbs, so the tap then does nothing.
                startActivityForResult(intent, FLAG_CHOOSE_PHONE);
            } catch (ActivityNotFoundException e) {
            }
        } else {
            DialogUtil.showToastMsg(this, "手机内存不足", Toast.LENGTH_LONG);
        }
    }

    /**
     * 拍照或选择一张图片后分发调用
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Three stages chain here. Gallery and camera results are turned into a file path and
        // forwarded to CropImageActivity under FLAG_MODIFY_FINISH, and the crop result is then
        // decoded, cached and uploaded. Any result other than RESULT_OK falls through with no
        // action.
        if (requestCode == FLAG_CHOOSE_IMG && resultCode == RESULT_OK) { // 从图库选择图片
            if (data != null) {
                Uri uri = data.getData();
                // A Uri with an authority is resolved to a file path through the DATA column; one
                // without an authority already carries its path.
                if (!TextUtils.isEmpty(uri.getAuthority())) {
                    Cursor cursor = getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null,
                            null, null);
                    // A null cursor or zero rows means the path cannot be resolved, so the cursor
                    // is closed if present and only a toast is shown.
                    if (null == cursor || !cursor.moveToFirst()) {// 查询不到或结果为空
                        if (cursor != null) {
                            cursor.close();
                        }
                        Toast.makeText(this, "找不到该图片！", Toast.LENGTH_SHORT).show();
                    } else {
                        String path = cursor
                                .getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                        cursor.close();
                        // 进入裁剪界面
                        Intent intent = new Intent(this, CropImageActivity.class);
                        intent.putExtra("path", path);
                        startActivityForResult(intent, FLAG_MODIFY_FINISH);
                        return;
                    }
                } else {
                    // 进入裁剪界面
                    Intent intent = new Intent(this, CropImageActivity.class);
                    intent.putExtra("path", uri.getPath());
                    startActivityForResult(intent, FLAG_MODIFY_FINISH);
                    return;
                }
            }
        } else if (requestCode == FLAG_CHOOSE_PHONE && resultCode == RESULT_OK) { // 拍照成功
            File f = new File(FILE_PIC_SCREENSHOT, localTempImageFileName);
            // 进入裁剪界面
            Intent intent = new Intent(this, CropImageActivity.class);
            intent.putExtra("path", f.getAbsolutePath());
            startActivityForResult(intent, FLAG_MODIFY_FINISH);
        } else if (requestCode == FLAG_MODIFY_FINISH && resultCode == RESULT_OK) { // 最后裁剪完成
            // The crop is first read from the path extra; if that does not decode, the filePath
            // entry of the same extras bundle is tried. Both branches then run the same save,
            // remember and upload steps.
            if (data != null) {
                String path = data.getStringExtra("path");
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    cropBitmap = BitmapFactory.decodeFile(path);
                    if (cropBitmap != null) {
                        userIconImg.setImageBitmap(cropBitmap);
                        // 保存图片到本地缓存
                        photoFile = new File(FileUtil.getImgCacheDir(this), System
                                .currentTimeMillis() + ".jpg");
                        // Saved as a new JPEG named by the current millis in the app image cache;
                        // this copy, not the crop output, is what gets uploaded.
                        ImageUtil.saveBitmapToJepgFile(cropBitmap, photoFile);
                        SharePreUtil.putString(this, "user_logo", photoFile.getAbsolutePath());

                        // 上传头像
                        startUpload(photoFile.getAbsolutePath());
                    } else {
                        Log.i("LPY_DEBUG", "进入获取filePath数据的判断");
                        // 获取filePath的路径并设置显示
                        String filePath = bundle.getString("filePath");
                        Log.i("LPY_DEBUG", "截图后返回的图片路径 = " + filePath);
                        if (!StringUtil.isEmpty(filePath)) {
                            Log.i("LPY_DEBUG", "截图后返回的图片路径不是空");
                            cropBitmap = BitmapFactory.decodeFile(filePath);
                            if (cropBitmap != null) {
                                userIconImg.setImageBitmap(cropBitmap);
                                // 保存图片到本地缓存
                                photoFile = new File(FileUtil.getImgCacheDir(this),
                                        System.currentTimeMillis() + ".jpg");
                                ImageUtil.saveBitmapToJepgFile(cropBitmap, photoFile);
                                SharePreUtil.putString(this, "user_logo",
                                        photoFile.getAbsolutePath());

                                Log.e("LPY_DEBUG", "拍照保存下来的本地图片路径photoFile.getAbsolutePath() =  "
                                        + photoFile.getAbsolutePath());

                                // 上传头像
                                startUpload(photoFile.getAbsolutePath());
                            }
                        } else {
                            Log.i("LPY_DEBUG", "filePath是空");
                        }
                    }
                }
            }
        }
    }

    /**
     * 开始上传图片
     * 
     * @param filePath
     */
    private void startUpload(final String filePath) {
        // The dialog opened here is closed by pageBusinessHandler when the upload thread posts its
        // result message.
        showProgressDialog("正在上传头像，请稍候...");
        // The blocking HTTP call runs on its own thread and reports back only through a Message,
        // so the UI work happens on the handler's thread.
        new Thread() {
            public void run() {
                doUploadImage2(filePath);
            }
        }.start();
    }

    /**
     * 开始上传图片
     * 
     * @param filePath
     */
    private void doUploadImage2(String filePath) {
        Message msg = null;
        HttpClient client = null;
        try {
            // Builds a multipart POST whose file part is the image, typed image/jpeg.
            String url = RequestConfig.getRequstUrl(this, RequestType.UPLOAD_HEADER_IMG);
            Logger.e("上传头像接口：",url);
            client = new DefaultHttpClient();
            client.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION,
                    HttpVersion.HTTP_1_1);
            MultipartEntity entity = new MultipartEntity();
            entity.addPart("file", new FileBody(new File(filePath), "image/jpeg"));
            //添加cookie
            HttpPost post = new HttpPost(url);
            post.addHeader("Accept", "*/*");
            // Sends the session cookie saved under _cookie; when none is stored, an empty Cookie
            // header goes out.
            post.addHeader("Cookie", SharePreUtil.getString(this, "_cookie", ""));
            post.setEntity(entity);
            HttpResponse response = client.execute(post);
            int statusCode = response.getStatusLine().getStatusCode();
            // Only a 200 reply is parsed. Any other status becomes CONNECTION_FAIL, and the code
            // is appended to the server-error text, so a 500 gives that text followed by 500.
            if (statusCode == HttpStatus.SC_OK) {
                String result = EntityUtils.toString(response.getEntity(), "utf-8");
                Logger.e("上传头像结果：",result);
                try {
                    JMessage message = new JMessageParser(RequestType.UPLOAD_HEADER_IMG,
                            UploadHeadIconDto.class).parse(result);
                    // In the message, what carries the request type, arg1 the outcome code and obj
                    // the parsed JMessage or an error string.
                    msg = pageBusinessHandler.obtainMessage(RequestType.UPLOAD_HEADER_IMG,
                            VolleyRequest.TRADE_SUCCESS, 0, message);
                } catch (Exception e) {
                    String errMsg = getString(R.string.generic_parse_error);
                    msg = pageBusinessHandler.obtainMessage(RequestType.UPLOAD_HEADER_IMG,
                            VolleyRequest.PARSEERROR, 0, errMsg);
                }
            } else {
                msg = pageBusinessHandler.obtainMessage(RequestType.UPLOAD_HEADER_IMG,
                        VolleyRequest.CONNECTION_FAIL, 0, getString(R.string.generic_server_error_01) + statusCode);
            }
            // Shuts down the connection manager on the normal path; the catch below does the same
            // when something throws.
            client.getConnectionManager().shutdown();
        } catch (Exception e) {
            if (client != null) {// 出错时也释放连接
                client.getConnectionManager().shutdown();
            }
            msg = pageBusinessHandler.obtainMessage(RequestType.UPLOAD_HEADER_IMG, VolleyRequest.CONNECTION_FAIL,
                    0, "上传头像失败！");
            Logger.e("上传头像--->", e.getMessage());
        }
        // Every path sets msg exactly once: a parsed reply (arg1 TRADE_SUCCESS), a parse failure
        // (PARSEERROR), a non-200 status or any thrown exception (CONNECTION_FAIL). So one message
        // always reaches pageBusinessHandler, which closes the progress dialog opened in startUpload.
        msg.sendToTarget();
    }

    /**
     * 选择头像弹窗中按钮的点击监听
     */
    public class MyListener implements View.OnClickListener {
        /**
         * 1 opens the gallery and 2 the camera; any other value, such as the cancel button's 3,
         * only dismisses the popup.
         */
        private int index;

        public MyListener(int i) {
            index = i;
        }

        public void onClick(View v) {
            if (index == 1) {
                gotoImg();
            } else if (index == 2) {
                gotoPhoto();
            }
            // Dismissed after every button, including after the gallery or camera has been
            // started.
            if (popWindow != null) {
                popWindow.dismiss();
            }
        }
    }

    /** 页面业务数据处理Handler */
    @SuppressLint("HandlerLeak")
    private Handler pageBusinessHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Every result message closes the progress dialog first, whether it came from the
            // Volley save or the upload thread, and is then handed to the inherited
            // requestRespondData.
            closeProgressDialog();
            requestRespondData(msg, UpdateUserInfoActivity.this);
        }
    };

    @Override
    public void onRespondData(int requestType, Object obj) {
        closeProgressDialog();
        // The payload type shows which request answered: UpdateUserInfoDto for the save,
        // UploadHeadIconDto for the upload. Any other object gets a generic failure toast.
        if (obj instanceof UpdateUserInfoDto) {
            UpdateUserInfoDto dataDto = (UpdateUserInfoDto) obj;
            // Code 0 means the save was accepted, so the form values are cached under the keys
            // initViews reads, the next opening shows them, and the screen closes.
            if (dataDto.code == 0) {
                // 更新缓存,显示最新的数据
                SharePreUtil.putString(this, "_nickname", nick_name_edit.getText().toString());
                SharePreUtil.putInt(this, "_sex", sex);
                SharePreUtil.putString(this, "_birthday", birthday);

                DialogUtil.showToastMsg(this, "修改用户信息成功！", Toast.LENGTH_LONG);
                finish();
            } else {
                DialogUtil.showToastMsg(this, dataDto.msg, Toast.LENGTH_LONG);
            }
        } else if (obj instanceof UploadHeadIconDto) {
            UploadHeadIconDto dataDto = (UploadHeadIconDto) obj;
            if (dataDto.code == 0) {
                // Stores the server's image URL under _head_img_url, which initViews loads on the
                // next opening; the local user_logo path was already saved before the upload.
                SharePreUtil.putString(this, "_head_img_url", dataDto.data.imagePath);
                DialogUtil.showToastMsg(this, "设置头像成功！", Toast.LENGTH_LONG);
            } else {
                DialogUtil.showToastMsg(this, "上传头像失败,请稍候再试", Toast.LENGTH_LONG);
            }
        } else {
            DialogUtil.showToastMsg(this, "更新数据失败!", Toast.LENGTH_LONG);
        }
    }

}
