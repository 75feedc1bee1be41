// Stands in for the QR scanner library's completion listener (OnScannerCompletionListener).
package scanning;

import android.graphics.Bitmap;

import com.google.zxing.Result;

import barcode.ParsedBarcode;

public interface ScanCallback {
    void onScanned(Result result, ParsedBarcode msg, Bitmap barcodeBmp);
}
