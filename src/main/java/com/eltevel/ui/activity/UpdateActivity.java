/*
 * Shows an update notice as a plain Activity, not a BaseActivity. It inflates update_dialog_view
 * as the content. When the intent has extras, it passes "updateurl", "updateversion" and
 * "updatecontent" to an UpdateManager of push type and asks it to show its notice dialog.
 * onDestroy dismisses that dialog when a manager exists.
 */
package com.eltevel.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Window;
import android.widget.LinearLayout;

import com.youku.util.UpdateManager;
import com.syravel.apps.R;

public class UpdateActivity extends Activity {
	
    /**
     * Stays null when the intent carries no extras. onDestroy relies on this to decide whether
     * there is a dialog to dismiss.
     */
    private UpdateManager updateManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        // Requested before super.onCreate and before any content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = LayoutInflater
                .from(this);
        LinearLayout confirmView = (LinearLayout) inflater.inflate(
                R.layout.update_dialog_view, null);
        
        this.setContentView(confirmView);
        
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
        	String updateurl=bundle.getString("updateurl");
        	String updateversion=bundle.getString("updateversion");
        	String updatecontent=bundle.getString("updatecontent");
        
        	// Only the content is defaulted, to an empty string. A missing url or version is
        	// passed on as null.
        	updatecontent = updatecontent == null ? "" : updatecontent;
        	updateManager = new UpdateManager(this);
        	updateManager.setUpdateInfo(updateurl, updateversion, updatecontent, UpdateManager.UpdateType.push );
        	updateManager.showNoticeDialog();
        }
	}
	
	@Override
	protected void onDestroy() {
	    // no manager is created when the intent carries no extras
	    if (updateManager != null) {
	        updateManager.dialogDismiss();
	    }
		super.onDestroy();
	}
}
