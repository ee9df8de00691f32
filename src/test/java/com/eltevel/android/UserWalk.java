package com.eltevel.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.eltevel.ui.fragment.LoginFragment;
import com.youku.service.login.ILogin;
import com.youku.service.login.LoginManagerImpl;
import com.youku.vo.UserBean;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * The host's part and a user's hands, for tests that walk from the launcher: starts the stand-in
 * server, binds each service of the manifest for the intents the app binds it with, starts the
 * launcher activity, answers the first-start dialogs as a user would, follows each activity the
 * app starts, and clicks real views.
 */
public final class UserWalk {

    /** Each service of the manifest as the host created it, by class name. */
    private static final Map<String, Service> CREATED = new HashMap<String, Service>();
    private static int startId;

    private UserWalk() {
    }

    /**
     * The stand-in server with every area, on a free port, named by the app's setting. Start it in
     * a @BeforeClass, before the Application is made, so that the start's own requests reach it.
     */
    public static StubServer startServer() throws Exception {
        StubServer server = StubServer.withAllHandlers();
        System.setProperty("app.server", "127.0.0.1:" + server.start(0));
        if (RuntimeEnvironment.getApplication() != null) {
            nameTheNetwork();
        }
        return server;
    }

    /** The host's mobile network has its type's name, as Android gives it; the shadow leaves it empty. */
    private static void nameTheNetwork() {
        ReflectionHelpers.setField(((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo(), "mTypeName", "MOBILE");
    }

    /**
     * bindService as the host does it: each service of the manifest is created once and answers,
     * with the binder its onBind gives for that intent, a bind by its component, by each action of
     * its intent filter (alone, with the package, or with the component, as
     * createExplicitFromImplicitIntent makes it).
     */
    public static void bindServices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        nameTheNetwork();
        PackageManager pm = app.getPackageManager();
        for (ServiceInfo service : pm.getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES).services) {
            Class<?> type;
            try {
                type = Class.forName(service.name);
            } catch (ClassNotFoundException e) {
                continue;
            }
            ComponentName name = new ComponentName(app, service.name);
            Service created = Robolectric.buildService(type.asSubclass(Service.class), new Intent().setComponent(name))
                    .create().get();
            CREATED.put(service.name, created);
            List<Intent> intents = new ArrayList<Intent>();
            intents.add(new Intent().setComponent(name));
            for (IntentFilter filter : shadowOf(pm).getIntentFiltersForService(name)) {
                for (Iterator<String> it = filter.actionsIterator(); it != null && it.hasNext(); ) {
                    String action = it.next();
                    intents.add(new Intent(action));
                    intents.add(new Intent(action).setPackage(app.getPackageName()));
                    intents.add(new Intent(action).setComponent(name));
                }
            }
            for (Intent intent : intents) {
                shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, name, created.onBind(intent));
            }
        }
    }

    /**
     * The host's part for the app's background work: each alarm that is due goes off, and each
     * start of a service of the given classes reaches that service, created at its first start.
     */
    public static void runAlarmsAndServices(Class<?>... services) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            boolean wallClock = alarm.type == AlarmManager.RTC || alarm.type == AlarmManager.RTC_WAKEUP;
            if (alarm.triggerAtTime <= (wallClock ? System.currentTimeMillis() : SystemClock.elapsedRealtime())) {
                alarms.fireAlarm(alarm);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        for (Intent start = shadowOf(app).getNextStartedService(); start != null; start = shadowOf(app).getNextStartedService()) {
            for (Class<?> type : services) {
                if (start.getComponent() != null && type.getName().equals(start.getComponent().getClassName())) {
                    Service service = CREATED.get(type.getName());
                    if (service == null) {
                        service = Robolectric.buildService(type.asSubclass(Service.class), start).create().get();
                        CREATED.put(type.getName(), service);
                    }
                    service.onStartCommand(start, 0, ++startId);
                }
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the launcher activity as the launcher does it. */
    public static Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launcher, 0);
        String name = found.get(0).activityInfo.name;
        return Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class),
                new Intent(launcher).setClassName(app, name)).setup().get();
    }

    /**
     * From the launcher to the home page: the data-traffic dialog's 开始使用, on mobile data the
     * second alert's 继续使用, then the activity the splash starts.
     */
    public static Activity startToHome() throws Exception {
        bindServices();
        Activity welcome = launch();
        idle(3000);
        for (String word : new String[] {"开始使用", "继续使用"}) {
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                View button = find(dialog.getWindow().getDecorView(), word);
                if (button != null) {
                    click(button);
                    idle(3000);
                }
            }
        }
        idle(6000);
        Activity home = follow(welcome);
        idle(2000);
        Activity guide = follow(home);
        if (guide != null) {
            // the first-start guide over the home page: the user pages to its end, which closes it
            ViewPager pages = find(guide.getWindow().getDecorView(), ViewPager.class);
            pages.setCurrentItem(pages.getAdapter().getCount() - 1);
            idle(500);
        }
        return home;
    }

    /** The first view under root of the type. */
    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The activity that {@code from} started last, created and shown; null if it started none. */
    public static Activity follow(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || next.getComponent() == null) {
            return null;
        }
        Activity activity = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        idle(500);
        return activity;
    }

    /** Signs the user in with the app's own login manager, as the sign-in screen does; says whether it took. */
    public static boolean signIn(String email, String password) throws InterruptedException {
        final boolean[] signedIn = new boolean[1];
        LoginFragment.genPassword(password);
        UserBean.getInstance().setEmail(email);
        UserBean.getInstance().setVcode("");
        LoginManagerImpl.getInstance().login(UserBean.getInstance(), new ILogin.ICallBack() {
            public void loginSuccess(UserBean userBean) {
                signedIn[0] = true;
            }

            public void loginFail(int errorCode) {
            }
        });
        return waitUntil(() -> signedIn[0]);
    }

    /** Lets the main looper run the given time, and background threads deliver meanwhile. */
    public static void idle(long millis) throws InterruptedException {
        for (long spent = 0; spent < millis; spent += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits up to ten seconds, running the main looper, until the condition holds; says whether it did. */
    public static boolean waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    /** A user's tap on the view (taken by it or, as a touch is, by its nearest clickable parent), then the main looper runs. */
    public static void click(View view) {
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The list row that shows the text on the activity's screen, tapped as a user taps it. */
    public static void tapRow(Activity activity, String text) {
        View item = find(activity.getWindow().getDecorView(), text);
        while (!(item.getParent() instanceof AdapterView)) {
            item = (View) item.getParent();
        }
        AdapterView<?> list = (AdapterView<?>) item.getParent();
        list.performItemClick(item, list.getPositionForView(item), list.getItemIdAtPosition(list.getPositionForView(item)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first visible view under root whose text is the word. */
    public static View find(View root, String word) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && word.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), word);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts that the visible views under root show, in order. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<String>();
        collect(root, texts);
        return texts;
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
