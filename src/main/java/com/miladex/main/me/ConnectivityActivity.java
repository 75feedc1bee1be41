/*
 * Shows a connectivity-help screen that makes one of two bound views visible depending on the
 * device mode. The optimization-methods view is shown normally, and the whitelist-steps view is
 * shown in partner mode. It also sets the title bar text.
 */
package com.miladex.main.me;

import android.os.Bundle;

import butterknife.BindView;

import com.miladex.base.VFragmentActivity;
import com.miladex.ui.OptimizationMethodsView;
import com.miladex.ui.WhitelistStepView;

import app.main.DeviceInfo;

import app.action.ViewUtils;

import tv.familynk.R;

/**
 * Activity for optimising and connectivity .
 */

public class ConnectivityActivity extends VFragmentActivity {

    @BindView(R.id.optimization)
    OptimizationMethodsView _optimizationView;

    @BindView(R.id.whitelist_view)
    WhitelistStepView _whitelistView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_connectivity;
    }

    @Override
    protected void setupViews() {
        // Only one view is made visible here. The other keeps whatever visibility the layout gives
        // it.
        if (!DeviceInfo.isPartnerMode()) {
            ViewUtils.setVisible(_optimizationView, true);
        } else {
            ViewUtils.setVisible(_whitelistView, true);
        }
        getTitleBar().setTitle(R.string.me_improve_connectivity);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after `super.onCreate`, so `setupViews` works on the state the base class has set
        // up.
        setupViews();
    }
}
