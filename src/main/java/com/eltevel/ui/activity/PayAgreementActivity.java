/*
 * Displays the pay_agreement string in pay_content under the title "服务协议" (service agreement).
 * Clicking the title text or the back image closes the screen.
 */
package com.eltevel.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.syravel.apps.R;

public class PayAgreementActivity extends BaseActivity implements OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pay_agreement);
		 
		getWindow().setFeatureInt(Window.FEATURE_NO_TITLE, R.layout.title);

		initView();
	}
	
	private void initView() {
		TextView content = (TextView) this.findViewById(R.id.pay_content);
		content.setText(R.string.pay_agreement);
		
		TextView title = (TextView) this.findViewById(R.id.title_text);
		title.setText("服务协议");
		ImageView back = (ImageView) this.findViewById(R.id.title_left_img);

		// Both views share this activity as listener, so their clicks all go through onClick.
		title.setOnClickListener(this);
		back.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View view) {
		// All three branches call finish(), so any view using this listener closes the screen,
		// whatever its id.
		switch (view.getId()) {
		// 返回键
		case R.id.photo_back_btn:
			finish();
			break;
		case R.id.txt_title:
			finish();
			break;
		default:
			finish();
			break;
		}
	}
}
