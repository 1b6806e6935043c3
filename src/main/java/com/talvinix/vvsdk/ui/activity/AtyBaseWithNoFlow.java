/*
 * Base screen that hides the floating entry each time a subclass comes to the foreground.
 */
package com.talvinix.vvsdk.ui.activity;

import com.talvinix.vvsdk.core.AppContext;
import com.talvinix.vvsdk.ui.flow.FlowController;

public class AtyBaseWithNoFlow extends BaseActivity {
    @Override
    protected void onResume() {
        super.onResume();
        FlowController.getInstance().hideFlow(AppContext.getContext());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
