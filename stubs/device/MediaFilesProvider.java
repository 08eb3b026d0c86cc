// Stand-in for the device's media store (authority "media"), which Robolectric lacks: its files
// table is an in-memory SQLite table, filled anew on each query from the files under external
// storage, so a query's own selection and sort order run on it. The host registers it.
package device;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

public class MediaFilesProvider extends ReadOnlyProvider {

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT, mime_type TEXT, _size INTEGER,"
                + " date_added INTEGER, date_modified INTEGER, title TEXT, media_type INTEGER)");
        return true;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        db.delete("files", null, null);
        scan(Environment.getExternalStorageDirectory());
        return db.query("files", projection, selection, selectionArgs, null, null, sortOrder);
    }

    private void scan(File dir) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File file : children) {
            if (file.isDirectory()) {
                scan(file);
                continue;
            }
            String name = file.getName();
            int dot = name.lastIndexOf('.');
            String mimeType = ExternalStorageDocumentsProvider.mimeType(file);
            ContentValues values = new ContentValues();
            values.put("_data", file.getAbsolutePath());
            values.put("mime_type", mimeType);
            values.put("_size", file.length());
            values.put("date_added", file.lastModified() / 1000);
            values.put("date_modified", file.lastModified() / 1000);
            values.put("title", dot < 0 ? name : name.substring(0, dot));
            // MediaStore.Files.FileColumns.MEDIA_TYPE: 1 image, 2 audio, 3 video, 0 none.
            values.put("media_type", mimeType == null ? 0 : mimeType.startsWith("image/") ? 1
                    : mimeType.startsWith("audio/") ? 2 : mimeType.startsWith("video/") ? 3 : 0);
            db.insert("files", null, values);
        }
    }
}
