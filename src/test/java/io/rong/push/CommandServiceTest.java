package io.rong.push;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import io.rong.imlib.model.AppVersion;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** IM push: binding the command service stores this app's version. */
@RunWith(RobolectricTestRunner.class)
public class CommandServiceTest {

    @Test
    public void bindingStoresTheAppsVersion() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildService(CommandService.class).create().get().onBind(new Intent("io.rong.command"));
        List<AppVersion> versions = DBHelper.getInstance(app).queryAll();
        assertEquals(1, versions.size());
        assertEquals(app.getPackageName(), versions.get(0).getAppId());
    }
}
