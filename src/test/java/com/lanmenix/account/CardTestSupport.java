package com.lanmenix.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import standin.campus.CampusServer;

/** Test support: one campus stand-in per JVM, the settings pointing the app at it, waiting and dialog input. */
public final class CardTestSupport {
    private static CampusServer server;
    private static final java.util.List<ActivityController<?>> built = new java.util.ArrayList<>();

    private CardTestSupport() {
    }

    /** Starts the stand-in afresh (its seed data) on the port the campus settings point at. */
    public static synchronized void startServer() {
        if (server != null) {
            int port = server.port();
            server.stop();
            server = CampusServer.start(port);
        } else if (System.getProperty("campus.card") == null) {
            server = CampusServer.start(0);
            String base = "http://127.0.0.1:" + server.port();
            System.setProperty("campus.gateway", base + "/api");
            System.setProperty("campus.card", base + "/easytong-app/easytong_app");
            System.setProperty("campus.feedback", base + "/tcxt_web_app/");
            System.setProperty("campus.running", base + "/app_running/api/");
        }
    }

    /** Forgets the cached gateway login and the app preferences (both outlive a test), so later tests start logged out. */
    public static void forgetLogin() {
        // a worker still on its way would reach the next test's stand-in; its answer is not idled
        // here (the screens may be destroyed by now) and the test's end drops it from the looper
        awaitWorkers(false);
        // the screens a test left registered would hear the next test's notices
        com.lanmenix.utility.OptObservable.getInstance().deleteObservers();
        new com.lanmenix.utility.UserPrefs(org.robolectric.RuntimeEnvironment.getApplication(), "/eusp-unify-terminal/app-user/login").saveValue("");
        // the preferences singleton keeps the first test's application: the next test takes its own
        try {
            java.lang.reflect.Field instance = com.lanmenix.utility.AppPreferences.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Lets the LoginHelper workers still on their way answer their screens (before a test destroys them). */
    public static void awaitWorkers() {
        awaitWorkers(true);
    }

    /** Waits (20 s at most) until no LoginHelper worker runs; with idle, their answers (and the workers these start) reach the screens. */
    private static void awaitWorkers(boolean idle) {
        for (int i = 0; i < 2000; i++) {
            boolean running = workersRunning();
            if (idle) {
                shadowOf(Looper.getMainLooper()).idle();
            }
            if (!running && !(idle && workersRunning())) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static boolean workersRunning() {
        return Thread.getAllStackTraces().keySet().stream()
                .anyMatch(t -> t.getClass().getName().endsWith("LoginHelper$WorkerThread"));
    }

    /** The stand-in started by startServer. */
    public static CampusServer server() {
        return server;
    }

    public static <T> T await(Callable<T> value) throws Exception {
        for (int i = 0; i < 4000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T v = value.call();
            if (v != null && !Boolean.FALSE.equals(v)) {
                return v;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    /** Waits for the next screen the activity starts and builds it. */
    public static <A extends Activity> A next(Activity from, Class<A> type) throws Exception {
        Intent intent = await(() -> shadowOf(from).getNextStartedActivity());
        if (!intent.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("started " + intent.getComponent().getClassName());
        }
        ActivityController<A> c = Robolectric.buildActivity(type, intent);
        built.add(c);
        return c.setup().get();
    }

    /** Opens a screen as the user starts it (destroyed by destroyScreens). */
    public static <A extends Activity> A open(Class<A> type) {
        ActivityController<A> c = Robolectric.buildActivity(type);
        built.add(c);
        return c.setup().get();
    }

    /** Logs a campus user in at the gateway from the app's login screen (我的 → 登录) and returns the screen it opens. */
    public static Intent gatewayLogin(String user, String password) throws Exception {
        com.lanmenix.easytong.AccountLogin login = open(com.lanmenix.easytong.AccountLogin.class);
        ((EditText) login.findViewById(com.lanmenix.smartandroid.R.id.account_login_usr_name)).setText(user);
        ((EditText) login.findViewById(com.lanmenix.smartandroid.R.id.account_login_password)).setText(password);
        ((android.widget.CheckBox) login.findViewById(com.lanmenix.smartandroid.R.id.account_login_cb_privacy)).setChecked(true);
        login.findViewById(com.lanmenix.smartandroid.R.id.account_login_bt).performClick();
        return await(() -> shadowOf(login).getNextStartedActivity());
    }

    /** Taps the service of that name in Home's grid (once it shows) and returns the screen the tap starts. */
    public static Intent tapHome(Activity main, String name) throws Exception {
        android.widget.GridView grid = main.findViewById(com.lanmenix.smartandroid.R.id.main_fragment_grid);
        int at = await(() -> {
            for (int i = 0; i < grid.getCount(); i++) {
                if (name.equals(((java.util.Map<?, ?>) grid.getItemAtPosition(i)).get("service_name"))) {
                    return i;
                }
            }
            return null;
        });
        grid.performItemClick(grid.getChildAt(at), at, at);
        return await(() -> shadowOf(main).getNextStartedActivity());
    }

    /** The controller of a screen next() or open() built (to pause and resume it, as on returning to it). */
    public static ActivityController<?> controllerOf(Activity screen) {
        for (ActivityController<?> c : built) {
            if (c.get() == screen) {
                return c;
            }
        }
        return null;
    }

    /** Destroys the screens next() and login() built (for @After). */
    public static void destroyScreens() {
        awaitWorkers(true);
        for (ActivityController<?> c : built) {
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException e) {
                // already finished by the screen itself
            }
        }
        built.clear();
        awaitWorkers(false);
    }

    /** Picks the row at position in the choice list the activity opened and hands the pick back to it. */
    public static void choose(Activity from, int position) throws Exception {
        Intent intent = await(() -> {
            org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
            return started != null && started.intent.getComponent().getClassName().endsWith("ChooseListActivity") ? started.intent : null;
        });
        com.lanmenix.common.ChooseListActivity list = Robolectric.buildActivity(com.lanmenix.common.ChooseListActivity.class, intent).setup().get();
        list.getListView().performItemClick(null, position, position);
        shadowOf(from).receiveResult(intent, shadowOf(list).getResultCode(), null);
    }

    /** Types into the latest dialog's input and presses its first button. */
    public static void enterInDialog(String text) throws Exception {
        Dialog dialog = await(ShadowDialog::getLatestDialog);
        findEdit(dialog.getWindow().getDecorView()).setText(text);
        if (dialog instanceof androidx.appcompat.app.AlertDialog) {
            ((androidx.appcompat.app.AlertDialog) dialog).getButton(Dialog.BUTTON_POSITIVE).performClick();
        } else {
            ((android.app.AlertDialog) dialog).getButton(Dialog.BUTTON_POSITIVE).performClick();
        }
    }

    private static EditText findEdit(View v) {
        if (v instanceof EditText) {
            return (EditText) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText e = findEdit(((ViewGroup) v).getChildAt(i));
                if (e != null) {
                    return e;
                }
            }
        }
        return null;
    }

    /** Logs the card holder in from the login screen and returns the account home it opens. */
    public static AccountMain login(String user, String password) throws Exception {
        startServer();
        return signIn(user, password);
    }

    /** Logs a card holder in on the running stand-in, which keeps what earlier logins did (as another holder's phone). */
    public static AccountMain signIn(String user, String password) throws Exception {
        AccountLogin login = open(AccountLogin.class);
        ((EditText) login.findViewById(com.lanmenix.smartandroid.R.id.account_login_usr_name)).setText(user);
        ((EditText) login.findViewById(com.lanmenix.smartandroid.R.id.account_login_password)).setText(password);
        login.findViewById(com.lanmenix.smartandroid.R.id.account_login_bt).performClick();
        return next(login, AccountMain.class);
    }
}
