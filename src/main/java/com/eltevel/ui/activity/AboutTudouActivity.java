/*
 * Screen showing app information and contact options: a title bar whose left image closes it,
 * buttons that copy account identifiers to the clipboard and confirm with a dialog, buttons that
 * place phone calls, a version label and a link that opens a help page. onCreate sets mAjust,
 * builds the window, and then wires the title and the views, in that order.
 */
package com.eltevel.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.youku.config.Profile;
import com.youku.util.Util;
import com.syravel.apps.R;

public class AboutTudouActivity extends BaseActivity {

    private static final String TAG = "WebViewActivity";
    private TextView txt_title;
    private View mBtnSina;
    private View mBtnPhone;
    private View mBtnQQ;
    private TextView tv_tudou_web_site;
    private ImageView img_back;
    private Context mContext;
    private View mBtnWeiXin;
    private View mVipPhoneBtn;
    private TextView guanyu_txt;

    private void initTitle() {
        Util.showsStatusBarView(findViewById(R.id.titlebar));
        TextView title = (TextView) findViewById(R.id.title_text);
        title.setVisibility(View.VISIBLE);
        title.setText(R.string.setting_about_youku_text);

        ImageView leftImage = (ImageView) findViewById(R.id.title_left_img);
        leftImage.setVisibility(View.VISIBLE);
        leftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initViews() {
        mBtnSina = findViewById(R.id.weibo_btn);
        mBtnSina.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Each copy button puts a string resource on the clipboard and then names the
                // copied identifier in a dialog; the dialog text is fixed in code and not read
                // from that resource.
                Util.copy(getString(R.string.sina_number));
                Util.showSureDialogShow(AboutTudouActivity.this, "\"示例微博\"已复制到剪贴板");
            }
        });

        mBtnWeiXin = findViewById(R.id.weixin_btn);
        mBtnWeiXin.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Util.copy(getString(R.string.weixin_number));
                Util.showSureDialogShow(AboutTudouActivity.this, "\"ExampleWeixin\"已复制到剪贴板");
            }
        });

        mBtnPhone = findViewById(R.id.phone_btn);
        mBtnPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dials the number held in the postalcode_default string resource, while the VIP
                // button below dials a literal number instead.
                Util.call(AboutTudouActivity.this, getString(R.string.postalcode_default));
            }
        });

        mVipPhoneBtn = findViewById(R.id.phone_vip_btn);
        mVipPhoneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.call(AboutTudouActivity.this, "400-000-0000");
            }
        });

        guanyu_txt = (TextView) findViewById(R.id.the_guanyu);
        // The version label is a fixed app name, three spaces, a V and Profile.VER, so a
        // Profile.VER of 5.2 ends the label with "V5.2".
        guanyu_txt.setText("示例应用" + "   V" + Profile.VER);

        mBtnQQ = findViewById(R.id.qq_btn);
        mBtnQQ.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Util.copy(getString(R.string.qq_number));
                Util.showSureDialogShow(AboutTudouActivity.this, "\"10000000\"已复制到剪贴板");
            }
        });

        findViewById(R.id.tv_tudou_web_site).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.goWebShow(AboutTudouActivity.this, "http://help.example/new/client.php?m=Mobile&arg=yktd&style=2", true, false);
            }
        });
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This must be set before super.onCreate, because BaseActivity.onCreate reads mAjust to
        // lock the orientation: portrait on phones and landscape on tablets.
        mAjust = true;
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, because Android rejects it once
        // content has been set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_about_tudou);
        mContext = this;

        initTitle();
        initViews();
    }

}
