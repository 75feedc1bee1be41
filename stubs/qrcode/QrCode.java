// Stands in for the QR image maker (AwesomeQRCode's renderer): draws the code with zxing core.
package qrcode;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/** Black modules on white, the logo (if any) in the middle; high error correction keeps it readable. */
public class QrCode {

    public interface Callback {
        void onSuccess(Builder builder, Bitmap bitmap);

        void onError(Builder builder, Exception e);
    }

    /** One render thread: codes asked for one after another are delivered in that order. */
    private static final Executor RENDERER = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "QrCodeRender");
        t.setDaemon(true);
        return t;
    });

    public static class Builder {
        private Bitmap logo;
        private float logoScale;
        private String content;
        private int size;
        private int margin;

        public Builder setLogo(Bitmap logo) {
            this.logo = logo;
            return this;
        }

        /** Only the plain style (0) is drawn. */
        public Builder setLogoStyle(int style) {
            return this;
        }

        public Builder setLogoScale(float scale) {
            logoScale = scale;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setSize(int size) {
            this.size = size;
            return this;
        }

        public Builder setMargin(int margin) {
            this.margin = margin;
            return this;
        }

        /** Modules are drawn whole. */
        public Builder setDotScale(float scale) {
            return this;
        }

        public void renderAsync(final Callback callback) {
            RENDERER.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        callback.onSuccess(Builder.this, render());
                    } catch (Exception e) {
                        callback.onError(Builder.this, e);
                    }
                }
            });
        }

        private Bitmap render() throws Exception {
            Map<EncodeHintType, Object> hints = new HashMap<>();
            hints.put(EncodeHintType.MARGIN, 0);
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE,
                    size - 2 * margin, size - 2 * margin, hints);
            int[] pixels = new int[size * size];
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    int mx = x - margin, my = y - margin;
                    boolean dark = mx >= 0 && my >= 0 && mx < matrix.getWidth() && my < matrix.getHeight()
                            && matrix.get(mx, my);
                    pixels[y * size + x] = dark ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, size, 0, 0, size, size);
            if (logo != null) {
                int half = (int) (size * logoScale / 2);
                new Canvas(bitmap).drawBitmap(logo, null,
                        new Rect(size / 2 - half, size / 2 - half, size / 2 + half, size / 2 + half), null);
            }
            return bitmap;
        }
    }
}
