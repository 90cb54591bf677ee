/*
 * Exercises VersionHelper's static getVersion and setVersion on a plain SQLiteOpenHelper whose
 * onCreate builds only t_version, keyed by serviceType with an integer version.
 */
package cn.rongcloud.rce.lib.db;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the library runs under any Application
public class VersionHelperTest {

    /**
     * A null name gives an in-memory database, so each call starts with an empty table.
     */
    private SQLiteOpenHelper openHelper() {
        return new SQLiteOpenHelper(RuntimeEnvironment.getApplication(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE t_version (serviceType TEXT PRIMARY KEY, version INTEGER)");
            }

            // The schema version stays at 1, so this upgrade hook is never reached.
            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    @Test
    public void versionIsKeptPerServiceTypeAndZeroIsNeverWritten() {
        SQLiteOpenHelper helper = openHelper();
        // An unset service type reads as -1.
        assertEquals(-1, VersionHelper.getVersion(helper, VersionHelper.ServiceType.STAFF));

        VersionHelper.setVersion(helper, VersionHelper.ServiceType.STAFF, 42);
        // Writing 0 after 42 leaves 42 stored, as the assertion below shows.
        VersionHelper.setVersion(helper, VersionHelper.ServiceType.STAFF, 0);
        // A different service type gets its own row and does not touch STAFF.
        VersionHelper.setVersion(helper, VersionHelper.ServiceType.DEPARTMENT, 7);

        assertEquals(42, VersionHelper.getVersion(helper, VersionHelper.ServiceType.STAFF));
        assertEquals(7, VersionHelper.getVersion(helper, VersionHelper.ServiceType.DEPARTMENT));
    }
}
