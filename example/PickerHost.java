// The host's part for the file picker: a page activity that owns the module, the device's media
// store and documents providers (stand-ins in stubs/device), and a user's taps on the picker.
// The file picker example and its tests run through it.
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ProviderInfo;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.provider.DocumentsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ba.file_picker.PluginFilePicker;
import com.ba.filepicker.R;
import com.ba.filepicker.util.DocumentFileUtils;

import device.ExternalStorageDocumentsProvider;
import device.MediaFilesProvider;
import io.dcloud.feature.uniapp.UniSDKInstance;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * Owns one page activity and one module. Each PickerHost registers the providers again, so a test
 * builds one before touching storage.
 */
public class PickerHost {
    /**
     * Both storage permissions are granted and reported together in grantAll.
     */
    public static final String[] STORAGE = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
    public final Application app = RuntimeEnvironment.getApplication();
    public final Activity page = Robolectric.buildActivity(Activity.class).setup().get();
    public final PluginFilePicker module = new PluginFilePicker();
    public final List<String> replies = new ArrayList<>();

    public PickerHost() {
        // The module answers through this page, which is where startPicker looks for the activity
        // it started.
        module.mUniSDKInstance = new UniSDKInstance(page);
        ShadowEnvironment.addExternalDir("emulated");
        // All-files access starts in the default mode, as before the user has answered. grantAll
        // switches it to allowed.
        allFilesAccess(AppOpsManager.MODE_DEFAULT);
        Robolectric.setupContentProvider(MediaFilesProvider.class, "media");
        // The documents provider is set up as a content provider and also registered with the
        // package manager under DocumentsContract.PROVIDER_INTERFACE. That lets a lookup of
        // document providers by intent find it.
        Robolectric.setupContentProvider(ExternalStorageDocumentsProvider.class, DocumentFileUtils.AUTHORITY);
        ProviderInfo info = new ProviderInfo();
        info.authority = DocumentFileUtils.AUTHORITY;
        info.name = ExternalStorageDocumentsProvider.class.getName();
        info.packageName = app.getPackageName();
        ShadowPackageManager packageManager = shadowOf(app.getPackageManager());
        packageManager.addOrUpdateProvider(info);
        packageManager.addIntentFilterForProvider(new ComponentName(app, info.name), new IntentFilter(DocumentsContract.PROVIDER_INTERFACE));
    }

    /** Writes a file of the given size under external storage. */
    public static File file(String path, int size) throws IOException {
        // Parent folders are created first. An existing file is overwritten with size zero bytes.
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[size]);
        return file;
    }

    /** The page calls selectFile with these options (JSON); the callback's replies are kept. */
    public void selectFile(String options) {
        // Each reply is kept as JSON text; ok() parses the last one.
        module.selectFile(JSON.parseObject(options), data -> replies.add(JSON.toJSONString(data)));
    }

    /** The user allows all-files access and storage; the page forwards both results. */
    public void grantAll() {
        // The mode is set before the result is forwarded, so a check made on that result sees
        // access allowed.
        allFilesAccess(AppOpsManager.MODE_ALLOWED);
        module.onActivityResult(PluginFilePicker.REQUEST_PERMISSON_R, Activity.RESULT_CANCELED, null);
        // Granted before the result is forwarded; each 0 in the results array is
        // PERMISSION_GRANTED.
        shadowOf(app).grantPermissions(STORAGE);
        module.onRequestPermissionsResult(PluginFilePicker.REQUEST_PERMISSON_SORAGE, STORAGE, new int[]{0, 0});
    }

    /** The user's choice on the system's all-files access screen. */
    public void allFilesAccess(int mode) {
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Process.myUid(), app.getPackageName(), mode);
    }

    /** Starts the activity the module asked the page for. */
    public <A extends Activity> A startPicker(Class<A> type) {
        // Reading the next started activity consumes it, so each call takes the following one.
        Intent intent = shadowOf(page).getNextStartedActivityForResult().intent;
        ActivityController<A> controller = Robolectric.buildActivity(type, intent).setup();
        // Runs queued main-thread work so the first list is shown before the activity is returned.
        idle();
        return controller.get();
    }

    /** The user presses OK; the page forwards the picker's result to the module. */
    public JSONObject ok(Activity picker) {
        picker.findViewById(R.id.browser_ok).performClick();
        // The module receives the picker's own result code and intent, under request code 88.
        module.onActivityResult(88, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // Throws if the module has added no reply yet.
        return JSON.parseObject(replies.get(replies.size() - 1));
    }

    /** The names in the list the picker shows, in order. */
    public static List<String> names(Activity picker) {
        List<String> names = new ArrayList<>();
        for (View item : items(picker)) {
            names.add(((TextView) item.findViewById(R.id.tv_item_file_list)).getText().toString());
        }
        return names;
    }

    /** The user taps the item of that name in the list the picker shows. */
    public static void tap(Activity picker, String name) {
        // indexOf gives -1 for a name that is not shown, and get(-1) throws, so a wrong name fails
        // at once.
        items(picker).get(names(picker).indexOf(name)).performClick();
        idle();
    }

    /** The user swipes to the tab of that title on screen. */
    public static void tab(Activity picker, String title) {
        for (TabLayout tabs : shown(picker, TabLayout.class)) {
            // The pager is looked up beside the tab strip, in the strip's parent.
            ViewPager pager = ((View) tabs.getParent()).findViewById(R.id.vp_select_file_scan);
            for (int i = 0; i < tabs.getTabCount(); i++) {
                if (title.equals(String.valueOf(tabs.getTabAt(i).getText()))) {
                    // No smooth scroll, so the page changes at once.
                    pager.setCurrentItem(i, false);
                }
            }
        }
        idle();
    }

    /** The titles of the tabs on screen. */
    public static List<String> tabs(Activity picker) {
        List<String> titles = new ArrayList<>();
        for (TabLayout tabs : shown(picker, TabLayout.class)) {
            for (int i = 0; i < tabs.getTabCount(); i++) {
                titles.add(String.valueOf(tabs.getTabAt(i).getText()));
            }
        }
        return titles;
    }

    /**
     * A RecyclerView holds child views only for the items laid out, so only those are returned.
     */
    private static List<View> items(Activity picker) {
        List<View> items = new ArrayList<>();
        for (RecyclerView list : shown(picker, RecyclerView.class)) {
            for (int i = 0; i < list.getChildCount(); i++) {
                items.add(list.getChildAt(i));
            }
        }
        return items;
    }

    /** The views of a type on screen (pages beside the shown one are outside it). */
    public static <T extends View> List<T> shown(Activity picker, Class<T> type) {
        View root = picker.getWindow().getDecorView();
        // Measured and laid out at 480x4000 so views have bounds to test. The tall height lets a
        // list lay out many items at once.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 4000);
        List<T> found = new ArrayList<>();
        collect(root, type, found);
        return found;
    }

    private static <T extends View> void collect(View view, Class<T> type, List<T> found) {
        // A view with no visible rect, such as a pager page beside the shown one, is skipped
        // together with all its children.
        if (!view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        // A matching view is not searched further, so views of the same type nested inside it are
        // not listed.
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
    }

    /** Runs the main thread until the condition holds (loaders and scans work on other threads). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // At most 250 rounds of 20 ms, about 5 seconds. It returns without error if the condition
        // never holds.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
    }

    public static void idle() {
        // Runs the tasks queued on the main looper that are due now.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
