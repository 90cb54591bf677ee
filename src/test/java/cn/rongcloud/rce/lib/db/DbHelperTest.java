/*
 * Checks that DbHelper opened for different user ids keeps separate data: a STAFF version of 42
 * written for u1 reads as -1 for u2, and as 42 again when u1 is reopened.
 */
package cn.rongcloud.rce.lib.db;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DbHelperTest {

    @Test
    public void eachUserGetsItsOwnDatabase() {
        DbHelper first = new DbHelper(RuntimeEnvironment.getApplication(), "u1", null);
        VersionHelper.setVersion(first, VersionHelper.ServiceType.STAFF, 42);
        // Closed before u2 and u1 are reopened, so each check goes through a new helper.
        first.close();

        DbHelper second = new DbHelper(RuntimeEnvironment.getApplication(), "u2", null);
        assertEquals(-1, VersionHelper.getVersion(second, VersionHelper.ServiceType.STAFF));
        second.close();

        DbHelper again = new DbHelper(RuntimeEnvironment.getApplication(), "u1", null);
        assertEquals(42, VersionHelper.getVersion(again, VersionHelper.ServiceType.STAFF));
        again.close();
    }
}
