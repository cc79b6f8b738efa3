/*
 * Stand-in for the system's media store provider (authority "media"), which Robolectric lacks:
 * without it MediaStore.Images.Media.insertImage returns null and nothing saves. Rows are kept in
 * memory, each image is a file in the app's cache folder. Supports insert, openFile (read and
 * write), update, query (the row's columns, DATA and _id among them; selections are ignored) and
 * delete for content://media/.../images/media[/id]. Registered by the start and the tests through
 * register(), never by the app.
 */
package stubserver;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MediaStoreProvider extends ContentProvider {
    private final Map<Long, ContentValues> rows = new LinkedHashMap<>();
    private long nextId = 1;

    /** Registers a fresh, empty media store for the running Robolectric test. */
    public static MediaStoreProvider register() {
        return Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        long id = nextId++;
        ContentValues row = values == null ? new ContentValues() : new ContentValues(values);
        File folder = new File(getContext().getCacheDir(), "media-store");
        folder.mkdirs();
        row.put(MediaStore.MediaColumns._ID, id);
        // DATA always names a .jpg file here, whatever MIME_TYPE or DISPLAY_NAME say; the system
        // store chooses the file name from those columns.
        row.put(MediaStore.MediaColumns.DATA, new File(folder, id + ".jpg").getAbsolutePath());
        rows.put(id, row);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        List<ContentValues> found = find(uri);
        if (found.size() != 1) {
            throw new FileNotFoundException(uri.toString());
        }
        File file = new File(found.get(0).getAsString(MediaStore.MediaColumns.DATA));
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] columns = projection != null ? projection : new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA};
        MatrixCursor cursor = new MatrixCursor(columns);
        for (ContentValues row : find(uri)) {
            Object[] values = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                values[i] = row.get(columns[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // The selection is ignored, so a table uri changes every row, where the system store would
        // change only the matching ones.
        List<ContentValues> found = find(uri);
        synchronized (this) {
            for (ContentValues row : found) {
                row.putAll(values);
            }
        }
        return found.size();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // The selection is ignored here as well, so a table uri deletes every row and its file.
        List<ContentValues> found = find(uri);
        synchronized (this) {
            for (ContentValues row : found) {
                rows.remove(row.getAsLong(MediaStore.MediaColumns._ID));
                new File(row.getAsString(MediaStore.MediaColumns.DATA)).delete();
            }
        }
        return found.size();
    }

    @Override
    public String getType(Uri uri) {
        List<ContentValues> found = find(uri);
        return found.size() == 1 ? found.get(0).getAsString(MediaStore.MediaColumns.MIME_TYPE) : null;
    }

    /** The row of a row uri, or all rows of the images table; nothing for other tables. */
    private synchronized List<ContentValues> find(Uri uri) {
        List<ContentValues> out = new ArrayList<>();
        List<String> seg = uri.getPathSegments();
        int media = seg.indexOf("media");
        if (media < 1 || !"images".equals(seg.get(media - 1))) {
            return out;
        }
        if (media == seg.size() - 1) {
            out.addAll(rows.values());
        } else {
            try {
                ContentValues row = rows.get(Long.parseLong(seg.get(media + 1)));
                if (row != null) {
                    out.add(row);
                }
            } catch (NumberFormatException ignored) {
            }
        }
        return out;
    }
}
