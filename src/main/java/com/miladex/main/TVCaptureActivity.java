/*
 * Full-screen QR scanner that returns the decoded text to its caller. It sets up ScannerView for
 * QR codes only, with a 256x256 frame, a beep on success and prompt text. On a result it stores
 * the text under the extra "result", sets RESULT_OK and finishes; the close button returns
 * RESULT_CANCELED. The scanner is paused and resumed together with the activity.
 */
package com.miladex.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;
import com.mylhyl.zxing.scanner.OnScannerCompletionListener;
import com.mylhyl.zxing.scanner.ScannerOptions;
import com.mylhyl.zxing.scanner.ScannerView;
import com.miladex.base.VFragmentActivity;

import tv.familynk.R;

public class TVCaptureActivity extends VFragmentActivity {
    @BindView(R.id.scanner_view) ScannerView _scannerView;

    @OnClick(R.id.bt_close)
    void close() {
        // The launching intent is returned as data even when cancelling.
        setResult(RESULT_CANCELED, getIntent());
        finish();
    }

    @Override
    protected void init() {
        ScannerOptions.Builder builder = new ScannerOptions.Builder();
        builder.setFrameSize(256, 256) //设置取景框宽高
                .setMediaResId(R.raw.qr_beep) //扫码成功后的提示音效
                .setFrameCornerLength(22)
                .setFrameCornerWidth(2)
                .setFrameCornerInside(true)
                .setScanFullScreen(true)
                .setFrameCornerHide(false)
                .setScanMode(BarcodeFormat.QR_CODE) //识别码类型
                .setTipText(getResources().getString(R.string.qr_scan_prompt1)) //扫码提示文字
                .setTipTextSize(16); //扫码提示文字字体大小
        _scannerView.setScannerOptions(builder.build());

        _scannerView.setOnScannerCompletionListener(new OnScannerCompletionListener() {
            @Override
            public void OnScannerCompletion(Result result, ParsedResult parsedResult, Bitmap barcodeBmp) {
                // Reuses the launching intent, so the caller's own extras come back next to
                // "result".
                Intent intent = getIntent();
                intent.putExtra("result", result.getText());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    protected void onPause() {
        // The scanner is paused before super.onPause and resumed before super.onResume, following
        // the activity's visible state.
        _scannerView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        _scannerView.onResume();
        super.onResume();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_custom_capture;
    }
}
