package com.miladex.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toolbar;

import androidx.fragment.app.FragmentActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Base of the app's activities: inflates getLayoutId(), binds its views with ButterKnife and owns
 * the title bar (a Toolbar with id toolbar, where the layout has one). Subclasses call
 * init/initViews/setupViews themselves.
 */
public abstract class VFragmentActivity extends FragmentActivity {

    protected Toolbar _toolbar;
    protected final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Unbinder unbinder;
    protected ProgressDialog progress;

    protected abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        unbinder = ButterKnife.bind(this);
        if (_toolbar != null) {
            _toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackAction();
                }
            });
        }
    }

    protected void init() {
    }

    protected void initViews() {
    }

    protected void setupViews() {
    }

    protected void initWindow() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    protected void onBackAction() {
        finish();
    }

    public Toolbar getTitleBar() {
        return _toolbar;
    }

    public void showProgress() {
        if (progress == null) {
            progress = new ProgressDialog(this);
            progress.setCancelable(false);
        }
        progress.show();
    }

    public void hideProgress() {
        if (progress != null) {
            progress.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        mainHandler.removeCallbacksAndMessages(null);
        hideProgress();
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroy();
    }
}
