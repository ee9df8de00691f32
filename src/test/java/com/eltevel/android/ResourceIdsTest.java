package com.eltevel.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * The ids that the first commit's own R classes and numeric literals name resolve to the resources
 * pinned under them.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {

    @Test
    public void givenRClassesResolveUnderTheirNames() throws Exception {
        Resources resources = RuntimeEnvironment.getApplication().getResources();
        int resolved = 0;
        for (Class<?> r : new Class<?>[]{com.youku.gamecenter.R.class, com.youku.android.player.R.class}) {
            for (Class<?> type : r.getClasses()) {
                if (type.getSimpleName().equals("styleable")) {
                    continue;
                }
                for (Field field : type.getFields()) {
                    if (field.getType() != int.class) {
                        continue;
                    }
                    // a name that no screen uses has no resource
                    int id = resources.getIdentifier(field.getName(), type.getSimpleName(), "com.eltevel.android");
                    if (id != 0) {
                        assertEquals(type.getName() + "." + field.getName(), field.getInt(null), id);
                        resolved++;
                    }
                }
            }
        }
        assertTrue(resolved > 500);
    }

    @Test
    public void numericIdsInTheCodeResolve() {
        Resources resources = RuntimeEnvironment.getApplication().getResources();
        // EmptyActivity's tip and PushReceiver's notification icon and layouts
        assertEquals("string", resources.getResourceTypeName(2131559107));
        assertEquals("drawable", resources.getResourceTypeName(2130838204));
        assertEquals("layout", resources.getResourceTypeName(2130903194));
        assertEquals("layout", resources.getResourceTypeName(2130903666));
    }
}
