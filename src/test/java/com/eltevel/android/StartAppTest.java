package com.eltevel.android;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/**
 * The start: runs the app from its launcher intent, through the manifest and the Application
 * class, with the stand-in server on this machine, doing the host's part (binding the app's
 * services, starting each activity the app asks for), and prints the activity on top and the
 * texts its screen and any dialog over it show.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest {

    private static StubServer server;

    /** Before the Application starts, so that its first requests reach the server too. */
    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.withAllHandlers();
        System.setProperty("app.server", "127.0.0.1:" + server.start(0));
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void startsFromTheLauncher() throws Exception {
        bindServices();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0);
        assertNotNull(found);
        String name = found.get(0).activityInfo.name;
        System.out.println("application: " + RuntimeEnvironment.getApplication().getClass().getName());
        Class<? extends Activity> launcherClass;
        try {
            launcherClass = Class.forName(name).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            System.out.println("launcher " + name + " is not in the build yet: the screens part"
                    + " (and the parts it needs) is still out; see README");
            return;
        }
        Intent intent = new Intent(launcher).setClassName(RuntimeEnvironment.getApplication(), name);
        Activity top = Robolectric.buildActivity(launcherClass, intent).setup().get();
        for (int hop = 0; hop < 5; hop++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            Intent next = shadowOf(top).getNextStartedActivity();
            if (next == null || next.getComponent() == null) {
                break;
            }
            System.out.println(top.getClass().getName() + " starts " + next.getComponent().getClassName());
            top = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup().get();
        }
        System.out.println("on top: " + top.getClass().getName());
        List<String> texts = new ArrayList<String>();
        collect(top.getWindow().getDecorView(), texts);
        System.out.println("screen shows: " + texts);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            List<String> dialogTexts = new ArrayList<String>();
            collect(dialog.getWindow().getDecorView(), dialogTexts);
            System.out.println("dialog shows: " + dialogTexts);
        }
    }

    /** The host's part for bindService: each service the manifest names answers with its binder. */
    private static void bindServices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES);
        for (ServiceInfo service : info.services) {
            Class<?> type;
            try {
                type = Class.forName(service.name);
            } catch (ClassNotFoundException e) {
                continue;
            }
            ComponentName name = new ComponentName(app, service.name);
            Intent intent = new Intent().setComponent(name);
            IBinder binder = Robolectric.buildService(type.asSubclass(Service.class), intent).create().get().onBind(intent);
            shadowOf(app).setComponentNameAndServiceForBindService(name, binder);
        }
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
