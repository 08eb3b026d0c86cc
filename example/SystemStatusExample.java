// System status plugin from its script entry: with the app context set, ringer mode, do-not-disturb
// filter and stream volumes reach success (code 200); without it, fail gets code 1001.
package example;

import static uts.sdk.modules.sealSystemApiUts.IndexKt.*;

import io.dcloud.uts.UTSAndroid;
import io.dcloud.uts.UTSCallback;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import uts.sdk.modules.sealSystemApiUts.InfoOptionsJSONObject;

@RunWith(RobolectricTestRunner.class)
public class SystemStatusExample {
    /**
     * One printer per outcome, so the output shows which callback fired and with what.
     */
    static UTSCallback print(String name) {
        return new UTSCallback() {
            public Object invoke(Object... r) { System.out.println(name + " " + r[0]); return null; }
        };
    }

    @Test public void run() {
        InfoOptionsJSONObject options = new InfoOptionsJSONObject();
        options.setSuccess(print("success"));
        options.setFail(print("fail"));
        UTSAndroid.INSTANCE.setAppContext(RuntimeEnvironment.getApplication());
        // The same options object serves all three calls, so each result is printed under success
        // or fail.
        getRingerModeByJs(options);
        getDndStatusByJs(options);
        getStreamVolumeByJs(options);
        // With no app context, the next call is expected to reach fail instead of success.
        UTSAndroid.INSTANCE.setAppContext(null);
        getRingerModeByJs(options);
    }
}
