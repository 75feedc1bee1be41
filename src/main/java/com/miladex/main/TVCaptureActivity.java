package com.miladex.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.mylhyl.zxing.scanner.ScannerOptions;
import com.mylhyl.zxing.scanner.ScannerView;
import com.miladex.base.VFragmentActivity;

import scanning.ScanCallback;

import barcode.ParsedBarcode;

import tv.familynk.R;

public class TVCaptureActivity extends VFragmentActivity {
    @BindView(R.id.scanner_view) ScannerView _scannerView;

    @OnClick(R.id.bt_close)
    void close() {
        setResult(RESULT_CANCELED, getIntent());
        finish();
    }

    @Override
    protected void init() {
        ScannerOptions.Builder builder = new ScannerOptions.Builder();
        builder.f(256, 256) //设置取景框宽高
                .g(R.raw.qr_beep) //扫码成功后的提示音效
                .d(22)
                .e(2)
                .c(true)
                .h(true)
                .b(false)
                .i(BarcodeFormat.QR_CODE) //识别码类型
                .j(getResources().getString(R.string.qr_scan_prompt1)) //扫码提示文字
                .k(16); //扫码提示文字字体大小
        _scannerView.setScannerOptions(builder.a());

        _scannerView.h(new ScanCallback() {
            @Override
            public void onScanned(Result result, ParsedBarcode msg, Bitmap barcodeBmp) {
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
        _scannerView.f();
        super.onPause();
    }

    @Override
    protected void onResume() {
        _scannerView.g();
        super.onResume();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_custom_capture;
    }
}
