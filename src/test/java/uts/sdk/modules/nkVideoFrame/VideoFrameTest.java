package uts.sdk.modules.nkVideoFrame;

import static org.junit.Assert.assertEquals;
import static uts.sdk.modules.nkVideoFrame.IndexKt.getVideoFirstFrameByJs;

import android.content.Context;
import android.graphics.*;
import android.util.Base64;
import io.dcloud.uts.UTSAndroid;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoFrameTest {
    final Context context = RuntimeEnvironment.getApplication();

    @Test public void relativePathGivesFirstFrameAsBase64Png() {
        UTSAndroid.INSTANCE.setAppContext(context);
        Bitmap frame = Bitmap.createBitmap(5, 3, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.BLUE);
        ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(new File(context.getFilesDir(), "v.mp4").getPath()), 0, frame);
        byte[] png = Base64.decode(getVideoFirstFrameByJs("v.mp4"), Base64.NO_WRAP);
        Bitmap back = BitmapFactory.decodeByteArray(png, 0, png.length);
        assertEquals("5x3 " + Color.BLUE, back.getWidth() + "x" + back.getHeight() + " " + back.getPixel(4, 2));
    }

    @Test public void emptyPathOrNoFrameGivesEmpty() {
        UTSAndroid.INSTANCE.setAppContext(context);
        assertEquals("", getVideoFirstFrameByJs(""));
        assertEquals("", getVideoFirstFrameByJs("/sdcard/none.mp4"));
    }
}
