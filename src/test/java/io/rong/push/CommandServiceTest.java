package io.rong.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import io.rong.imlib.model.AppVersion;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** IM push: binding the command service stores this app's version, and a newer version replaces it. */
@RunWith(RobolectricTestRunner.class)
public class CommandServiceTest {

    @Test
    public void bindingStoresTheAppsVersion() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildService(CommandService.class).create().get().onBind(new Intent("io.rong.command"));
        List<AppVersion> versions = DBHelper.getInstance(app).queryAll();
        assertEquals(1, versions.size());
        assertEquals(app.getPackageName(), versions.get(0).getAppId());

        AppVersion newer = versions.get(0);
        newer.setAppVersionCode(newer.getAppVersionCode() + 1);
        DBHelper.getInstance(app).insertOrReplace(newer);
        assertEquals(newer.getAppVersionCode(), DBHelper.getInstance(app).query("APP_ID", app.getPackageName()).getAppVersionCode());
    }

    /** Another IM app offers the command service but cannot be bound: the version sync still ends. */
    @Test
    public void aSyncEndsWhenAnotherAppsServiceCannotBeBound() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo other = new PackageInfo();
        other.packageName = "com.other.imapp";
        other.applicationInfo = new ApplicationInfo();
        other.applicationInfo.packageName = other.packageName;
        shadowOf(app.getPackageManager()).installPackage(other);
        ComponentName command = new ComponentName(other.packageName, CommandService.class.getName());
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(command);
        shadowOf(app.getPackageManager()).addIntentFilterForService(command, new IntentFilter("io.rong.command"));
        shadowOf(app).declareActionUnbindable("io.rong.command");
        final CommandService service = Robolectric.buildService(CommandService.class).create().get();
        PushContext.getInstance().setContext(app);
        Thread sync = new Thread(() -> service.onHandleIntent(new Intent(PushConst.ACTION_SYNC_VERSION)));
        sync.start();
        sync.join(10000);
        assertFalse(sync.isAlive());
    }
}
