// Video first frame plugin from its script entry: the device is given a 4x3 bitmap as the first
// frame of files/clip.mp4; the page asks by relative path and gets it back as base64 PNG.
package example;

import static uts.sdk.modules.nkVideoFrame.IndexKt.getVideoFirstFrameByJs;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import io.dcloud.uts.UTSAndroid;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

/**
 * NATIVE graphics mode, so bitmaps hold real pixels and PNG encoding and decoding work.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoFrameExample {
    @Test public void run() {
        Context context = RuntimeEnvironment.getApplication();
        UTSAndroid.INSTANCE.setAppContext(context);
        // The page passes only clip.mp4; the frame is keyed by its full path in the files
        // directory.
        String video = new File(context.getFilesDir(), "clip.mp4").getPath();
        // Frame at time 0, 4x3 pixels, so the decoded PNG should also measure 4x3.
        ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(video), 0, Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888));
        String base64 = getVideoFirstFrameByJs("clip.mp4");
        byte[] png = Base64.decode(base64, Base64.DEFAULT);
        // Decoding back to a bitmap checks that the text is a real PNG and not just base64.
        Bitmap frame = BitmapFactory.decodeByteArray(png, 0, png.length);
        // substring(0, 16) throws if the reply is shorter than 16 characters.
        System.out.println("clip.mp4 -> " + base64.substring(0, 16) + "... (" + base64.length() + " chars), a "
                + frame.getWidth() + "x" + frame.getHeight() + " PNG");
        System.out.println("\"\" -> \"" + getVideoFirstFrameByJs("") + "\"");
    }
}
