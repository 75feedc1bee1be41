// Stands in for the QR scanner library's options (com.mylhyl:zxingscanner), under the obfuscated
// builder names the app calls.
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

        /** build */
        public ScannerOptions a() {
            return new ScannerOptions(formats);
        }

        /** frame corner hidden */
        public Builder b(boolean hide) {
            return this;
        }

        /** frame corner inside */
        public Builder c(boolean inside) {
            return this;
        }

        /** frame corner length, dp */
        public Builder d(int dp) {
            return this;
        }

        /** frame corner width, dp */
        public Builder e(int dp) {
            return this;
        }

        /** frame size, dp */
        public Builder f(int widthDp, int heightDp) {
            return this;
        }

        /** beep sound after a scan */
        public Builder g(int rawRes) {
            return this;
        }

        /** scan full screen */
        public Builder h(boolean fullScreen) {
            return this;
        }

        /** code types to read */
        public Builder i(BarcodeFormat... formats) {
            this.formats = formats;
            return this;
        }

        /** tip text */
        public Builder j(String text) {
            return this;
        }

        /** tip text size, sp */
        public Builder k(int sp) {
            return this;
        }
    }
}
