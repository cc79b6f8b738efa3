/*
 * Wraps the avatar history table: save inserts a url with a type, getDataEntities reads one type
 * back newest first, delete removes a row by id, and close releases the database. A read also
 * checks each url against MediaStore and leaves out entries whose image is gone, without deleting
 * their rows.
 */
package com.rallalio.avatar.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

import com.yc.basis.utils.DataUtils;
import com.yc.basis.utils.Toaster;
import com.rallalio.avatar.MyApp;
import com.rallalio.avatar.entity.HistoryEntity;

import java.util.ArrayList;
import java.util.List;

public class DBHelper {
    private SQLiteDatabase db;

    public DBHelper(Context context) {
        DBManager helper = new DBManager(context);
        // Each helper opens one database handle and uses it for reads and writes until close.
        db = helper.getReadableDatabase();
    }

    /**
     * 查询
     */
    public List<HistoryEntity> getDataEntities(int type) {
        List<HistoryEntity> entities = new ArrayList<>();
        try {
            // Descending id puts the newest rows first, since ids come from autoincrement.
            String sql = "select * from avatar where type=" + type + "  order by id desc";
            Cursor cursor = db.rawQuery(sql, null);
            if (cursor.moveToFirst()) {
                do {
                    HistoryEntity dataEntity = new HistoryEntity();
                    dataEntity.id = cursor.getInt(cursor.getColumnIndex("id"));
                    dataEntity.url = cursor.getString(cursor.getColumnIndex("url"));
                    dataEntity.type = cursor.getInt(cursor.getColumnIndex("type"));
                    if (!DataUtils.isEmpty(dataEntity.url) && existsInMediaStore(Uri.parse(dataEntity.url))) {
                        entities.add(dataEntity);
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            Toaster.toast("查询历史数据错误");
        }
        return entities;
    }

    private static ContentResolver resolver;

    /**
     * True only when a query on the uri returns at least one row; a null cursor or any exception,
     * such as a malformed or inaccessible uri, counts as missing.
     */
    private static boolean existsInMediaStore(Uri contentUri) {
        Cursor cursor = null;
        // The resolver is taken from the application context once and kept in a static field that
        // all helpers share.
        if (resolver == null) {
            resolver = MyApp.context.getContentResolver();
        }
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = resolver.query(contentUri, proj, null, null, null);

            return cursor.moveToFirst();
        } catch (Exception e) {
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public boolean save(String url, int type) {
        ContentValues cv = new ContentValues();
        cv.put("url", url);
        cv.put("type", type);
        long row = db.insert("avatar", null, cv);
        // insert returns -1 on failure, and autoincrement ids start at 1, so any positive row id
        // means success.
        return row > 0;
    }

    public void delete(int id) {
        String sql = "delete from avatar  where id=" + id;
        db.execSQL(sql);
    }

    public void close() {
        if (db != null)
            db.close(); // 关闭存储空间
    }
}
