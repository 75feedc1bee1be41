// FileUtils: files the app writes and hands to other apps, and text sent between devices.
package app.action;

import android.content.Context;
import android.net.Uri;
import android.util.Base64;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class FileUtils {

    /** Writes the text (UTF-8) to the path, creating its folder; null when it cannot. */
    public static File writeFile(Context ctx, String path, String content) {
        File file = new File(path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
            return file;
        } catch (IOException e) {
            Logger.error("writeFile %s: %s", path, e.getMessage());
            return null;
        }
    }

    /** Base64 of the UTF-8 text, one line without spaces, so it travels as one command word. */
    public static String encodeText(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String decodeText(String encoded) {
        return new String(Base64.decode(encoded, Base64.NO_WRAP), StandardCharsets.UTF_8);
    }

    /** A content URI of the app's FileProvider (res/xml/file_paths) that other apps may read. */
    public static Uri getUriForFile(Context ctx, File file) {
        return FileProvider.getUriForFile(ctx, ctx.getPackageName() + ".fileprovider", file);
    }
}
