package uts.sdk.modules.sealSystemApiUts;

import static android.media.AudioManager.*;
import static org.junit.Assert.assertEquals;

import android.app.*;
import android.media.AudioManager;
import io.dcloud.uts.*;
import java.util.function.Consumer;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class SystemStatusTest {
    final Application app = RuntimeEnvironment.getApplication();
    final AudioManager audio = app.getSystemService(AudioManager.class);

    @Before public void setContext() { UTSAndroid.INSTANCE.setAppContext(app); }

    static UTSCallback hear(StringBuilder heard, String name) {
        return new UTSCallback() { public Object invoke(Object... r) { heard.append(name).append(r[0]); return null; } };
    }

    static String call(Consumer<InfoOptionsJSONObject> entry) {
        StringBuilder heard = new StringBuilder();
        InfoOptionsJSONObject options = new InfoOptionsJSONObject();
        options.setSuccess(hear(heard, "success "));
        options.setFail(hear(heard, "fail "));
        StringBuilder completed = new StringBuilder();
        options.setComplete(hear(completed, ""));
        entry.accept(options);
        // complete follows success or fail with the same result.
        assertEquals(heard.substring(heard.indexOf(" ") + 1), completed.toString());
        return heard.toString();
    }

    @Test public void ringerModeFollowsDevice() {
        audio.setRingerMode(RINGER_MODE_VIBRATE);
        assertEquals("success {code=200, msg=success, data={mode=1, modeName=振动模式，只振动}}", call(IndexKt::getRingerModeByJs));
    }

    @Test public void dndStatusFollowsDevice() {
        app.getSystemService(NotificationManager.class).setInterruptionFilter(NotificationManager.INTERRUPTION_FILTER_ALARMS);
        assertEquals("success {code=200, msg=success, data={status=4, statusName=仅接收闹钟通知}}", call(IndexKt::getDndStatusByJs));
    }

    @Test public void streamVolumesFollowDevice() {
        int[] streams = {STREAM_MUSIC, STREAM_RING, STREAM_ALARM, STREAM_NOTIFICATION};
        for (int i = 0; i < 4; i++) audio.setStreamVolume(streams[i], i + 1, 0);
        assertEquals("success {code=200, msg=success, data={volumeMusic=1, volumeMusicName=音乐流，通常用于媒体播放, volumeRing=2, "
                + "volumeRingName=铃声音量, volumeAlarm=3, volumeAlarmName=报警声音量, volumeNotification=4, volumeNotificationName=通知声音量}}",
                call(IndexKt::getStreamVolumeByJs));
    }

    @Test public void withoutAppContextFailGets1001() {
        UTSAndroid.INSTANCE.setAppContext(null);
        String fail = "fail {code=1001, msg=context is null}";
        assertEquals(fail + fail + fail, call(IndexKt::getRingerModeByJs) + call(IndexKt::getDndStatusByJs) + call(IndexKt::getStreamVolumeByJs));
    }
}
