/*
 * Displays the login QR code and ties QrCodeLoginManager to the activity lifecycle: created and
 * started in onCreate, startLogin in onStart, reset in onStop, stop in onDestroy. So each return
 * to the foreground draws a fresh code. The bus listener reacts to the manager's and the login's
 * events: it redraws on expiry, shows a no-network image and sets the subtitle when a login is
 * ready.
 */
package com.miladex.main;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.miladex.base.VFragmentActivity;
import com.miladex.login.QrCodeLoginManager;

import events.EventBus;
import events.QrCodeExpiredEvent;

import tv.familynk.R;

public class ShowQRCodeActivity extends VFragmentActivity {

    @BindView(R.id.qrcode_view) ImageView _qrcodeIv;
    @BindView(R.id.qrcode_sub_title) TextView _qrcodeSubTitle;
    QrCodeLoginManager qrLoginManager;

    EventBus.EventBusSubscriber busListener = new EventBus.EventBusSubscriber() {
        // The old image is cleared first so an expired code is never shown while the new one
        // renders.
        public void onEventMainThread(QrCodeExpiredEvent event) {
            // 取消二维码上次设置的图片
            _qrcodeIv.setImageDrawable(null);
            // 重新生成二维码
            if (qrLoginManager != null && _qrcodeIv != null) {
                qrLoginManager.refresh(_qrcodeIv);
            }
        }

        public void onEventMainThread(QrCodeLoginManager.NoNetworkEvent event) {
            _qrcodeIv.setImageDrawable(getResources().getDrawable(R.drawable.no_network));
            if (_qrcodeSubTitle != null) {
                _qrcodeSubTitle.setText(R.string.qr_no_network);
            }
        }

        public void onEventMainThread(QrCodeLoginManager.LoginReadyEvent event) {
            if (_qrcodeSubTitle != null) {
                _qrcodeSubTitle.setText(R.string.qr_login_sub_title);
            }
        }
    };

    @Override
    protected void init() {
        // An existing manager is reused if init runs again, so it is not replaced while the
        // listener and sessions are active.
        if (qrLoginManager == null) {
            qrLoginManager = new QrCodeLoginManager();
        }
        qrLoginManager.start();
        EventBus.register(busListener);
    }

    @OnClick(R.id.bt_close)
    void close() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    protected void onDestroy() {
        qrLoginManager.stop();
        EventBus.unregister(busListener);
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each visible period starts its own attempt; onStop's reset ends it, so returning later
        // builds a new code.
        qrLoginManager.startLogin(_qrcodeIv);
    }

    @Override
    protected void onStop() {
        // Reset before super.onStop, while the view and sessions are still in place.
        qrLoginManager.reset();
        super.onStop();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_show_qrcode;
    }
}
