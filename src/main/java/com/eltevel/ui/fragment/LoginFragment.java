/*
 * Runs the sign-in screen: an email-or-phone and password form with a verification code that is
 * asked for only when needed, slots for third-party sign-in driven by a server switch list, and
 * static helpers that restore, renew or end a saved session. A tap on login passes checkInput,
 * asks the server whether a code is needed, and only then sends the padded password, encrypted
 * with AESPlus, through LoginManager; isNeedVerify and isLoginFailed carry that exchange across
 * taps. The third-party SDK listeners post the provider's account id to a handler, which turns it
 * into a POST to the platform whose JSON answer fills the shared UserBean. After a successful
 * sign-in, setYoukuStatus marks the session in UserBean and preferences, and then, while the
 * fragment is attached, goTarget picks the follow-up step from the static mCurrentStart read from
 * the launching intent. Callbacks that reach the fragment hold it through a WeakReference and
 * check it before use.
 */
package com.eltevel.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.login.LoginService;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.eltevel.adapter.AutoCompleteAdapter;
import com.eltevel.android.Youku;
import com.eltevel.laifeng.lfJsObj;
import com.eltevel.ui.activity.HomePageActivity;
import com.eltevel.ui.activity.LoginActivity;
import com.eltevel.ui.activity.MessageActivity;
import com.eltevel.ui.activity.MyFavoriteActivity;
import com.eltevel.ui.activity.PhoneLoginActivity;
import com.eltevel.ui.activity.PhoneRegistActivity;
import com.eltevel.ui.activity.UploadManagerActivity;
import com.eltevel.videoshare.ShareUtil;
import com.eltevel.videoshare.SinaShare;
import com.eltevel.webview.WebViewJsObj;
import com.youku.http.TudouURLContainer;
import com.youku.network.HttpIntent;
import com.youku.network.IHttpRequest;
import com.youku.service.YoukuService;
import com.youku.service.login.ILogin;
import com.youku.service.login.ILogin.ICallBack;
import com.youku.service.login.LoginManager;
import com.youku.service.login.LoginManagerImpl;
import com.youku.service.login.MemberChangeListener;
import com.youku.ui.YoukuFragment;
import com.youku.util.AESPlus;
import com.youku.util.JsonUtils;
import com.youku.util.Logger;
import com.youku.util.Util;
import com.youku.vo.TudouSwitchesBean.Show3Icon;
import com.youku.vo.UserBean;
import com.youku.widget.TudouDialog;
import com.youku.widget.YoukuLoadingDialog;
import com.syravel.apps.R;
import com.brareza.Zxing.CaptureActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import lfsdk.LFSdkManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every button, clear icon and third-party slot set up in initView reports to this fragment's
 * onClick, which tells them apart by object identity.
 */
public class LoginFragment extends YoukuFragment implements View.OnClickListener {
    public static final String IS_NOT_AUTO_LOGIN = "isNotAutoLogin";
    public static final String EMAIL = "email";
    /**
     * GO_* values arrive as the TAG_STR extra of the launching intent, are kept in mCurrentStart,
     * and are switched on by goTarget after a sign-in; some have no branch there, for example
     * GO_LOGOUT_BACK (11) falls to default.
     */
    public static final int GO_UPLOAD = 1;
    public static final int GO_MYTUDOU = 2;
    public static final int GO_UPLOAD_MANAGER = 3;
    public static final int GO_SHOOT = 4;
    public static final int GO_LOCAL = 5;
    public static final int GO_FAV = 6;
    public static final int GO_VIDEO_RECOMMEND = 7;
    public static final int GO_MYTUDOU_USER = 8;
    public static final int GO_VIPBUY = 14;
    public static final int GO_SCAN_LOGIN = 15;
    public static final int GO_LAIFENF = 16;
    public static final int GO_UPLOADING = 17;
    public static final int GO_GIFT_FRAGMENT = 18;
    public static final int GO_YOUKU_ZC = 19;
    public static final int GO_SCREENSHOT_COMMENT = 20;
    public static final int GO_VIDEORECORD_SHARE = 21;
    public static final int GO_MESSAGE = 22;
    public static final String FIND_PASSWORD_URL = "http://login.video.example/forget/index.do";
    public static final String Show_ORIENTATION = "ORIENTATION";
    /**
     * Result code that goTarget sets for GO_VIDEO_RECOMMEND.
     */
    public static final int resultCodeReload = 10;
    /**
     * Static so the static goTarget can read it; onCreateView sets it, 0 when the extra is
     * missing, and every instance shares it, so the last fragment created decides the target.
     */
    public static int mCurrentStart = 0;
    public static final int GO_SUBSCRIBE = 13;
    public static final int GO_ATTENTION = 12;
    public static final int GO_LOGOUT_BACK = 11;
    public static final String TAG_STR = "TAG";
    /**
     * Message codes for ThreeLoginHandler; the LOGIN_SUCESS_* values also travel as the type into
     * ThreeLoginRequestCallback. They share numbers with MSG_CHANGE and MSG_GET_VERIFICATION_*,
     * which is harmless because each set goes to its own handler.
     */
    private static final int LOGIN_FAILED = 3;
    private static final int LOGIN_SUCESS_QQ = 1;
    private static final int LOGIN_SUCESS_SINA = 2;
    private static final int LOGIN_SUCESS_TAOBAO = 4;
    // 标识三方登录
    private static final String SINA_LOGIN_KEY = "isSinaLogined";
    private static final String QQ_LOGIN_KEY = "isQQLogined";
    private static final String TAOBAO_LOGIN_KEY = "isTaobaoLogined";
    /**
     * Provider flags passed to TudouURLContainer.getThreeLogin; ThreeLoginHandler picks one per
     * LOGIN_SUCESS_* message.
     */
    private static final int CLAZZ_SINA = 2;
    private static final int CLAZZ_QQ = 3;
    private static final int CLAZZ_TAOBAO = 11;
    public static final int MSG_CHANGE = 1;
    private static final int MSG_GET_VERIFICATION_SUCCESS = 1;
    private static final int MSG_GET_VERIFICATION_FAILED = 2;
    /**
     * Room id and cps for GO_LAIFENF, static for goTarget; onCreateView overwrites both only when
     * the start is GO_LAIFENF, so otherwise the earlier values stay.
     */
    private static String mRoomId;
    private static ThreeInfo mThreeInfo;
    private static String cps = "00014643";
    /**
     * The three handlers are created with the fragment, so the no-argument Handler constructor
     * binds them to that thread's looper; callbacks post to them so UI changes run there. This one
     * receives MSG_GET_VERIFICATION_* from VerifyCallback.
     */
    private MyHandler mHandler = new MyHandler(this);
    /**
     * True after a failed sign-in or a tap on the code image, and false again on each doLogin;
     * VerifyCallback uses it to fetch a fresh code image even when one is already shown.
     */
    private boolean isLoginFailed;
    private View loginView;
    /** 输入密码错误的次数 */
    private int mLoginErrorCount = -1;
    private boolean isNeedReload;
    /**
     * Starts true so the first doLogin asks the server about a code; VerifyCallback or a shown
     * code image sets it false so the next tap logs in directly, and loginFail sets it back to
     * true.
     */
    private boolean isNeedVerify = true;
    private TextView mBtnLogin;
    private TextView mTxtPhoneRegist;
    private TextView mTxtFindPassword;
    private TextView mTxtPhoneLogin;
    private AutoCompleteTextView mEdtUserName;
    private EditText mEdtPassword;
    private EditText mVerificationEt;
    private View mVerificationLayout;
    private View mVerificationDivideLine;
    private ImageView mVerificationImg;
    private View mCancel1;
    private View mCancel2;
    private View mViewSina;
    private View mViewQQ;
    private View scanView;
    private View taobaoView;
    /**
     * The four third-party slots in fixed order; setThreeLogin fills slot i with the i-th switch
     * entry, so a slot's position, not its field name, decides which provider it shows.
     */
    private List<View> mThreeLoginViews;

    private Handler mThreeLoginHandler = new ThreeLoginHandler(this);
    private Handler mLightShowHandler = new LightShowHandler(this);
    private AutoCompleteAdapter mAutoCompleteAdapter;

    /** 自动登录 */
    public static void autoLogin() {
        // Restoring needs the auto_login preference, no live session and a stored cookie; when any
        // of them is missing the method returns without changing state.
        boolean r = Youku.getPreferenceBoolean("auto_login");
        if (!r) {
            Logger.d("TAG_TUDOU", "自动登录====不需要自动登录");
            return;
        }

        if (UserBean.getInstance().isLogin()) {
            Logger.d("TAG_TUDOU", "自动登录====已经是登录状态");
            return;
        }

        // The stored cookie is loaded into Youku.COOKIE first; when it is empty nothing else is
        // restored.
        Youku.COOKIE = Youku.getPreference("COOKIE");
        Logger.d("TAG_TUDOU", "auto login cookie==========" + !TextUtils.isEmpty(Youku.COOKIE));
        if (!TextUtils.isEmpty(Youku.COOKIE)) {
            UserBean userBean = UserBean.getInstance();
            // The local profile is read back, then setYoukuStatus(true) marks the session live
            // without saving it again, and updateMembership reports to AutoLoginCallback.
            userBean.readLocal();
            setYoukuStatus(true);
            ILogin loginManager = LoginManager.getInstance();
            loginManager.updateMembership(new AutoLoginCallback(), true);

            // 三方登录信息
            Youku.isQQLogined = Youku.getPreferenceBoolean(QQ_LOGIN_KEY, false);
            Youku.isSinaLogined = Youku.getPreferenceBoolean(SINA_LOGIN_KEY, false);
        }
    }

    /** 检查 更新Cookie */
    public static void updateCookie() {
        // 检查是否需要自动登录、是否有网
        boolean r = Youku.getPreferenceBoolean("auto_login");
        if (!r) {
            Logger.d("TAG_TUDOU", "更新coookie====不需要自动登录 不必更新cookie");
            return;
        }
        if (!Util.hasInternet()) {
            Logger.d("TAG_TUDOU", "更新coookie====无网");
            return;
        }

        // Both preconditions hold: LoginManager signs in again with the saved account, and
        // UpdateCookieCallback keeps or ends the session.
        LoginManager.getInstance().autoLogin(new UpdateCookieCallback());
    }

    private void autoRemeber() {
        // Stores the signed-in email under EMAIL, so setRemText prefills the name field next time.
        UserBean userBean = UserBean.getInstance();
        Youku.savePreference(EMAIL, userBean.getEmail());
        Logger.d("TAG_TUDOU", "autoRemeber========" + userBean.getEmail());
    }

    private boolean checkInput() {
        // Checks run in order and stop at the first failure with its own tip: network, then a name
        // that is an email or a phone number ("abc" fails both and shows error_email), then a
        // non-empty code once a code field is in play (isNeedVerify false and the field shown).
        boolean allOk = false;
        String userName = mEdtUserName.getText().toString().trim();
        if (!Util.hasInternet()) {
            Util.showTips(R.string.no_network_new);
        } else if (!Util.checkEmail(userName) && !Util.checkPhone(userName)) {
            Util.showTips(R.string.error_email);
        } else if (!isNeedVerify && mVerificationEt.isShown()
                && TextUtils.isEmpty(mVerificationEt.getText().toString())) {
            Util.showTips("请输入验证码");
        } else {
            allOk = true;
        }

        return allOk;
    }

    public static void clearThreeLogin() {
        // Only a flag that is set is cleared and saved, so with both flags false no preference is
        // written.
        if (Youku.isQQLogined) {
            Youku.isQQLogined = false;
            Youku.savePreference(QQ_LOGIN_KEY, Youku.isQQLogined);
        }
        if (Youku.isSinaLogined) {
            Youku.isSinaLogined = false;
            Youku.savePreference(SINA_LOGIN_KEY, Youku.isSinaLogined);
        }
    }

    private void doLogin() {
        // The loading dialog shown here is dismissed later by MyHandler, LoginCallback or a failed
        // verify request. The first tap (isNeedVerify true) asks the server about a code; once a
        // code image is shown, the next tap sends the login straight away.
        if (checkInput()) {
            LoginActivity.trackExtendCustomEvent("登录页登录按钮点击", "邮箱登录");

            isLoginFailed = false;
            YoukuLoadingDialog.show(mActivity, R.string.loading_data);
            mLoginErrorCount = -1;
            if (isNeedVerify) {
                verify();
            } else {
                requestDoLogin();
            }
        }
    }

    private void doRegist() {
        // Passes mCurrentStart along as the TAG_STR extra to the registration screen.
        LoginActivity.trackExtendCustomEvent("登录页注册按钮点击", "注册");
        Intent intent = new Intent(mActivity, PhoneRegistActivity.class);
        intent.putExtra(LoginFragment.TAG_STR, mCurrentStart);
        Youku.startActivity(mActivity, intent);
    }

    public static void genPassword(String password) {
        // 用空格补齐到 32 的整数倍再加密
        int padding = 32 - password.length() % 32;
        for (int i = 0; i < padding; i++) {
            password += ' ';
        }
        UserBean userBean = UserBean.getInstance();
        userBean.setPadding(padding);
        userBean.setPassWord(AESPlus.encrypt(password));
    }

    private void initTitle() {
        // The title bar belongs to the activity's layout, so these lookups go through mActivity
        // rather than loginView; onResume runs this on each return to the screen.
        Util.showsStatusBarView(mActivity.findViewById(R.id.title_bar));
        TextView titleView = (TextView) mActivity.findViewById(R.id.title_text);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(R.string.login);

        ImageView img = (ImageView) mActivity.findViewById(R.id.title_left_img);
        img.setVisibility(View.VISIBLE);
        img.setOnClickListener(new TitleLeftClickListener(this));

        // The title's right-hand text is the register link, matched in onClick as mTxtPhoneRegist.
        mTxtPhoneRegist = (TextView) mActivity.findViewById(R.id.title_right_txt);
        mTxtPhoneRegist.setVisibility(View.VISIBLE);
        mTxtPhoneRegist.setOnClickListener(this);
    }

    private void initView() {

        mVerificationLayout = loginView.findViewById(R.id.login_verification_layout);
        mVerificationEt = (EditText) loginView.findViewById(R.id.login_edt_verification);
        mVerificationImg = (ImageView) loginView.findViewById(R.id.login_img_verification);
        mVerificationImg.setOnClickListener(this);
        mVerificationDivideLine = loginView.findViewById(R.id.login_divide_line);

        mEdtUserName = (AutoCompleteTextView) loginView.findViewById(R.id.login_edt_email);
        mEdtPassword = (EditText) loginView.findViewById(R.id.login_edt_password);
        mBtnLogin = (TextView) loginView.findViewById(R.id.login_txt_login_button);
        // The login button starts disabled; LightShowHandler enables it once both fields hold
        // text.
        setTextEnable(mBtnLogin, false);
        mCancel1 = loginView.findViewById(R.id.login_cancel1);
        mCancel2 = loginView.findViewById(R.id.login_cancel2);
        mTxtPhoneLogin = (TextView) loginView.findViewById(R.id.login_txt_phone_login);
        TextPaint tp = mTxtPhoneLogin.getPaint();
        tp.setAntiAlias(true);

        mTxtFindPassword = (TextView) loginView.findViewById(R.id.login_txt_find_password);
        TextPaint tpPasswd = mTxtFindPassword.getPaint();
        tpPasswd.setAntiAlias(true);

        // Both fields get the same focus listener and watcher pair, each wired to its own clear
        // icon and to mLightShowHandler.
        setOnFocusChangeListener(mEdtUserName, mCancel1, mLightShowHandler);
        mAutoCompleteAdapter = new AutoCompleteAdapter(getActivity());
        mEdtUserName.setAdapter(mAutoCompleteAdapter);
        setOnFocusChangeListener(mEdtPassword, mCancel2, mLightShowHandler);

        mBtnLogin.setOnClickListener(this);
        mCancel1.setOnClickListener(this);
        mCancel2.setOnClickListener(this);
        mTxtPhoneLogin.setOnClickListener(this);
        mTxtFindPassword.setOnClickListener(this);
        // The prefill runs after the watchers are attached, so a saved email also posts
        // MSG_CHANGE.
        setRemText();

        mViewSina = loginView.findViewById(R.id.login_linear_sina);
        mViewQQ = loginView.findViewById(R.id.login_linear_qq);
        scanView = loginView.findViewById(R.id.login_linear_scan);
        taobaoView = loginView.findViewById(R.id.login_linear_taobaobao);

        // The order here must match the slot order that setThreeLogin applies to the switch list.
        mThreeLoginViews = new ArrayList<View>();
        mThreeLoginViews.add(mViewSina);
        mThreeLoginViews.add(mViewQQ);
        mThreeLoginViews.add(scanView);
        mThreeLoginViews.add(taobaoView);
        setThreeLogin();
    }

    /**
     * Reads tudouId and token from the top level and the profile fields from the nested user
     * object into the shared UserBean; a body that is not JSON throws at the constructor and
     * leaves the bean unchanged, and the exception is only printed.
     */
    private static void parseThreeLogin(String json) {
        UserBean userBean = UserBean.getInstance();
        try {
            JSONObject jsObject = new JSONObject(json);
            JSONObject userJson = JsonUtils.getJsonObject(jsObject, "user");
            String tudouId = JsonUtils.getJsonString(jsObject, "tudouId");
            String userName = JsonUtils.getJsonString(userJson, "username");
            String nickName = JsonUtils.getJsonString(userJson, "nickname");
            String userPic = JsonUtils.getJsonString(userJson, "userpic");
            boolean isVuser = JsonUtils.getJsonBoolean(userJson, "isVuser");
            boolean isVip = JsonUtils.getJsonBoolean(userJson, "vip_member");
            String yktk = JsonUtils.getJsonString(jsObject, "token");
            userBean.setUserId(tudouId);
            userBean.setUserName(userName);
            userBean.setNickName(nickName);
            userBean.setUserPic(userPic);
            userBean.setNeedSetPwd(false);
            userBean.setYktk(yktk);
            userBean.isVuser = isVuser;
            userBean.isVip = isVip;
            userBean.mmid = JsonUtils.getJsonLong(userJson, "mmid");
            userBean.vip_platform = JsonUtils.getJsonInt(userJson, "vip_platform");
            userBean.vip_grade = JsonUtils.getJsonInt(userJson, "vip_grade");
            userBean.vip_year = JsonUtils.getJsonInt(userJson, "vip_year");
            // isVip is finally decided by whether mmid equals 100002, replacing the vip_member
            // value read above.
            if (userBean.mmid == 100002) {
                userBean.isVip = true;
            } else {
                userBean.isVip = false;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void qqLogin() {
        LoginActivity.trackExtendCustomEvent("登录页QQ登录按钮点击", "QQ登录");
        // The SDK login starts only when the QQ app is installed; otherwise a dialog says so and
        // its button just closes it. No loading dialog is shown here, because threeLogin shows one
        // once an id arrives.
        if (ShareUtil.isInstall(Youku.context, "com.tencent.mobileqq")) {
            ShareUtil.getTencentInstance().login(getActivity(), "get_user_info", new QqLoginListener(this));
        } else {
            final TudouDialog dialog = new TudouDialog(getActivity());
            dialog.setMessage("您还没有安装QQ客户端");
            dialog.setNormalPositiveBtn("确定", new QqNotInstalledListener(this, dialog));
            dialog.show();
        }

    }

    private void requestDoLogin() {
        // Name, password and code are trimmed and written into the shared UserBean before the
        // call, so the bean holds this attempt even if it fails; genPassword stores the encrypted
        // password.
        ILogin loginManager = LoginManager.getInstance();
        UserBean userBean = UserBean.getInstance();
        String userName = mEdtUserName.getText().toString().trim();
        String passWord = mEdtPassword.getText().toString().trim();
        String verify = mVerificationEt.getText().toString().trim();

        userBean.setEmail(userName);
        userBean.setVcode(verify);
        genPassword(passWord);
        loginManager.login(userBean, new LoginCallback(this));
    }

    public static void scanAuthorize(String code, ICallBack callBack) {
        // The scan-code flow is handed straight to LoginManagerImpl, together with the caller's
        // callback.
        LoginManagerImpl.getInstance().scanAuthorize(code, callBack);
    }

    public static void scanLogin(String code, ICallBack callBack) {
        LoginManagerImpl.getInstance().scanLogin(code, callBack);
    }

    public static void setFocus(EditText editText) {
        // A view must be focusable before requestFocus can take effect, hence this order.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
    }

    public static void setOnFocusChangeListener(EditText editText, View view, Handler handler) {
        // Focus changes show or hide the clear icon; text changes do the same and also post
        // MSG_CHANGE to the handler.
        editText.setOnFocusChangeListener(new FocusListener(editText, view));
        editText.addTextChangedListener(new UserNameTextWatcher(handler, view, editText));
    }

    public static void setOnFocusChangeListenerForPassword(EditText editText, View view, Handler handler) {
        // Same behaviour through the password subclasses, which add nothing of their own.
        editText.setOnFocusChangeListener(new PasswordFocusListener(editText, view));
        editText.addTextChangedListener(new PasswordTextWatcher(handler, editText, view));
    }

    private void setRemText() {
        // The cursor goes to the end of the prefilled email.
        String email = Youku.getPreference(EMAIL);
        if (!TextUtils.isEmpty(email)) {
            mEdtUserName.setText(email);
            mEdtUserName.setSelection(email.length());
        }
    }

    public static void setTextEnable(TextView textView, boolean flag) {
        // The text stays white either way; the enabled state, clickability and background switch
        // between login_bg and view_grey_btn.
        if (flag) {
            textView.setTextColor(Color.argb(0xff, 0xff, 0xff, 0xff));
            textView.setEnabled(true);
            textView.setClickable(true);
            textView.setBackgroundResource(R.drawable.login_bg);
        } else {
            textView.setTextColor(Color.argb(0xff, 0xff, 0xff, 0xff));
            textView.setBackgroundResource(R.drawable.view_grey_btn);
            textView.setEnabled(false);
            textView.setClickable(false);
        }
    }

    public static void setTextVertifyEnable(TextView textView, boolean flag) {
        // Same idea for a code button, switching the text style between red and grey.
        if (flag) {
            textView.setTextAppearance(Youku.context, R.style.btn_text_red);
            textView.setEnabled(true);
            textView.setClickable(true);
        } else {
            textView.setTextAppearance(Youku.context, R.style.btn_text_grey);
            textView.setEnabled(false);
            textView.setClickable(false);
        }
    }

    private void setThreeLogin() {
        // Example: with a switch list of two entries, the first two slots show those providers and
        // the last two are hidden; entries past the fourth are ignored. INVISIBLE rather than GONE
        // keeps the slots' space in the layout.
        if (Youku.ALL_SWITCHES != null && Youku.ALL_SWITCHES.getShow3IconList().size() > 0) {
            List<Show3Icon> mList = Youku.ALL_SWITCHES.getShow3IconList();
            int size = mList.size();
            for (int i = 0; i < 4; i++) {
                View view = mThreeLoginViews.get(i);
                if (i < size) {
                    Show3Icon threeLoginSwitch = mList.get(i);
                    view.setVisibility(View.VISIBLE);
                    setThreeLoginInfo(view, threeLoginSwitch);
                } else {
                    view.setVisibility(View.INVISIBLE);
                }
            }
        } else {
            // Youku.ALL_SWITCHES为空时,隐藏所有的三方登录界面
            for (int i = 0; i < 4; i++) {
                View view = mThreeLoginViews.get(i);
                view.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void setThreeLoginInfo(View view, Show3Icon threeLoginSwitch) {
        ImageView iv = (ImageView) view.findViewById(R.id.login_img_three);
        // The icon follows type, and the same type is stored as the view's tag, which onClick
        // reads back to pick the provider (0 Sina, 1 QQ, 2 scan, 3 Taobao); any other type keeps
        // the layout's image and matches no branch in onClick.
        switch (threeLoginSwitch.type) {
            case 0:
                iv.setImageResource(2130838886);
                break;
            case 1:
                iv.setImageResource(2130838884);
                break;
            case 2:
                iv.setImageResource(2130838885);
                break;
            case 3:
                iv.setImageResource(2130838887);
                break;
        }
        view.setTag(threeLoginSwitch.type);
        view.setOnClickListener(this);
    }

    private static void setYoukuStatus(boolean autoLogin) {
        // Marks the session live in both flows. autoLogin true means a restored session: the
        // profile is not saved again and only the account page is flagged, while a fresh sign-in
        // saves the profile locally. The userName and isLogined preferences follow the bean either
        // way.
        Youku.savePreference("auto_login", true);
        // 其他信息
        UserBean userBean = UserBean.getInstance();
        userBean.setLogin(true);
        if (!autoLogin) {
            /** 非自动登录，本地保存个人信息 */
            userBean.saveLocal();
            Logger.d("TAG_TUDOU", "not auto  login");
        } else {
            MyTudouFragment.mNeedToRefresh = true;
        }
        Youku.userName = userBean.getUserName();
        Youku.savePreference("userName", Youku.userName);
        Youku.savePreference("isLogined", true);

        LoginManagerImpl.setSyn();
    }

    private void taobaoLogin() {
        // The SDK shows its own login and TaobaoLoginListener passes the user id on; unlike QQ and
        // Sina, no remembered flag is set for this provider.
        final LoginService loginService = AlibabaSDK.getService(LoginService.class);
        loginService.showLogin(getActivity(), new TaobaoLoginListener(this));
    }

    private void threeLogin(int flag, String openId, final int type) {
        // ThreeLoginRequestCallback dismisses this dialog on either outcome; type travels with the
        // callback so that a failure knows whether remembered flags must be cleared.
        YoukuLoadingDialog.show(mActivity, R.string.loading_data);
        String url = TudouURLContainer.getThreeLogin(flag, openId);
        YoukuService.getService(IHttpRequest.class, true).request(new HttpIntent(url, "POST", true),
                new ThreeLoginRequestCallback(this, type));
    }

    private void verify() {
        // Sends only when Util.isGoOn allows it for the request_verification key and 1000 ms; the
        // answer goes to VerifyCallback. The name is trimmed as in checkInput.
        if (Util.isGoOn("request_verification", 1 * 1000)) {
            String url = TudouURLContainer.getLoginVerificationUrl(mEdtUserName.getText().toString().trim());
            YoukuService.getService(IHttpRequest.class, true).request(new HttpIntent(url, true),
                    new VerifyCallback(this));
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.d("Youku", "LoginFragment onActivityCreated");
    }

    @Override
    public void onClick(View v) {
        if (v == mBtnLogin) {
            doLogin();
        } else if (v == mTxtPhoneRegist) {
            doRegist();
        } else if (v == mViewSina || v == mViewQQ || v == scanView || v == taobaoView) {
            // The tag is the provider type stored by setThreeLoginInfo, so a slot's meaning comes
            // from the switch list, not from which field it is.
            int type = (Integer) v.getTag();
            switch (type) {
                case 0:
                    // Sina, QQ and Taobao need a network and show no_network_new without one; the
                    // scan entry does not check.
                    if (!Util.hasInternet()) {
                        Util.showTips(R.string.no_network_new);
                        break;
                    }
                    sinaLogin();
                    break;
                case 1:
                    if (!Util.hasInternet()) {
                        Util.showTips(R.string.no_network_new);
                        break;
                    }
                    qqLogin();
                    break;
                case 2:
                    HashMap<String, String> param = new HashMap<String, String>();
                    param.put("refercode", "find|scan");
                    Util.trackExtendCustomEvent("登录页面扫一扫按钮点击 ", LoginFragment.class.getName(), "登录页-扫一扫点击", param);

                    // Reuses the activity's own launching intent, retargeted to CaptureActivity
                    // with GO_SCAN_LOGIN, so any extras it carried go along to the scanner.
                    Intent intent = getActivity().getIntent();
                    intent.setClass(mActivity, CaptureActivity.class);
                    intent.putExtra(LoginFragment.TAG_STR, GO_SCAN_LOGIN);
                    intent.putExtras(mActivity.getIntent());

                    Youku.startActivity(mActivity, intent);
                    break;
                case 3:
                    if (!Util.hasInternet()) {
                        Util.showTips(R.string.no_network_new);
                        break;
                    }
                    taobaoLogin();
                    break;
            }
        } else if (v == mCancel1) {
            // The clear icons empty their field and give it focus back; the watcher then hides the
            // icon and re-evaluates the login button.
            mEdtUserName.setText("");
            setFocus(mEdtUserName);
        } else if (v == mCancel2) {
            mEdtPassword.setText("");
            setFocus(mEdtPassword);
        } else if (v == mTxtPhoneLogin) {
            LoginActivity.trackExtendCustomEventExtend("登陆页短信验证登陆点击", "login|MessageLogin");
            Intent intent = new Intent(getActivity(), PhoneLoginActivity.class);
            intent.putExtra(LoginFragment.TAG_STR, mCurrentStart);
            Youku.startActivity(getActivity(), intent, R.anim.login_in, R.anim.login_out);

        } else if (v == mTxtFindPassword) {
            LoginActivity.trackExtendCustomEventExtend("登陆页忘记密码点击", "login|ForgetPassWord");
            Util.goWebShow(getActivity(), FIND_PASSWORD_URL, true);
        } else if (v == mVerificationImg) {
            // A tap on the code image asks for a new one: isLoginFailed makes VerifyCallback fetch
            // an image even though the layout is already shown, and no loading dialog is involved.
            isLoginFailed = true;
            verify();
        }
    }

    public static void goLogoutBack(Activity activity) {
        // Ends the session, then opens the login screen tagged GO_LOGOUT_BACK, for which goTarget
        // has no branch after the next sign-in.
        Util.showTips(R.string.loginout_success);
        LoginManagerImpl.getInstance().logout();

        Intent intent = new Intent(activity, LoginActivity.class);
        intent.putExtra(LoginFragment.TAG_STR, LoginFragment.GO_LOGOUT_BACK);
        Youku.startActivity(activity, intent, R.anim.login_in, R.anim.login_out);
    }

    public static void goTarget(Activity fromActivity) {
        // These refresh flags are raised for every start value before the switch adds the step for
        // the target; the switch reads the static mCurrentStart, so it reflects whichever fragment
        // set it last.
        MyTudouFragment.mNeedToRefresh = true;
        SubscribeFragment.mRefreshKey = true;
        VipPrivilegeFragment.mRefreshKey = true;
        AccountFragment.isNeedRefresh = true;
        UploadingFragment.mMainListRefreshKey = true;
        HomePageActivity.isNeedRefreshMyIcon = true;

        // Each branch either opens a screen from fromActivity or sets its result; both callers
        // here finish fromActivity right after, so a result set here goes back to whoever started
        // it.
        switch (mCurrentStart) {
            case GO_UPLOAD:
                break;
            case GO_MYTUDOU:
                MyTudouFragment.mLoginRefresh = true;
                VipPrivilegeFragment.mRefreshKey = true;
                AccountFragment.isNeedRefresh = true;
                break;
            case GO_UPLOAD_MANAGER:
                Intent intent = new Intent(fromActivity, UploadManagerActivity.class);
                Youku.startActivity(fromActivity, intent);
                break;
            case GO_SHOOT:
                UploadFragment.videoShot(fromActivity);
                break;
            case GO_LOCAL:
                UploadFragment.showLocalVideo(fromActivity);
                break;
            case GO_FAV:
                Intent favoriteIntent = new Intent(fromActivity, MyFavoriteActivity.class);
                Youku.startActivity(fromActivity, favoriteIntent);
                break;
            case GO_MESSAGE:
                Youku.startActivity(fromActivity, new Intent(fromActivity, MessageActivity.class));
                break;
            case GO_VIDEO_RECOMMEND:
                fromActivity.setResult(resultCodeReload);
                break;
            case GO_SCREENSHOT_COMMENT:
                fromActivity.setResult(0, fromActivity.getIntent());
                break;
            case GO_VIDEORECORD_SHARE:
                fromActivity.setResult(0, fromActivity.getIntent());
                break;
            case GO_SUBSCRIBE:
                SubscribeFragment.mRefreshKey = true;
                break;
            case GO_ATTENTION:
                SubscribeFragment.mRefreshKey = true;
                fromActivity.setResult(12);
                break;
            case GO_VIPBUY:
                VipBuyFragment.mRefreshKey = true;
                break;
            case GO_SCAN_LOGIN:
                break;
            case GO_LAIFENF:
                // Uses the mRoomId and cps captured in onCreateView and a token derived from the
                // signed-in UserBean.
                LFSdkManager.enterLaifengRoom(fromActivity, mRoomId,
                        lfJsObj.getLaiFengYktk(UserBean.getInstance().getYktk()), cps);
                break;
            case GO_UPLOADING:
                break;
            case GO_GIFT_FRAGMENT:
                // GO_GIFT_FRAGMENT (18) doubles as the result code.
                fromActivity.setResult(GO_GIFT_FRAGMENT, fromActivity.getIntent());
                break;
            case GO_YOUKU_ZC:
                WebViewJsObj.goUrlAfterLogin();
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mActivity is set first because the dialogs, the title and the activity's intent are all
        // reached through it.
        mActivity = getBaseActivity();

        Intent intent = mActivity.getIntent();
        // A missing extra reads 0, which goTarget treats as default.
        mCurrentStart = intent.getIntExtra(LoginFragment.TAG_STR, 0);
        if (mCurrentStart == LoginFragment.GO_LAIFENF) {
            // 乐风房间
            mRoomId = intent.getStringExtra("room_id");
            cps = intent.getStringExtra("cps");
        }
        isNeedReload = intent.getBooleanExtra("isNeedReload", false);
        // The extra is removed after reading, so reading the same intent again yields 0 unless the
        // extra is set anew, as the scan branch does.
        intent.removeExtra(LoginFragment.TAG_STR);

        Logger.d("Youku", "LoginFragment onCreateView");
        loginView = inflater.inflate(R.layout.fragment_login, container, false);
        initView();
        return loginView;
    }

    @Override
    public void onResume() {
        // Each return to the screen resets the error count and redraws the title, whose views
        // belong to the activity.
        mLoginErrorCount = -1;
        initTitle();
        Logger.d("Youku", "LoginFragment onResume");
        super.onResume();
    }

    public void setVerificationImage(String url, ImageView imageView) {
        // The URL is stored as the view's tag first, and VerificationImageCallback compares
        // against it, so when requests overlap only the last one asked for is drawn. Example: taps
        // fetch A, then B; if A finishes last, the tag no longer matches and A is dropped.
        imageView.setTag(url);
        ImageLoader.getInstance().loadImage(url, new VerificationImageCallback(this, imageView, url));
    }

    public void sinaLogin() {
        LoginActivity.trackExtendCustomEvent("登录页新浪微博登录按钮点击", "新浪微博登录");
        // The authorization result arrives in SinaAuthorizeListener.
        SinaShare sinaShare = SinaShare.getInstance();
        sinaShare.authorize(getActivity(), new SinaAuthorizeListener(this));
    }

    /** Holder type of the static third-party sign-in slot (mThreeInfo). */
    static class ThreeInfo {
    }

    /** The answer of the verification-code request, on the fragment's thread. */
    private static class MyHandler extends Handler {
        /**
         * Weak, so a pending message does not keep a closed fragment alive; messages that arrive
         * after it is gone or detached are dropped.
         */
        private final WeakReference<LoginFragment> mRef;

        MyHandler(LoginFragment fragment) {
            mRef = new WeakReference<LoginFragment>(fragment);
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            LoginFragment fragment = mRef.get();
            if (fragment == null || fragment.getActivity() == null) {
                return;
            }
            switch (msg.what) {
                case MSG_GET_VERIFICATION_SUCCESS:
                    // The code image is shown; the user types the code and taps login again.
                    fragment.isNeedVerify = false;
                    fragment.mVerificationLayout.setVisibility(View.VISIBLE);
                    fragment.mVerificationDivideLine.setVisibility(View.VISIBLE);
                    fragment.setVerificationImage((String) msg.obj, fragment.mVerificationImg);
                    // A dialog is up only when doLogin started this request, and doLogin resets
                    // isLoginFailed; after a tap on the image there is no dialog to dismiss.
                    if (!fragment.isLoginFailed) {
                        YoukuLoadingDialog.dismiss();
                    }
                    break;
                case MSG_GET_VERIFICATION_FAILED:
                    YoukuLoadingDialog.dismiss();
                    Util.showTips(R.string.no_network_new);
                    break;
            }
        }
    }

    /** Turns a third-party account into a platform sign-in. */
    private static class ThreeLoginHandler extends Handler {
        /**
         * Each provider message carries that provider's account id in obj.
         */
        private final WeakReference<LoginFragment> mRef;

        ThreeLoginHandler(LoginFragment fragment) {
            mRef = new WeakReference<LoginFragment>(fragment);
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            LoginFragment fragment = mRef.get();
            if (fragment == null || fragment.getActivity() == null) {
                return;
            }
            switch (msg.what) {
                case LOGIN_SUCESS_QQ:
                    // The LOGIN_SUCESS_* type is passed on so that the request callback can tell
                    // the providers apart.
                    fragment.threeLogin(CLAZZ_QQ, (String) msg.obj, LOGIN_SUCESS_QQ);
                    break;
                case LOGIN_SUCESS_SINA:
                    fragment.threeLogin(CLAZZ_SINA, (String) msg.obj, LOGIN_SUCESS_SINA);
                    break;
                case LOGIN_SUCESS_TAOBAO:
                    fragment.threeLogin(CLAZZ_TAOBAO, (String) msg.obj, LOGIN_SUCESS_TAOBAO);
                    break;
                case LOGIN_FAILED:
                    YoukuLoadingDialog.dismiss();
                    Util.showTips(R.string.login_three_failed);
                    break;
            }
        }
    }

    /** Enables the login button once both the name and the password are typed; checkInput and the server judge them. */
    private static class LightShowHandler extends Handler {
        private final WeakReference<LoginFragment> mRef;

        LightShowHandler(LoginFragment fragment) {
            mRef = new WeakReference<LoginFragment>(fragment);
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            LoginFragment fragment = mRef.get();
            // mBtnLogin is null until initView has run, and other message codes are ignored.
            if (fragment == null || fragment.mBtnLogin == null || msg.what != MSG_CHANGE) {
                return;
            }
            // Example: name "a" with password "   " trims to an empty password and keeps the
            // button disabled.
            setTextEnable(fragment.mBtnLogin,
                    fragment.mEdtUserName.getText().toString().trim().length() > 0
                            && fragment.mEdtPassword.getText().toString().trim().length() > 0);
        }
    }

    /** The saved session's membership was read again at start. */
    private static class AutoLoginCallback implements MemberChangeListener {
        @Override
        public void onMemberChanged() {
            // Only the account page is flagged; autoLogin already marked the session live.
            MyTudouFragment.mNeedToRefresh = true;
        }
    }

    /** Renews the session cookie with the saved account; a refusal signs the user out. */
    private static class UpdateCookieCallback implements ILogin.ICallBack {
        @Override
        public void loginSuccess(UserBean userBean) {
            // A renewed cookie marks the session again as a restored one, without saving the
            // profile.
            setYoukuStatus(true);
        }

        @Override
        public void loginFail(int errorCode) {
            // Only a refusal by the server ends the session; without an answer it stays.
            if (errorCode > 0) {
                LoginManagerImpl.getInstance().logout();
            }
        }
    }

    /** The answer of an account and password sign-in. */
    private static class LoginCallback implements ILogin.ICallBack {
        private final WeakReference<LoginFragment> mRef;

        LoginCallback(LoginFragment fragment) {
            mRef = new WeakReference<LoginFragment>(fragment);
        }

        @Override
        public void loginSuccess(UserBean userBean) {
            // The dialog and the session state are handled even if the fragment is gone, and an
            // account sign-in clears any remembered third-party flags. Only an attached fragment
            // remembers the email, routes through goTarget and closes its activity.
            YoukuLoadingDialog.dismiss();
            LoginFragment fragment = mRef.get();
            setYoukuStatus(false);
            clearThreeLogin();
            if (fragment != null && fragment.getActivity() != null) {
                fragment.autoRemeber();
                Util.showTips(R.string.login_success);
                goTarget(fragment.getActivity());
                fragment.getActivity().finish();
            }
        }

        @Override
        public void loginFail(int errorCode) {
            YoukuLoadingDialog.dismiss();
            LoginFragment fragment = mRef.get();
            if (fragment == null) {
                return;
            }
            // isNeedVerify is set back to true below, so the next tap asks again whether a code is
            // needed.
            fragment.isLoginFailed = true;
            fragment.mLoginErrorCount++;
            // A refusal by the server is a wrong name or password; anything else a failed request.
            Util.showTips(errorCode > 0 ? R.string.login_error_password : R.string.login_error_network);
            fragment.isNeedVerify = true;
        }
    }

    private static class TitleLeftClickListener implements View.OnClickListener {
        private final WeakReference<LoginFragment> mRef;

        TitleLeftClickListener(LoginFragment fragment) {
            mRef = new WeakReference<LoginFragment>(fragment);
        }

        @Override
        public void onClick(View v) {
            // The back arrow closes the hosting activity if the fragment is still attached.
            LoginFragment fragment = mRef.get();
            if (fragment != null && fragment.getActivity() != null) {
                fragment.getActivity().finish();
            }
        }
    }

    /** Shows the field's clear button while it has focus and text. */
    private static class FocusListener implements View.OnFocusChangeListener {
        private final EditText mEditText;
        private final View mCancel;

        FocusListener(EditText editText, View cancel) {
            mEditText = editText;
            mCancel = cancel;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            mCancel.setVisibility(hasFocus && mEditText.getText().length() > 0 ? View.VISIBLE : View.GONE);
        }
    }

    private static class PasswordFocusListener extends FocusListener {
        PasswordFocusListener(EditText editText, View cancel) {
            super(editText, cancel);
        }
    }

    /** Follows the field's text: the clear button, and MSG_CHANGE to the login button's handler. */
    private static class UserNameTextWatcher implements android.text.TextWatcher {
        private final Handler mHandler;
        private final View mCancel;
        private final EditText mEditText;

        UserNameTextWatcher(Handler handler, View cancel, EditText editText) {
            mHandler = handler;
            mCancel = cancel;
            mEditText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(android.text.Editable s) {
            // Focus is checked too, so text set while the field is unfocused, such as the prefill,
            // keeps the icon hidden.
            mCancel.setVisibility(s.length() > 0 && mEditText.hasFocus() ? View.VISIBLE : View.GONE);
            // With a null handler, only the icon is updated.
            if (mHandler != null) {
                mHandler.sendEmptyMessage(MSG_CHANGE);
            }
        }
    }

    private static class PasswordTextWatcher extends UserNameTextWatcher {
        /**
         * Takes the edit text before the clear view, the reverse of its parent, and passes them on
         * in the parent's order.
         */
        PasswordTextWatcher(Handler handler, EditText editText, View cancel) {
            super(handler, cancel, editText);
        }
    }

    private static class QqLoginListener implements com.tencent.tauth.IUiListener {
        private final WeakReference<LoginFragment> mRef;

        QqLoginListener(LoginFragment fragment) {
            mRef = new WeakReference<LoginFragment>(fragment);
        }

        @Override
        public void onComplete(Object response) {
            LoginFragment fragment = mRef.get();
            if (fragment == null) {
                return;
            }
            try {
                // The response is read as JSON for openid; when it is missing, the JSONException
                // path reports LOGIN_FAILED. The remembered QQ flag is saved before the platform
                // has accepted the id; ThreeLoginRequestCallback clears it on failure.
                String openId = new JSONObject(response.toString()).getString("openid");
                Youku.isQQLogined = true;
                Youku.savePreference(QQ_LOGIN_KEY, true);
                fragment.mThreeLoginHandler.obtainMessage(LOGIN_SUCESS_QQ, openId).sendToTarget();
            } catch (JSONException e) {
                fragment.mThreeLoginHandler.sendEmptyMessage(LOGIN_FAILED);
            }
        }

        @Override
        public void onError(com.tencent.tauth.UiError error) {
            LoginFragment fragment = mRef.get();
            if (fragment != null) {
                fragment.mThreeLoginHandler.sendEmptyMessage(LOGIN_FAILED);
            }
        }

        @Override
        public void onCancel() {
        }
    }

    private static class QqNotInstalledListener implements View.OnClickListener {
        private final TudouDialog mDialog;

        QqNotInstalledListener(LoginFragment fragment, TudouDialog dialog) {
            mDialog = dialog;
        }

        @Override
        public void onClick(View v) {
            mDialog.dismiss();
        }
    }

    private static class SinaAuthorizeListener implements SinaShare.IAuthCallBack {
        private final WeakReference<LoginFragment> mRef;

        SinaAuthorizeListener(LoginFragment fragment) {
            mRef = new WeakReference<LoginFragment>(fragment);
        }

        @Override
        public void onComplete(Bundle values) {
            LoginFragment fragment = mRef.get();
            if (fragment != null) {
                Youku.isSinaLogined = true;
                Youku.savePreference(SINA_LOGIN_KEY, true);
                fragment.mThreeLoginHandler.obtainMessage(LOGIN_SUCESS_SINA, values.getString("uid")).sendToTarget();
            }
        }

        @Override
        public void onWeiboException(com.sina.weibo.sdk.exception.WeiboException e) {
            LoginFragment fragment = mRef.get();
            if (fragment != null) {
                fragment.mThreeLoginHandler.sendEmptyMessage(LOGIN_FAILED);
            }
        }

        @Override
        public void onCancel() {
        }
    }

    private static class TaobaoLoginListener implements com.alibaba.sdk.android.login.callback.LoginCallback {
        private final WeakReference<LoginFragment> mRef;

        TaobaoLoginListener(LoginFragment fragment) {
            mRef = new WeakReference<LoginFragment>(fragment);
        }

        @Override
        public void onSuccess(com.alibaba.sdk.android.session.model.Session session) {
            LoginFragment fragment = mRef.get();
            if (fragment != null) {
                // The session's user id becomes the account id for the platform request.
                fragment.mThreeLoginHandler.obtainMessage(LOGIN_SUCESS_TAOBAO, session.getUserId()).sendToTarget();
            }
        }

        @Override
        public void onFailure(int code, String message) {
            LoginFragment fragment = mRef.get();
            if (fragment != null) {
                fragment.mThreeLoginHandler.sendEmptyMessage(LOGIN_FAILED);
            }
        }
    }

    /** The platform's answer to a third-party sign-in ({"tudouId","token","user":{...}}). */
    private static class ThreeLoginRequestCallback implements IHttpRequest.IHttpRequestCallBack {
        private final WeakReference<LoginFragment> mRef;
        private final int mType;

        ThreeLoginRequestCallback(LoginFragment fragment, int type) {
            mRef = new WeakReference<LoginFragment>(fragment);
            mType = type;
        }

        @Override
        public void onSuccess(com.youku.network.HttpRequestManager request) {
            // The answer fills UserBean and marks the session even if the fragment is gone; the
            // remembered provider flag set by the SDK listener stays.
            YoukuLoadingDialog.dismiss();
            LoginFragment fragment = mRef.get();
            parseThreeLogin(request.getDataString());
            setYoukuStatus(false);
            if (fragment != null && fragment.getActivity() != null) {
                Util.showTips(R.string.login_success);
                goTarget(fragment.getActivity());
                fragment.getActivity().finish();
            }
        }

        @Override
        public void onFailed(String failReason) {
            YoukuLoadingDialog.dismiss();
            // Only QQ and Sina set remembered flags, so only they clear; clearThreeLogin resets
            // both, whichever one failed.
            if (mType == LOGIN_SUCESS_QQ || mType == LOGIN_SUCESS_SINA) {
                clearThreeLogin();
            }
            Util.showTips(R.string.login_three_failed);
        }
    }

    /**
     * The answer whether this account must type a code ({"need_verify":bool,"verify_url":url}):
     * with a code the image is shown, else the sign-in is sent.
     */
    private static class VerifyCallback implements IHttpRequest.IHttpRequestCallBack {
        private final WeakReference<LoginFragment> mRef;

        VerifyCallback(LoginFragment fragment) {
            mRef = new WeakReference<LoginFragment>(fragment);
        }

        @Override
        public void onSuccess(com.youku.network.HttpRequestManager request) {
            LoginFragment fragment = mRef.get();
            if (fragment == null) {
                return;
            }
            try {
                JSONObject json = new JSONObject(request.getDataString());
                // A code image is fetched only when the server wants one and either no code field
                // is showing yet or a new image was asked for. Example: first tap, need_verify
                // true, layout hidden: the image is shown and no login is sent. Next tap, layout
                // shown: this falls through and logs in with the typed code.
                if (json.optBoolean("need_verify")
                        && (fragment.isLoginFailed || !fragment.mVerificationLayout.isShown())) {
                    fragment.mHandler.obtainMessage(MSG_GET_VERIFICATION_SUCCESS,
                            json.getString("verify_url")).sendToTarget();
                    return;
                }
            } catch (JSONException e) {
                // An unreadable answer counts as no code needed, and the login is sent.
                Logger.d("TAG_TUDOU", "verify answer: " + e.getMessage());
            }
            // With isNeedVerify false, checkInput demands the code whenever its field is showing.
            fragment.isNeedVerify = false;
            fragment.requestDoLogin();
        }

        @Override
        public void onFailed(String failReason) {
            LoginFragment fragment = mRef.get();
            if (fragment != null) {
                // MyHandler then dismisses the dialog and shows the no-network tip.
                fragment.mHandler.sendEmptyMessage(MSG_GET_VERIFICATION_FAILED);
            }
        }
    }

    /** Shows the code image if it is still the one last asked for this view. */
    private static class VerificationImageCallback extends com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener {
        private final ImageView mImageView;
        private final String mUrl;

        VerificationImageCallback(LoginFragment fragment, ImageView imageView, String url) {
            mImageView = imageView;
            mUrl = url;
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, android.graphics.Bitmap loadedImage) {
            // Compares against the tag that setVerificationImage stored; a null bitmap leaves the
            // old image in place.
            if (loadedImage != null && mUrl.equals(mImageView.getTag())) {
                mImageView.setImageBitmap(loadedImage);
            }
        }
    }
}
