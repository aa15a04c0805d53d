/*
 * Keeps a single SQLite table of packages: an auto-assigned ID, a display name, a package string,
 * an icon blob and an integer status. Writers insert rows, change one row's status by ID, delete
 * one row by ID or empty the table, and close the database after each write. Readers find one row
 * by package string, return its ID or just confirm that it exists, count the rows whose status is
 * 0, or list every row. The full listing attaches a live icon from PackageManager to each row,
 * because insertPackage never fills the ICON column.
 */
package garsano.edgelightingwallpaper;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Used only by packagesModelList, to get the PackageManager that supplies each row's icon.
     */
    Context context;
    private static final String DATABASE_NAME = "package_db";
    private static final String TABLE_NAME = "package_list";
    /**
     * SQLiteOpenHelper calls onUpgrade when this number is higher than the version stored in the
     * database file, and onUpgrade does nothing here.
     */
    private static final int DATABASE_VERSION = 1;


    private static final String COLUMN_ID = "ID";
    private static final String COLUMN_NAME = "NAME";
    private static final String COLUMN_PACKAGE = "PACKAGE";
    private static final String COLUMN_ICON = "ICON";
    private static final String COLUMN_STATUS = "STATUS";

    /**
     * With AUTOINCREMENT, SQLite numbers IDs from 1 and never reuses the ID of a deleted row. That
     * is why -1 from findId cannot clash with a real row.
     */
    public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + "("
            + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + COLUMN_NAME + " TEXT," + COLUMN_PACKAGE + " TEXT," + COLUMN_ICON + " BLOB," +
            COLUMN_STATUS + " INTEGER" + ")";

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper runs this only when the database file does not exist yet.
        db.execSQL(CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }

    /**
     * Removes every row but keeps the table, so later inserts go on with higher IDs rather than
     * starting again at 1.
     */
    public void deleteTable(){
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DELETE FROM package_list");
    }

    /**
     * Returns the new row's ID, or -1 if SQLiteDatabase.insert fails. The ICON column is left
     * null.
     */
    public long insertPackage(PackagesModel packagesModel) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME, packagesModel.appName);
        values.put(COLUMN_PACKAGE, packagesModel.packageName);
        values.put(COLUMN_STATUS, packagesModel.status);

        long id = db.insert(TABLE_NAME, null, values);
        db.close();
        return id;
    }

    /**
     * Returns how many rows were removed: 1 when the ID exists, 0 otherwise.
     */
    public int deletePackage(int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        int deleted = db.delete(TABLE_NAME, COLUMN_ID + " = ?", new String[]{String.valueOf(id)});
        db.close();
        return deleted;
    }

    /**
     * Sets only the status of the row with this ID. The return value is the number of rows
     * changed, so 0 means the ID was not found.
     */
    public long updatePackage(int status, int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(COLUMN_STATUS, status);

        long countId = db.update(TABLE_NAME, values, COLUMN_ID + "=?", new String[]{String.valueOf(id)});
        db.close();
        return countId;
    }

    /**
     * Returns the first row whose package matches, or null when nothing matches or the cursor
     * throws IllegalStateException. The icon is always null, unlike packagesModelList.
     */
    public PackagesModel findPackage(String packageName) {
        SQLiteDatabase db = this.getReadableDatabase();
        PackagesModel packagesModel = null;

        Cursor cursor = db.query(TABLE_NAME,
                new String[]{COLUMN_ID, COLUMN_NAME, COLUMN_PACKAGE, COLUMN_ICON, COLUMN_STATUS},
                COLUMN_PACKAGE + "=?", new String[]{String.valueOf(packageName)},
                null,
                null,
                null,
                null);

        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    packagesModel = new PackagesModel(cursor.getInt(cursor.getColumnIndex(COLUMN_ID)),
                            cursor.getString(cursor.getColumnIndex(COLUMN_NAME)),
                            cursor.getString(cursor.getColumnIndex(COLUMN_PACKAGE)),
                            null,
                            cursor.getInt(cursor.getColumnIndex(COLUMN_STATUS)));
                    // Sets again the ID already given to the constructor from the same column.
                    packagesModel.setId(cursor.getInt(cursor.getColumnIndex(COLUMN_ID)));
                }
            } catch (IllegalStateException e) {
                cursor.close();
                return null;
            } finally {
                cursor.close();
                cursor.close();
            }
            return packagesModel;

        } else {
            cursor.close();
            return null;
        }
    }

    /**
     * The only column read is the one being matched, so a hit returns the argument unchanged.
     * Callers can use this as an existence check where null means absent.
     */
    public String findPackageName(String packageName) {
        SQLiteDatabase db = this.getReadableDatabase();
        String name = null;

        Cursor cursor = db.query(TABLE_NAME,
                new String[]{COLUMN_PACKAGE},
                COLUMN_PACKAGE + "=?", new String[]{String.valueOf(packageName)},
                null,
                null,
                null,
                null);

        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    name = cursor.getString(cursor.getColumnIndex(COLUMN_PACKAGE));
                }
            } catch (IllegalStateException e) {
                cursor.close();
                return null;
            } finally {
                cursor.close();
                cursor.close();
            }
            return name;
        } else {
            cursor.close();
            return null;
        }
    }

    /**
     * Lists all rows sorted by display name, each with its icon looked up live. A package that is
     * no longer installed gets the default icon.
     */
    public ArrayList<PackagesModel> packagesModelList() {
        ArrayList<PackagesModel> packagesModels = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        // ORDER BY NAME gives a case-sensitive alphabetical order under SQLite's default
        // collation.
        Cursor cursor = db.rawQuery("SELECT  * FROM " + TABLE_NAME + "  ORDER BY " + COLUMN_NAME, null);

        try {
            PackageManager packageManager = context.getPackageManager();
            if (cursor.moveToFirst()) {
                do {
                    String packageName = cursor.getString(cursor.getColumnIndex(COLUMN_PACKAGE));
                    Drawable appIcon;
                    try {
                        appIcon = packageManager.getApplicationIcon(packageName);
                    } catch (PackageManager.NameNotFoundException e) {
                        appIcon = packageManager.getDefaultActivityIcon();
                    }
                    PackagesModel model = new PackagesModel(cursor.getInt(cursor.getColumnIndex(COLUMN_ID)),
                            cursor.getString(cursor.getColumnIndex(COLUMN_NAME)),
                            packageName, appIcon,
                            cursor.getInt(cursor.getColumnIndex(COLUMN_STATUS)));
                    packagesModels.add(model);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            cursor.close();
            e.printStackTrace();
        }
        cursor.close();
        return packagesModels;
    }

    /**
     * Returns only the package strings, in whatever order SQLite returns them, with no sorting and
     * no icon lookup.
     */
    public ArrayList<String> packagesList() {
        ArrayList<String> packagesModels = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT  * FROM " + TABLE_NAME, null);

        try {
            if (cursor.moveToFirst()) {
                do {
                    String packageName = cursor.getString(cursor.getColumnIndex(COLUMN_PACKAGE));
                    packagesModels.add(packageName);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            cursor.close();
            e.printStackTrace();
        }
        cursor.close();
        return packagesModels;
    }

    /**
     * Returns the ID of the first row whose package matches, or -1 when there is none.
     */
    public int findId(String packageName) {
        SQLiteDatabase db = this.getReadableDatabase();
        int id = -1;
        Cursor cursor = db.query(TABLE_NAME,
                new String[]{COLUMN_ID},
                COLUMN_PACKAGE + "=?", new String[]{String.valueOf(packageName)},
                null,
                null,
                null,
                null);

        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    id = cursor.getInt(cursor.getColumnIndex(COLUMN_ID));
                }
            } catch (IllegalStateException e) {
                cursor.close();
                return -1;
            } finally {
                cursor.close();
                cursor.close();
            }
            return id;
        } else {
            cursor.close();
            return -1;
        }
    }

    /**
     * Counts the rows whose status is 0. moveToFirst only checks that at least one row exists, and
     * getCount then gives the full total. For example, three rows with status 0 return 3, and none
     * returns 0.
     */
    public int findCheckedCount() {
        SQLiteDatabase db = this.getReadableDatabase();
        int count = 0;
        Cursor cursor = db.query(TABLE_NAME,
                new String[]{COLUMN_ID},
                COLUMN_STATUS + "=?", new String[]{String.valueOf(0)},
                null,
                null,
                null,
                null);

        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    count = cursor.getCount();
                }
            } catch (IllegalStateException e) {
                cursor.close();
                return 0;
            } finally {
                cursor.close();
                cursor.close();
            }
            return count;
        } else {
            cursor.close();
            return 0;
        }
    }
}
