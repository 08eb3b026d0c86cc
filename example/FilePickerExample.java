// The file picker as a page uses it: selectFile in browse mode, the user's way through the
// permissions and the picker, and the JSON the page's callback receives.
package example;

import static example.PickerHost.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.ba.filepicker.activity.SelectFileByBrowserActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FilePickerExample {

    @Test
    public void browse() throws Exception {
        // a.txt both creates the Documents folder and is one of its entries; docs is that folder.
        File docs = file("Documents/a.txt", 10).getParentFile();
        file("Documents/reports/b.pdf", 2048);
        file("Documents/reports/c.png", 10);
        PickerHost host = new PickerHost();
        host.selectFile("{selectType:0, targetDir:'" + docs + "', filetypes:'txt,pdf', maxCount:2}");
        System.out.println("page asked for: " + shadowOf(host.page).getNextStartedActivityForResult().intent.getAction());
        // Permissions are granted only after the page's request has been seen, as a user answers
        // the prompt.
        host.grantAll();
        Activity picker = host.startPicker(SelectFileByBrowserActivity.class);
        System.out.println("browse " + picker.getTitle() + ": " + names(picker));
        // The taps follow the user's order: a.txt, then the reports folder, then b.pdf inside it.
        tap(picker, "a.txt");
        tap(picker, "reports");
        System.out.println("browse " + picker.getTitle() + ": " + names(picker));
        tap(picker, "b.pdf");
        System.out.println("callback: " + host.ok(picker));
    }
}
