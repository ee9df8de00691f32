package com.youku.laifeng.sdk;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * How the room writes its viewer and follower counts.
 */
@RunWith(RobolectricTestRunner.class)
public class LaifengLiveRoomActivityRulesTest {

    @Test
    public void largeCountsAreWrittenInTenThousandsAndHundredMillions() {
        assertEquals("99999", LaifengLiveRoomActivity.fixPeopleShow("99999"));
        assertEquals("12.3 万", LaifengLiveRoomActivity.fixPeopleShow("123456"));
        assertEquals("20 万", LaifengLiveRoomActivity.fixPeopleShow("200000"));
        assertEquals("12 亿", LaifengLiveRoomActivity.fixPeopleShow("1200000000"));
        assertEquals("abc", LaifengLiveRoomActivity.fixPeopleShow("abc"));
    }
}
