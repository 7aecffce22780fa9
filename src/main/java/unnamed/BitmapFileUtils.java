/*
 * Saves bitmaps as PNG files in a hidden folder on external storage, and downloads bitmaps over
 * HTTP. Failures are passed to ErrorReporter rather than thrown.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class BitmapFileUtils {

    public static String saveBitmap(Bitmap bitmap, String imageUrlStr, String type) {
        String root;
        // Builds root/.asWalletPlay/<type>/<imageUrlStr>.png. For example, type "avatars" with
        // name "42" gives .../.asWalletPlay/avatars/42.png. mkdir makes a single level, so the
        // parent folder is created before the type folder.
        root = Environment.getExternalStorageDirectory().toString();
        File myDir = new File(root + "/.asWalletPlay");
        if (!myDir.exists())
            myDir.mkdir();
        String file_path = myDir.getAbsolutePath();
        File dir = new File(file_path + "/" + type);
        if (!dir.exists())
            dir.mkdir();
        String fname = imageUrlStr + ".png";
        File file = new File(dir.getAbsolutePath(), fname);
        // The path is fixed before writing and returned even if the write fails, so a returned
        // path does not prove the file exists.
        String path = file.getAbsolutePath();
        try {
            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so the quality argument 0 has no effect for this format.
            bitmap.compress(Bitmap.CompressFormat.PNG, 0, out);
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            ErrorReporter.report(e);
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
        return path;
    }

    public static Bitmap downloadBitmap(String url) {
        Bitmap bitmap = null;
        try {
            // The URL is first passed through ServerConfig.resolve. On IOException the method
            // reports and returns null, and decodeStream also gives null for data it cannot
            // decode.
            URL url1 = new URL(ServerConfig.resolve(url));
            HttpURLConnection connection = (HttpURLConnection) url1.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            bitmap = BitmapFactory.decodeStream(input);
            input.close();
            connection.disconnect();
        } catch (IOException e) {
            ErrorReporter.report(e);
        }

        return bitmap;
    }

}
