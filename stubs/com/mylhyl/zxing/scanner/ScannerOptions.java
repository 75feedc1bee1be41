// Stands in for the QR scanner library's options (com.mylhyl:zxingscanner).
package com.mylhyl.zxing.scanner;

import com.google.zxing.BarcodeFormat;

/** Only the code types to read matter to the stand-in; the look of the viewfinder does not. */
public class ScannerOptions {
    final BarcodeFormat[] formats;

    ScannerOptions(BarcodeFormat[] formats) {
        this.formats = formats;
    }

    public static class Builder {
        private BarcodeFormat[] formats = {BarcodeFormat.QR_CODE};

        public ScannerOptions build() {
            return new ScannerOptions(formats);
        }

        public Builder setFrameCornerHide(boolean hide) {
            return this;
        }

        public Builder setFrameCornerInside(boolean inside) {
            return this;
        }

        public Builder setFrameCornerLength(int dp) {
            return this;
        }

        public Builder setFrameCornerWidth(int dp) {
            return this;
        }

        public Builder setFrameSize(int widthDp, int heightDp) {
            return this;
        }

        /** beep sound after a scan */
        public Builder setMediaResId(int rawRes) {
            return this;
        }

        public Builder setScanFullScreen(boolean fullScreen) {
            return this;
        }

        /** code types to read */
        public Builder setScanMode(BarcodeFormat... formats) {
            this.formats = formats;
            return this;
        }

        public Builder setTipText(String text) {
            return this;
        }

        public Builder setTipTextSize(int sp) {
            return this;
        }
    }
}
