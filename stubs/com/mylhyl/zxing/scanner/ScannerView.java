// Stands in for the QR scanner library's camera view (com.mylhyl:zxingscanner): the "camera" is the
// image file that the system property scanner.image names, decoded with zxing core.
package com.mylhyl.zxing.scanner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.common.HybridBinarizer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.Map;

import javax.imageio.ImageIO;

/** On resume it looks once at the image; a readable code goes to the listener on the UI thread. */
public class ScannerView extends FrameLayout {
    private ScannerOptions options = new ScannerOptions.Builder().build();
    private OnScannerCompletionListener listener;
    private volatile boolean resumed;

    public ScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScannerOptions(ScannerOptions options) {
        this.options = options;
    }

    public void setOnScannerCompletionListener(OnScannerCompletionListener listener) {
        this.listener = listener;
    }

    public void onPause() {
        resumed = false;
    }

    public void onResume() {
        resumed = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Result result = scan();
                if (result == null) return;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (resumed && listener != null) {
                            listener.OnScannerCompletion(result, ResultParser.parseResult(result), null);
                        }
                    }
                });
            }
        }, "ScannerView").start();
    }

    private Result scan() {
        String path = System.getProperty("scanner.image");
        try {
            BufferedImage image = ImageIO.read(new File(path));
            int w = image.getWidth(), h = image.getHeight();
            int[] pixels = image.getRGB(0, 0, w, h, null, 0, w);
            Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
            hints.put(DecodeHintType.POSSIBLE_FORMATS, Arrays.asList(options.formats));
            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)));
            try {
                return new MultiFormatReader().decode(bitmap, hints);
            } catch (NotFoundException e) {
                // an image that is the code alone (a screenshot) is read whole when the finder search misses it
                hints.put(DecodeHintType.PURE_BARCODE, Boolean.TRUE);
                return new MultiFormatReader().decode(bitmap, hints);
            }
        } catch (Exception e) {
            return null;
        }
    }
}
