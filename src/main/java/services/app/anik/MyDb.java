/*
 * Keeps the signed-in user in a one-row SQLite table. onCreate builds the table and seeds row 1,
 * updateUser overwrites that row, and getUser reads it back as six strings in column order. Both
 * methods close the helper when they finish, so each call opens the database again.
 */
package services.app.anik;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Vector;

/**
 * Local store of the signed-in user: one row, whose user id is "0" until someone signs in.
 */
public class MyDb extends SQLiteOpenHelper {

    public MyDb(Context context) {
        super(context, "anik.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE user (id INTEGER PRIMARY KEY, uid TEXT, name TEXT, typeid TEXT, info1 TEXT, info2 TEXT)");
        // Seeding row 1 gives updateUser a row to overwrite, so it can change the user without
        // ever inserting one.
        db.execSQL("INSERT INTO user VALUES (1, '0', '', '', '', '')");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * The user row's columns as strings: row id, user id, name, user type id, info1, info2.
     */
    public Vector getUser() {
        Vector v = new Vector();
        Cursor c = getReadableDatabase().rawQuery("SELECT id, uid, name, typeid, info1, info2 FROM user", null);
        // With no row, the vector comes back empty and a caller's elementAt(1) would throw.
        if (c.moveToFirst()) {
            for (int i = 0; i < c.getColumnCount(); i++) {
                v.addElement(c.getString(i));
            }
        }
        c.close();
        close();
        return v;
    }

    public boolean updateUser(String uid, String name, String typeid, String info1, String info2) {
        ContentValues cv = new ContentValues();
        cv.put("uid", uid);
        cv.put("name", name);
        cv.put("typeid", typeid);
        cv.put("info1", info1);
        cv.put("info2", info2);
        // update returns the number of rows changed, and only id 1 is matched, so the result is
        // true exactly when the seeded row exists.
        boolean done = getWritableDatabase().update("user", cv, "id = ?", new String[]{"1"}) > 0;
        close();
        return done;
    }
}
