/*
 * Lets the signed-in user edit their nickname, introduction and avatar, then saves them to the
 * server. The view is filled from the shared UserBean and the launching intent's "userIcon"
 * bitmap. A new avatar is taken by camera or gallery, cropped to a fixed file and shown. Saving
 * POSTs nickname and introduction and, if the avatar changed, uploads the file on a worker thread
 * using a token from the POST reply. Upload results come back through mHandler, which dismisses
 * the loading overlay, sets the activity result and finishes.
 */
package com.eltevel.ui.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.youku.http.DataConverter;
import com.youku.http.TudouURLContainer;
import com.youku.network.HttpIntent;
import com.youku.network.HttpResponse;
import com.youku.network.IHttpRequest;
import com.youku.network.RequestHttpData;
import com.youku.network.ResultMessage;
import com.youku.service.YoukuService;
import com.youku.ui.YoukuFragment;
import com.youku.util.Logger;
import com.youku.util.Util;
import com.youku.vo.UserBean;
import com.youku.vo.UserIntroductionData;
import com.youku.widget.TudouDialog;
import com.youku.widget.YoukuAnimation;
import com.youku.widget.YoukuLoading;
import com.syravel.apps.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 修改用户昵称和个人简介页面
 */
public class AccountIntroductionFragment extends YoukuFragment implements View.OnClickListener {

    private ImageView mUserIconImg;
    private EditText mUserNameEditText;
    private TextView mUserNameCountTv;
    private EditText mIntroductionEditText;

    /**
     * 标记用户是否修改过头像
     */
    private boolean isModifiedUserIcon;
    private TextView mChangeIconTv;
    /**
     * Cropped avatar decoded in setPicToView; on upload success it is returned to the host
     * activity as the "userIcon" extra.
     */
    private Bitmap mBitmap;

    /**
     * Message codes for mHandler; they reuse the values 1 to 3 of the photo request codes, but the
     * two sets travel on separate channels and never meet.
     */
    private static final int MODIFY_USER_ICON_SUCCESS = 1;
    private static final int MODIFY_USER_ICON_FAILED = 2;
    private static final int MODIFY_USER_INTRODUCTION_FAILED = 3;

    public static final int RESULT_CODE = 2000;
    /**
     * Fixed crop output target, a file in the app's private files directory built by initImgUri;
     * setPicToView and the icon upload both read this same file.
     */
    private Uri imageUri;
    private String mPicPath = "";

    /**
     * Created while the fragment is constructed, so it binds to that thread's Looper and upload
     * results are handled back on the UI thread.
     */
    private MyHandler mHandler = new MyHandler(this);

    /**
     * 去拍照,然后获取图片
     */
    private static final int PHOTO_REQUEST_TAKE_PHOTO = 1;
    /**
     * 选择相册之后的处理
     */
    private static final int PHOTO_REQUEST_GALLERY = 2;
    /**
     * 裁剪
     */
    private static final int PHOTO_REQUEST_CROP = 3;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Must run before any crop is started, because startPhotoZoom passes imageUri as the crop
        // output.
        initImgUri();
        View view = inflater.inflate(R.layout.fragment_account_introduction, container, false);
        // initViews registers the nickname TextWatcher before initData calls setText, so filling
        // the field also fires that watcher.
        initViews(view);
        initData();

        // 把编辑框的焦点设置到末位
        CharSequence text = mUserNameEditText.getText();
        mUserNameEditText.requestFocus();
        mUserNameEditText.setSelection(text.length());
        Util.showSoftInput(getActivity(), mUserNameEditText);

        // Camera output goes to one fixed name on external storage, so each new photo overwrites
        // the previous one.
        tempFile = new File(Environment.getExternalStorageDirectory(), "temp.png");

        return view;
    }

    private void initViews(View view) {
        ImageView backImg = (ImageView) view.findViewById(R.id.back_iv);
        mUserIconImg = (ImageView) view.findViewById(R.id.user_icon_iv);
        mChangeIconTv = (TextView) view.findViewById(R.id.change_user_icon_tv);
        mUserNameCountTv = (TextView) view.findViewById(R.id.user_name_count_tv);
        mUserNameEditText = (EditText) view.findViewById(R.id.user_name_et);
        mIntroductionEditText = (EditText) view.findViewById(R.id.introduction_et);
        TextView saveTv = (TextView) view.findViewById(R.id.save_tv);

        mChangeIconTv.setOnClickListener(this);
        backImg.setOnClickListener(this);
        saveTv.setOnClickListener(this);

        mUserNameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // Shows bytes left, not characters: a nickname of four CJK characters is 12
                    // UTF-8 bytes, so the counter reads 60 - 12 = 48.
                    mUserNameCountTv.setText(String.valueOf((60 - mUserNameEditText.getText().toString().getBytes("utf-8").length)));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });
        Util.showsStatusBarView(view.findViewById(R.id.status_bar_rl));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.change_user_icon_tv:
                showSelectedDialog();
                break;

            case R.id.back_iv:
                getActivity().onBackPressed();
                break;

            case R.id.save_tv:
                updateUserInfo();
                break;
        }
    }

    /**
     * 检查并保存修改后用户信息
     */
    private void updateUserInfo() {
        // Checks run in order: network, empty nickname, empty introduction, then byte length; only
        // the first failure produces a tip and nothing is sent.
        if (Util.hasInternet()) {
            String nickName = mUserNameEditText.getText().toString().trim();
            String introduction = mIntroductionEditText.getText().toString().trim();

            if (TextUtils.isEmpty(nickName)) {
                Util.showTips("昵称不能为空");
            } else if (TextUtils.isEmpty(introduction)) {
                Util.showTips("简介不能为空");
            } else if (checkNickName(nickName)) {
                UserBean userBean = UserBean.getInstance();

                // Dismissed by requestFailed, by handleData when no upload follows, or by mHandler
                // after an upload.
                YoukuLoading.show(getActivity());

                String path = TudouURLContainer.getUpdateUserInfoURL();

                // The POST body carries isModifiedUserIcon so the server can answer with an upload
                // token; the reply is parsed and handed to handleData.
                YoukuService.getService(IHttpRequest.class, true)
                .request(new HttpIntent(path, "POST", true,
                		TudouURLContainer.getUpdateUserInfoPostData(nickName, introduction, isModifiedUserIcon, true)), new IHttpRequest.IRequestHttpData<Object>() {

					@Override
					public void requestFailed(HttpIntent httpIntent, ResultMessage resullt) {
						 YoukuLoading.dismiss();
					}

					@Override
					public void requestSuccess(HttpIntent httpIntent, Object httpResponse) {
						HttpResponse response = (HttpResponse)httpResponse;
						UserIntroductionData mUserIntroductionData = (UserIntroductionData) new DataConverter().convertToTudouObject(response.getDataString());
                        handleData(mUserIntroductionData);
					}
                });
            }
        } else {
            Util.showTips("当前无网络连接，请检查您的网络");
        }
    }

    /**
     * Limits use UTF-8 byte counts: "abc" (3 bytes) and one CJK character (3 bytes) are rejected,
     * "abcd" (4) and two CJK characters (6) pass, and more than 60 bytes fails. An encoding error
     * leaves the result false.
     */
    private boolean checkNickName(String s) {
        boolean isNickNameOk = false;
        try {
            if (s.getBytes("utf-8").length > 60) {
                Util.showTips("昵称过长");
            } else if (s.getBytes("utf-8").length <= 3) {
                Util.showTips("昵称需在两个字以上");
            } else {
                isNickNameOk = true;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return isNickNameOk;
    }

    /**
     * Builds a name from the quoted literal IMG, an underscore and the current local time, giving
     * the pattern IMG_yyyyMMdd_HHmmss.jpg.
     */
    private String getPhotoFileName() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        return dateFormat.format(date) + ".jpg";
    }

    /**
     * Reads the per-field results of the save request; each non-success nickname or introduction
     * entry shows its own tip and counts as an error.
     */
    private void handleData(UserIntroductionData data) {
        // 判断用户是否有修改用户昵称和个人简介
        int nickNameErrorCount = 0;
        int introductionErrorCount = 0;

        UserIntroductionData.Data pic = null;
        for (UserIntroductionData.Data t : data.data) {
            if (t.nick_name != null && !t.nick_name.result.equals("success")) {
                showUserNameErrorTips(t.nick_name.code);
                nickNameErrorCount++;
            }

            if (t.about_myself != null && !t.about_myself.result.equals("success")) {
                showUserIntroductionErrorTips(t.about_myself.code);
                introductionErrorCount++;
            }

            // The item that carries pic_update holds the upload token; if several do, the last one
            // wins, and it stays null when none does.
            if (t.pic_update != null) {
                pic = t;
            }
        }

        UserBean userBean = UserBean.getInstance();
        String cacheIntroduction = userBean.getAbout_myself();
        String cacheNickName = userBean.getNickName();
        String nickName = mUserNameEditText.getText().toString();
        // Each field updates UserBean on its own, so a saved nickname is kept even if the
        // introduction was rejected.
        if (nickNameErrorCount == 0) { // 修改正常
            if (!nickName.equals(cacheNickName)) {
                userBean.setNickName(nickName);
            }
        }

        String introduction = mIntroductionEditText.getText().toString();
        if (introductionErrorCount == 0) { // 修改正常
            if (!introduction.equals(cacheIntroduction)) {
                userBean.setAbout_myself(introduction);
            }
        }

        // The avatar is uploaded only when both text fields succeeded; uploadUserIcon then takes
        // over dismissing the overlay through mHandler.
        if (nickNameErrorCount == 0 && introductionErrorCount == 0) { // 修改正常
            if (isModifiedUserIcon) {
                uploadUserIcon(pic);
            } else {
                YoukuLoading.dismiss();
                AccountFragment.isNeedRefresh = true;
                Util.showTips("修改成功");
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    activity.finish();
                }
            }

        } else {
            YoukuLoading.dismiss();
        }
    }

    /**
     * A null code shows no tip; the listed codes each map to a fixed message and any other number
     * falls to the default tip.
     */
    private void showUserNameErrorTips(String code) {
        if (code == null) {
            return;
        }

        switch (Integer.parseInt(code)) {
            case -1000:
                Util.showTips("用户ID错误");
                break;

            case -1003:
                Util.showTips("用户昵称不符合规则");
                break;

            case -2006:
                Util.showTips("昵称已存在");
                break;

            case -2100:
                Util.showTips("文字审核不通过");
                break;

            default:
                Util.showTips("您的修改不符合规则");
                break;
        }
    }

    /**
     * Same scheme as the nickname tips, with the introduction's own codes and default message.
     */
    private void showUserIntroductionErrorTips(String code) {
        if (code == null) {
            return;
        }

        switch (Integer.parseInt(code)) {
            case -1000:
                Util.showTips("用户ID错误");
                break;

            case -1006:
                Util.showTips("简介错误");
                break;

            case -1:
                Util.showTips("简介含有特殊符号无法保存");
                break;

            case -2100:
                Util.showTips("简介文字审核不通过");
                break;

            default:
                Util.showTips("简介不可用");
                break;
        }
    }

    /**
     * Holds the fragment only weakly, so a pending upload does not keep it alive; once the
     * fragment has been collected, results are dropped.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<AccountIntroductionFragment> accountIntroductionFragmentWeakReference;

        public MyHandler(AccountIntroductionFragment accountIntroductionFragment) {
            accountIntroductionFragmentWeakReference = new WeakReference<AccountIntroductionFragment>(accountIntroductionFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            AccountIntroductionFragment accountIntroductionFragment = accountIntroductionFragmentWeakReference.get();
            if (accountIntroductionFragment != null) {
                switch (msg.what) {
                    case MODIFY_USER_INTRODUCTION_FAILED:
                        YoukuLoading.dismiss();
                        Util.showTips("简介不可用");
                        break;

                    case MODIFY_USER_ICON_FAILED: // 上传头像失败
                        YoukuLoading.dismiss();
                        Util.showTips("头像上传失败");
                        break;

                    // Any message code other than the two failures is treated as success,
                    // including MODIFY_USER_ICON_SUCCESS itself.
                    case MODIFY_USER_ICON_SUCCESS:
                    default:
                        YoukuLoading.dismiss();
                        AccountFragment.mUserBean = UserBean.getInstance();
                        AccountFragment.isNeedRefresh = true;
                        Util.showTips("修改成功");
                        FragmentActivity activity = accountIntroductionFragment.getActivity();
                        if (activity != null) {
                            // Passes back the cropped bitmap and the nickname now in UserBean,
                            // under the result code RESULT_CODE.
                            activity.setResult(RESULT_CODE, new Intent().putExtra("userIcon", accountIntroductionFragment.mBitmap)
                                    .putExtra("userName", UserBean.getInstance().getNickName()));
                            activity.finish();
                        }
                        break;
                }
            }
        }
    }

    /**
     * 初始化user info
     */
    private void initData() {
        // Fills both fields from the cached UserBean and the avatar from the launching intent;
        // with no "userIcon" extra the default icon drawable is shown.
        UserBean userBean = UserBean.getInstance();

        String nickName = userBean.getNickName();
        mUserNameEditText.setText(nickName);

        String introduction = userBean.getAbout_myself();
        mIntroductionEditText.setText(introduction);

        mUserNameCountTv.setText(String.valueOf(60 - nickName.length()));

        Bitmap bitmap = (Bitmap) getActivity().getIntent().getExtras().getParcelable("userIcon");
        if (bitmap == null) {
            mUserIconImg.setImageResource(R.drawable.icon_user);
        } else {
            bitmap = Util.toRoundBitmap(bitmap);
            mUserIconImg.setImageBitmap(bitmap);
        }
    }

    private void initImgUri() {
        // A fixed name, so every crop overwrites the same file; it is created up front if it is
        // missing.
        mPicPath = getActivity().getFilesDir() + "/1.png";
        File file = new File(mPicPath);
        if (!file.exists()) {// 保证每次都能获取到图片
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        Logger.d("alder", "mPicPath = " + mPicPath);
        imageUri = Uri.fromFile(file);
        Logger.d("alder", "imageUri = " + imageUri);

        try {
            // Widens the file's permissions with a shell chmod so the crop activity, which runs
            // outside this process, can write into it; the outcome is only logged.
            Process chmod = Runtime.getRuntime().exec("chmod 777 " + mPicPath);
            if (chmod.waitFor()==0) {
                Logger.d("alder", "change mod success.");
            } else {
                Logger.d("alder", "change mod failed.");
            }
        } catch (Exception e) {
            Logger.d("alder", "change mod failed.");
        }
    }

    /**
     * Copies both fields' raw text, untrimmed, into the shared UserBean and returns the nickname.
     */
    private static String updateUserBean(AccountIntroductionFragment accountIntroductionFragment) {
        String nickName = accountIntroductionFragment.mUserNameEditText.getText().toString();
        String introduction = accountIntroductionFragment.mIntroductionEditText.getText().toString();
        UserBean userBean = UserBean.getInstance();

        userBean.setNickName(nickName);
        userBean.setAbout_myself(introduction);
        return nickName;
    }

    /**
     * 选择相机或相册
     */
    private void showSelectedDialog() {
        // The positive button starts the camera and the negative one the gallery; both feed
        // onActivityResult, which leads into the crop step.
        final TudouDialog dialog = new TudouDialog(getActivity(), TudouDialog.TYPE.normal);
        dialog.setNormalPositiveBtn("拍照", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // 照相获取图片
                if (Util.hasSdcard()) {
                    // Without external storage the camera path stops with a tip, since tempFile
                    // lives there.
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
                    startActivityForResult(intent, PHOTO_REQUEST_TAKE_PHOTO);
                } else {
                    Util.showTips("没有SDCard不能获得图片");
                }
            }
        });
        dialog.setNormalNegtiveBtn("相册", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// 激活系统图库，选择一张图片
				Intent intent = new Intent(Intent.ACTION_PICK);
				// Restricts the pick to images; the chosen content Uri comes back in the result
				// intent's data.
				intent.setType("image/*");
				startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
				YoukuAnimation.activityOpen(getActivity());
			}
		});
        dialog.setMessage("头像设置");
        dialog.show();
    }

    /**
     * 上传用户头像
     */
    private void uploadUserIcon(final UserIntroductionData.Data pic) {
        // With no token item (pic null) nothing is uploaded and no message is sent.
        if (pic != null) {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Falls back to -1 when the stored user ID is not a number.
                    int userId = -1;
                    try {
                        userId = Integer.parseInt(UserBean.getInstance().getUserID());
                    } catch (Exception e) {
                        // 用户ID无法解析时使用 -1
                    }
                    // An empty upload_url is passed as null rather than an empty string.
                    String uploadPath = TudouURLContainer.getUserIconUpdateURL(userId, pic.pic_update.token, TextUtils.isEmpty(pic.pic_update.upload_url) ? null : pic.pic_update.upload_url);
                    int ret = RequestHttpData.getInstance().uploadUserIcon(uploadPath, mPicPath);
                    // A return of 0 counts as success; any other value posts
                    // MODIFY_USER_ICON_FAILED.
                    if (ret == 0) {
                        mHandler.sendEmptyMessage(MODIFY_USER_ICON_SUCCESS);
                    } else {
                        mHandler.sendEmptyMessage(MODIFY_USER_ICON_FAILED);
                    }
                }
            });
            thread.start();
        }
    }

    /**
     * Returns null when the Uri cannot be opened or the stream is not a decodable image.
     */
    private Bitmap decodeUriAsBitmap(Uri uri) {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeStream(getActivity().getContentResolver().openInputStream(uri));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 开始裁剪
     */
    private void startPhotoZoom(Uri uri, int icon_size) {
        // Sends the image to the system crop activity for a square icon_size output; with
        // return-data false the result is written to imageUri instead of being returned in the
        // intent.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 设置裁剪
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 0.5);
        intent.putExtra("aspectY", 0.5);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", icon_size);
        intent.putExtra("outputY", icon_size);
        intent.putExtra("return-data", false);
        intent.putExtra("scale", true);
        intent.putExtra("scale", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, PHOTO_REQUEST_CROP);
        YoukuAnimation.activityOpen(getActivity());
    }

    /**
     * 显示裁剪后的图片
     */
    private void setPicToView() {
        // An empty or undecodable crop file gives a null bitmap, for example after a cancelled
        // crop of the file initImgUri created, so the icon and isModifiedUserIcon stay unchanged.
        mBitmap = decodeUriAsBitmap(imageUri);
        if (mBitmap != null && mBitmap.getWidth() > 0 && mBitmap.getHeight() > 0) {
            mUserIconImg.setImageDrawable(new Util.RoundedDrawable(mBitmap));
            isModifiedUserIcon = true;
        }
    }

    private File tempFile;

    private boolean isPause;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked; each branch instead tests for its own output: gallery data,
        // the camera file, or imageUri.
        switch (requestCode) {
            case PHOTO_REQUEST_GALLERY:
                // 读取相册缩放图片
                if (data != null) {
                    // data is null when the picker is cancelled, so no crop is started.
                    startPhotoZoom(data.getData(), 150);
                }
                break;
            case PHOTO_REQUEST_TAKE_PHOTO:
                // 从相机返回的数据
                if (tempFile.exists()) {
                    startPhotoZoom(Uri.fromFile(tempFile), 150);
                }
                break;
            case PHOTO_REQUEST_CROP:
                // 从剪切图片返回的数据
                if (imageUri != null) {
                    setPicToView();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Replaces any existing file at path with the bitmap as PNG; the quality value 90 has no
     * effect on PNG, which is lossless.
     */
    public void saveBitmap(String path, Bitmap bitmap) {
        File f = new File(path);
        if (f.exists()) {
            f.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(f);
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Tracks whether the fragment is currently paused; onResume clears it.
        isPause = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        isPause = false;
    }
}
