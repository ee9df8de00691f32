package tid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TidManagerTest {

    @Test
    public void savedTidIsLoadedBackAndResetForgetsIt() {
        Context context = RuntimeEnvironment.getApplication();
        TidManager.create("0a1b2c", "k1", 5L).save(context);

        TidManager loaded = TidManager.load();
        assertEquals("0a1b2c", loaded.getTid());
        assertEquals("k1", loaded.getKey());
        assertEquals(1, TidManager.listEntries().size());

        TidManager.reset();
        assertNull(TidManager.load().getTid());
        assertEquals(0, TidManager.listEntries().size());
    }

    @Test
    public void nonHexTidIsNotStored() {
        TidManager.create("not-hex", "k2", 0L).save(RuntimeEnvironment.getApplication());

        TidManager loaded = TidManager.load();
        assertNull(loaded.getTid());
        assertEquals(10, loaded.getKey().length());
    }
}
