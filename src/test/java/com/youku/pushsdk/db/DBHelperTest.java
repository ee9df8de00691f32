package com.youku.pushsdk.db;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/** A push message already received on a topic is recognised, until it expires. */
@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {

    @Test
    public void remembersReceivedMessagesUntilTheyExpire() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        DBHelper db = DBHelper.getInstance();
        db.insert("topic1", 42);
        assertTrue(db.queryMessageId("topic1", 42));
        assertFalse(db.queryMessageId("topic1", 43));
        assertFalse(db.queryMessageId("topic2", 42));

        db.deleteExpireData();
        assertTrue(db.queryMessageId("topic1", 42));
        db.deleteExpireData(-60000);
        assertFalse(db.queryMessageId("topic1", 42));
    }

    @Test
    public void withoutStorageEveryMessageLooksNew() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        DBHelper db = DBHelper.getInstance();
        db.insert("topic1", 7);
        assertFalse(db.queryMessageId("topic1", 7));
    }
}
