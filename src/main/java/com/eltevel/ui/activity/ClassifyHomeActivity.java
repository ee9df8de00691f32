/*
 * Shows a title-less screen and, when it closes, plays an exit animation in place of the default
 * transition.
 */
package com.eltevel.ui.activity;

import android.os.Bundle;
import android.view.Window;

public class ClassifyHomeActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFeatureInt(Window.FEATURE_NO_TITLE, 2130903795);
        setContentView(2130903065);
        
    }
    @Override
    public void finish() {
        super.finish();
        // This runs after super.finish() so that the override applies to this closing transition.
        // The 0 means the screen shown next gets no enter animation.
        overridePendingTransition(0, 2130968601);
    }
}
