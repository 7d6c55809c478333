// The start: the host's part of running the app (see README-START.md). Robolectric plays the device: this runner
// launches the manifest's launcher activity with the stub server up, keeps the activity stack, plays the user's
// actions from the script named by -Dscript and after each step prints the screen and writes target/start/NN.png.
package harness;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import androidx.drawerlayout.widget.DrawerLayout;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import stubserver.Data;
import stubserver.StubServer;

/**
 * The whole run is one JUnit test under Robolectric's runner, on SDK 35 with a 360x640 dp xhdpi
 * screen. Native graphics mode makes views really draw into the screenshot bitmaps. The fields
 * hold state per test instance: the activity stack, the permission requests already answered, the
 * step counter that numbers both headings and screenshots, and the count of toasts already
 * reported.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    /** One activity of the stack, with the request code it was started for (-1: none). */
    private static final class Entry {
        /**
         * Robolectric's controller drives this activity's lifecycle calls, and get() returns the
         * activity itself.
         */
        ActivityController<? extends Activity> c;
        /**
         * When this activity finishes, closeFinished passes this code back to the activity below
         * it, but only when it is 0 or more. Activities started by the launch, by the script or by
         * startActivity without a result keep -1.
         */
        int requestCode;
        /**
         * pause and stop check these flags, so each lifecycle call reaches the controller at most
         * once per transition.
         */
        boolean resumed, stopped;
    }

    /** A script step that does not fit the screen: reported, and the app goes on. */
    private static final class ScriptError extends RuntimeException {
        /**
         * run catches this, prints "?? step not done" and goes on to the next line. Any other
         * throwable goes to crash instead.
         */
        ScriptError(String m) { super(m); }
    }

    /** System.exit called by the app: the process ends. */
    private static final class Exit extends SecurityException {
        /**
         * It is a SecurityException because checkExit throws it from inside System.exit. crash
         * walks the cause chain to find it, so it is still recognised when the app or Robolectric
         * wraps it.
         */
        Exit(int status) { super("System.exit(" + status + ")"); }
    }

    /**
     * Like Runnable but allowed to throw checked exceptions, so both launchApp and a script line
     * fit run.
     */
    private interface Step { void run() throws Exception; }

    /**
     * Index 0 is the bottom of the back stack and the last entry is the top, as top() reads it.
     */
    private final List<Entry> stack = new ArrayList<>();
    /**
     * Compared by identity. The same PermissionsRequest object, returned again by
     * getLastRequestedPermission, is answered only once, while a later request counts as new even
     * when its contents are the same.
     */
    private final Set<Object> answered = Collections.newSetFromMap(new IdentityHashMap<>());
    private Application app;
    /**
     * The network info at start, kept so that "network on" can put it back after "network off"
     * cleared it.
     */
    private NetworkInfo network;
    /**
     * step is the number of the next step. toasts is how many toasts ShadowToast had counted when
     * screen last reported one.
     */
    private int step, toasts;

    /**
     * Runs once before the test, so the stub server is already up when the app launches.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @Test
    @SuppressWarnings("removal")
    public void start() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The storage stats are registered on all four paths, so a free-space check on any of them
        // sees the same numbers.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        for (File f : new File[] {Environment.getExternalStorageDirectory(), Environment.getDataDirectory(),
                app.getFilesDir(), app.getExternalFilesDir(null)}) {
            ShadowStatFs.registerStats(f, 2_000_000, 1_000_000, 1_000_000); // 4 KiB blocks: 8 GB, 4 GB free
        }
        // Every media source the app opens reports a 1500 ms duration and a 10 ms preparation
        // delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1500, 10));
        // Captured before any script step runs, because "network off" replaces it with null.
        network = connectivity().getActiveNetworkInfo();
        // The previous manager is put back in finally, so the exit trap lasts only for this run.
        SecurityManager before = System.getSecurityManager();
        trapExit();
        try {
            // Step 00 is the launch. It goes through run like a script line, so a crash during
            // launch is reported and the screen is still printed.
            run("launch", this::launchApp);
            String script = System.getProperty("script");
            if (script != null && !script.isEmpty()) {
                // Each line is trimmed, and blank lines and lines starting with # are skipped. For
                // example, "  tap login  " runs as "tap login".
                for (String line : Files.readAllLines(Paths.get(script))) {
                    String l = line.trim();
                    if (!l.isEmpty() && !l.startsWith("#")) run(l, () -> act(l));
                }
            }
            // At the end of the script, every remaining activity is stopped and destroyed inside
            // the test.
            closeAll();
        } finally {
            System.setSecurityManager(before);
        }
    }

    @SuppressWarnings("removal")
    private static void trapExit() {
        try {
            System.setSecurityManager(new SecurityManager() {
                // Both permission checks allow everything, so only exit is intercepted.
                @Override public void checkPermission(Permission p) { }
                @Override public void checkPermission(Permission p, Object context) { }
                // Throwing here unwinds System.exit as an exception into run's catch instead of
                // ending the process.
                @Override public void checkExit(int status) { throw new Exit(status); }
            });
        } catch (UnsupportedOperationException e) {
            System.out.println("(System.exit is not trapped on this JVM: an app exit ends the run)");
        }
    }

    /**
     * Prints a heading such as "=== 03 tap ok" and runs the action, then settles. The screen is
     * reported even after a script error or a crash, and step always advances, so NN.png matches
     * its heading.
     */
    private void run(String label, Step action) {
        System.out.printf("%n=== %02d %s%n", step, label);
        try {
            action.run();
            // Reached only when the action threw nothing. After a crash, closeAll has already
            // emptied the stack.
            settle();
        } catch (ScriptError e) {
            System.out.println("?? step not done: " + e.getMessage());
        } catch (Throwable t) {
            crash(t);
        }
        screen();
        step++;
    }

    /** The app ended: by System.exit, or an uncaught exception kills its process as on a device. */
    private void crash(Throwable t) {
        // The loop stops at the first Exit in the cause chain, or at null when none is found.
        Throwable c = t;
        while (c != null && !(c instanceof Exit)) c = c.getCause();
        if (c != null) {
            List<Intent> started = new ArrayList<>();
            // Each intent is inserted at the front, which reverses the order in which the shadow
            // hands them out.
            for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) started.add(0, i);
            for (Intent i : started) System.out.println("started intent: " + describe(i));
            System.out.println("app exited: " + c.getMessage());
        } else {
            System.out.println("!! app crashed (uncaught exception; the process ends, `restart` opens the app again):");
            // Each throwable in the chain keeps its frames up to and including the first frame of
            // StartApp or one of its nested classes. For example, a trace app → StartApp.act →
            // StartApp.run → runner frames ends at StartApp.act.
            for (Throwable x = t; x != null; x = x.getCause()) { // frames below the harness are the test runner's
                List<StackTraceElement> keep = new ArrayList<>();
                for (StackTraceElement f : x.getStackTrace()) {
                    keep.add(f);
                    if (f.getClassName().startsWith(StartApp.class.getName())) break;
                }
                x.setStackTrace(keep.toArray(new StackTraceElement[0]));
            }
            t.printStackTrace(System.out);
        }
        // The process counts as dead: every activity is destroyed, and only `restart` brings the
        // app back.
        closeAll();
    }

    // ---- script actions

    private void act(String line) throws Exception {
        // The line is split once into the action word and the rest. For example, "type email a b"
        // gives w[0]="type" and arg="email a b".
        String[] w = line.split("\\s+", 2);
        String arg = w.length > 1 ? w[1].trim() : "";
        switch (w[0]) {
            case "tap": click(find(arg)); break;
            case "type": {
                // The first word names the field. The rest, spaces included, is the text, so "type
                // note hi there" enters "hi there".
                String[] a = arg.split("\\s+", 2);
                View v = find(a[0]);
                if (!(v instanceof EditText)) throw new ScriptError(a[0] + " is not a text field");
                // The field is focused first, as a user's tap would do before typing.
                v.requestFocus();
                String text = a.length > 1 ? a[1] : "";
                // "<NAME": the last word of the stub's records/NAME.log, e.g. a code it "sent" by SMS or e-mail.
                if (text.startsWith("<")) text = Data.records(text.substring(1)).stream().reduce("", (x, y) -> y).replaceFirst(".*\\s", "");
                ((EditText) v).setText(text);
                break;
            }
            case "back": {
                // The top activity's open dialog takes back first, as it would on a device.
                Dialog d = dialog();
                if (d != null) d.onBackPressed(); else activity().onBackPressed();
                break;
            }
            case "menu":
                // "menu home" presses the up button. Any other name is looked up as a resource id
                // by id().
                if (!shadowOf(activity()).clickMenuItem(arg.equals("home") ? android.R.id.home : id(arg))) System.out.println("(menu item not handled)");
                break;
            case "wait":
                // "wait N" takes N ms of real time in 20 ms slices. Each slice also moves the main
                // looper's clock 20 ms and settles, so both background threads and delayed posts
                // make progress. "wait 1000" is about 50 slices.
                for (long end = System.nanoTime() + Long.parseLong(arg) * 1_000_000L; System.nanoTime() < end; ) {
                    Thread.sleep(20);
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                    settle();
                }
                break;
            case "grant": case "deny": permissions(w[0].equals("grant"), arg.split("\\s+")); break;
            case "restart": closeAll(); launchApp(); break;
            case "data": {
                String[] a = arg.split("\\s+");
                // "data NAME PATH" copies the host file at PATH over the stub server's data file
                // NAME.
                Files.copy(Paths.get(a[1]), Data.file(a[0]), StandardCopyOption.REPLACE_EXISTING);
                break;
            }
            case "truncate": { // an app file cut short, as an interrupted download leaves it
                String[] a = arg.split("\\s+");
                // "truncate FILE LENGTH" sets the length of a file in the app's files directory.
                // "truncate a.mp4 1000" keeps the first 1000 bytes, and mode "rw" creates the file
                // if it is missing.
                try (java.io.RandomAccessFile f = new java.io.RandomAccessFile(new File(app.getFilesDir(), a[0]), "rw")) { f.setLength(Long.parseLong(a[1])); }
                break;
            }
            case "network": {
                // "off" reports no active network. The broadcast lets receivers registered for
                // connectivity changes react.
                shadowOf(connectivity()).setActiveNetworkInfo(arg.equals("on") ? network : null);
                app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
                break;
            }
            case "start": {
                String[] a = arg.split("\\s+");
                Intent i = new Intent().setClassName(app, a[0]).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Each extra is a string: the key is the text before the first '=' and the value
                // is the text after it. So "id=7=a" gives id="7=a", and a word with no '=' becomes
                // its own key and value.
                for (int k = 1; k < a.length; k++) i.putExtra(a[k].replaceFirst("=.*", ""), a[k].replaceFirst("^[^=]*=", ""));
                launch(i, -1);
                break;
            }
            case "drawer": {
                DrawerLayout dl = first(activity().getWindow().getDecorView(), DrawerLayout.class);
                if (dl == null) throw new ScriptError("no DrawerLayout on this screen");
                // a close still under way (a menu item's screen opened on top of it) ends first, as the user waits for it
                for (int t = 0; t < 700; t += 20) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                    settle();
                }
                // With animation off, the drawer opens at once and the screen report shows it
                // open.
                dl.openDrawer(Gravity.START, false);
                break;
            }
            // The limit of -1 keeps trailing empty fields, so "T|B||" still yields four fields,
            // and the empty ones are skipped in push.
            case "push": push(arg.split("\\|", -1)); break;
            default: throw new ScriptError("unknown action: " + w[0]);
        }
    }

    /** push TITLE|BODY|IMAGE|LINK: the push service hands the app's messaging service a message, as it does; prints what is posted. */
    private void push(String[] f) throws Exception {
        Bundle b = new Bundle();
        String[] keys = {"gcm.notification.title", "gcm.notification.body", "gcm.notification.image", "routeName"};
        // Fields map to the keys in order. Blank fields and fields beyond the fourth put nothing
        // into the bundle.
        for (int i = 0; i < keys.length && i < f.length; i++) if (!f[i].trim().isEmpty()) b.putString(keys[i], f[i].trim());
        // The app's own service for the messaging-event action is found through the package
        // manager, then built with the bundle as its intent's extras and started with startId 1.
        ResolveInfo ri = app.getPackageManager().resolveService(new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName()), 0);
        Robolectric.buildService(Class.forName(ri.serviceInfo.name).asSubclass(Service.class), new Intent().putExtras(b)).create().startCommand(0, 1);
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        // Waits up to 50 × 100 ms = 5 s of real time for a notification, which covers posting done
        // off the main thread.
        for (int i = 0; i < 50 && shadowOf(nm).size() == 0; i++) Thread.sleep(100);
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            Bitmap pic = n.extras.getParcelable(Notification.EXTRA_PICTURE);
            // The saved intent is what tapping the notification would send.
            Intent open = n.contentIntent == null ? null : shadowOf(n.contentIntent).getSavedIntent();
            System.out.println("notification [" + n.getChannelId() + "] \"" + n.extras.getCharSequence(Notification.EXTRA_TITLE) + "\" \""
                    + n.extras.getCharSequence(Notification.EXTRA_TEXT) + "\"" + (pic == null ? "" : " picture " + pic.getWidth() + "x" + pic.getHeight())
                    + (open == null ? "" : " opens: " + describe(open)));
        }
        if (shadowOf(nm).size() == 0) System.out.println("(no notification posted)");
        // Cancelling everything makes the next push report only its own notifications.
        nm.cancelAll();
    }

    /** Grants or denies, then answers the pending request as the system would: each permission as it now stands. */
    private void permissions(boolean grant, String[] names) {
        String[] full = new String[names.length];
        // A bare name gets the platform prefix: "CAMERA" becomes "android.permission.CAMERA". A
        // name with a dot is used as written.
        for (int i = 0; i < names.length; i++) full[i] = names[i].contains(".") ? names[i] : "android.permission." + names[i];
        if (grant) shadowOf(app).grantPermissions(full); else shadowOf(app).denyPermissions(full);
        // Searches from the top for the first activity whose last request is still unanswered.
        // That one request is answered, with each permission's current state (granted or denied),
        // and the method returns.
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity a = stack.get(i).c.get();
            ShadowActivity.PermissionsRequest r = shadowOf(a).getLastRequestedPermission();
            if (r == null || !answered.add(r)) continue;
            int[] results = new int[r.requestedPermissions.length];
            for (int k = 0; k < results.length; k++) results[k] = app.checkSelfPermission(r.requestedPermissions[k]);
            a.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, results);
            return;
        }
    }

    // ---- the activity stack

    private void launchApp() {
        Intent i = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // When the manifest has no launcher activity, the package's IntroActivity is started
        // instead.
        launch(i != null ? i : new Intent().setClassName(app, app.getPackageName() + ".IntroActivity"), -1);
    }

    /** Runs posted work, then starts activities the app asked for and closes finished ones, until nothing changes. */
    private void settle() {
        // Each round runs posted work, launches the activities requested, prints the services
        // started and closes finished activities. It stops after a round with no change, or after
        // 20 rounds so that an app that keeps starting activities cannot loop forever.
        for (int round = 0; round < 20; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean changed = false;
            List<ShadowActivity.IntentForResult> started = new ArrayList<>();
            // Every start request is drained and reversed, as in crash. Clearing the plain list as
            // well keeps crash from printing these intents again.
            for (ShadowActivity.IntentForResult r; (r = shadowOf(app).getNextStartedActivityForResult()) != null; ) started.add(0, r);
            shadowOf(app).clearNextStartedActivities();
            // Intents for other apps return false, so they do not count as a change.
            for (ShadowActivity.IntentForResult r : started) changed |= launch(r.intent, r.requestCode);
            for (Intent s; (s = shadowOf(app).getNextStartedService()) != null; ) System.out.println("started service: " + describe(s));
            changed |= closeFinished();
            if (!changed) return;
        }
    }

    /** Builds and sets up an app activity on top of the stack; an intent for another app is only printed. */
    private boolean launch(Intent intent, int requestCode) {
        // An implicit intent is resolved through the package manager. If nothing resolves, cn
        // stays null.
        ComponentName cn = intent.getComponent();
        if (cn == null) {
            ResolveInfo ri = app.getPackageManager().resolveActivity(intent, 0);
            if (ri != null) cn = new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name);
        }
        // Intents that resolve to nothing or to another package are only printed.
        if (cn == null || !cn.getPackageName().equals(app.getPackageName())) {
            // The permission prompt is answered by grant/deny and shown as "permission request".
            if (!"android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction())) System.out.println("started intent: " + describe(intent));
            return false;
        }
        // CLEAR_TASK empties the whole stack before the new activity starts.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) closeAll();
        // CLEAR_TOP searches from the top for an activity of the target class, closes it and
        // everything above it, then starts a fresh one. With A > B > C and a target of B, the
        // stack becomes A > B(new).
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).c.get().getClass().getName().equals(cn.getClassName())) {
                    while (stack.size() > i) close(stack.remove(stack.size() - 1));
                    break;
                }
            }
        }
        // The activity below pauses before the new one is created and stops only after the new one
        // is resumed, in the order a device uses.
        Entry below = top();
        if (below != null) pause(below);
        Entry e = new Entry();
        e.requestCode = requestCode;
        try {
            // The resolved component is set on the intent, so the new activity sees an explicit
            // intent.
            e.c = Robolectric.buildActivity(Class.forName(cn.getClassName()).asSubclass(Activity.class), intent.setComponent(cn));
        } catch (ClassNotFoundException x) {
            throw new ScriptError("no class " + cn.getClassName());
        }
        stack.add(e);
        // setup drives create, start, resume and visible.
        e.c.setup();
        e.resumed = true;
        if (below != null) stop(below);
        return true;
    }

    /** Closes finishing activities; the new top gets the result of the one above it, then resumes. */
    private boolean closeFinished() {
        // Finishing activities are removed wherever they are in the stack. gone lists them from
        // the top down, so gone.get(0) is the highest one to finish.
        Entry oldTop = top();
        List<Entry> gone = new ArrayList<>();
        for (int i = stack.size() - 1; i >= 0; i--) if (stack.get(i).c.get().isFinishing()) gone.add(stack.remove(i));
        if (gone.isEmpty()) return false;
        Entry top = top();
        // The top is resumed again only when it is not already resumed. If only activities below
        // the top finished, they are just closed.
        if (top != null && (top.stopped || !top.resumed)) {
            if (gone.get(0) == oldTop) pause(oldTop);
            // A result is passed on only when the old top itself finished and was started for a
            // result. The code and data are whatever it set with setResult.
            if (gone.get(0) == oldTop && oldTop.requestCode >= 0) {
                ShadowActivity s = shadowOf(oldTop.c.get());
                shadowOf(top.c.get()).internalCallDispatchActivityResult(null, oldTop.requestCode, s.getResultCode(), s.getResultIntent());
            }
            // Only an activity that was stopped gets restart, which means onRestart and onStart.
            if (top.stopped) top.c.restart();
            top.c.resume();
            top.resumed = true;
            top.stopped = false;
        }
        // The finished activities are stopped and destroyed after the new top has resumed.
        for (Entry e : gone) close(e);
        if (stack.isEmpty()) System.out.println("(no activity left: the app is closed)");
        return true;
    }

    /**
     * An activity that is not resumed gets no second pause.
     */
    private void pause(Entry e) {
        if (e.resumed) e.c.pause();
        e.resumed = false;
    }

    /**
     * Stopping always pauses first, so an activity going straight from resumed to stopped passes
     * through onPause.
     */
    private void stop(Entry e) {
        pause(e);
        if (!e.stopped) e.c.stop();
        e.stopped = true;
    }

    /**
     * Any throwable from onStop or onDestroy is printed and swallowed, so the other entries still
     * close.
     */
    private void close(Entry e) {
        try {
            stop(e);
            e.c.destroy();
        } catch (Throwable t) {
            System.out.println("(closing " + e.c.get().getClass().getSimpleName() + " threw " + t + ")");
        }
    }

    /**
     * Entries close from the top down. The requests left over are then drained and discarded, so
     * settle does not start them once the app is closed.
     */
    private void closeAll() {
        while (!stack.isEmpty()) close(stack.remove(stack.size() - 1));
        while (shadowOf(app).getNextStartedActivityForResult() != null) { }
        shadowOf(app).clearNextStartedActivities();
    }

    private Entry top() { return stack.isEmpty() ? null : stack.get(stack.size() - 1); }

    /**
     * When nothing is running, actions that need a screen fail as a script error rather than a
     * crash.
     */
    private Activity activity() {
        if (stack.isEmpty()) throw new ScriptError("the app is not running");
        return top().c.get();
    }

    // ---- finding views

    /** The top activity's open dialog (DialogFragment, AlertDialog, ProgressDialog...), or null. */
    private Dialog dialog() {
        // Dialogs are checked from the most recently shown. Each context is unwrapped through
        // ContextWrappers until it reaches an Activity, and only a showing dialog of the current
        // top activity counts.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog d = shown.get(i);
            Context c = d.getContext();
            while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
            if (d.isShowing() && c == activity()) return d;
        }
        return null;
    }

    private View root() {
        Dialog d = dialog();
        // While a dialog is open, find and list see only the dialog's window.
        return (d != null ? d.getWindow() : activity().getWindow()).getDecorView();
    }

    /** A view on screen by resource id name, else by its text or content description. */
    private View find(String what) {
        List<View> all = new ArrayList<>();
        collect(root(), all);
        // For example, "title#2" picks the second view with id title, in depth-first order with
        // parents before children.
        int nth = 1; // NAME#n: the n-th view with that id on screen
        if (what.matches(".+#\\d+")) {
            nth = Integer.parseInt(what.substring(what.lastIndexOf('#') + 1));
            what = what.substring(0, what.lastIndexOf('#'));
        }
        int id = id(what);
        // Id matches come first. Only when none is found is the text matched.
        for (View v : all) if (id != 0 && v.getId() == id && --nth == 0) return v;
        for (View v : all) {
            // A TextView is matched by its text only. Any other view is matched by its content
            // description, compared after trimming.
            CharSequence t = v instanceof TextView ? ((TextView) v).getText() : v.getContentDescription();
            if (t != null && t.toString().trim().equals(what)) return v;
        }
        throw new ScriptError("nothing on screen with id or text \"" + what + "\"");
    }

    private int id(String name) {
        // Anything that cannot be an identifier, such as "Sign in", gets 0, so find matches it by
        // text alone.
        if (!name.matches("[A-Za-z_][A-Za-z0-9_.]*")) return 0;
        int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
        // The app's ids take precedence. Platform ids such as list are looked up only when the app
        // has none with that name.
        return id != 0 ? id : app.getResources().getIdentifier(name, "id", "android");
    }

    /** Views that are shown and at least partly inside the window; web views, which Robolectric lays out at 0x0, when shown. */
    private static void collect(View v, List<View> out) {
        // A view that is not shown hides its whole subtree. A shown view outside the window is
        // left out, but its children are still visited.
        if (!v.isShown()) return;
        if (v.getGlobalVisibleRect(new Rect()) || v instanceof WebView) out.add(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    /**
     * Depth-first search that returns v itself when it already has the type.
     */
    private static <T> T first(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = first(((ViewGroup) v).getChildAt(i), type);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** Taps like a finger: the view or its nearest clickable parent; a list row is an item click of its list. */
    private static void click(View v) {
        // Only the tapped view must be enabled. The parents it may hand the click to are not
        // checked.
        if (!v.isEnabled()) throw new ScriptError("that view is disabled");
        for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
            // A non-clickable row directly inside an AdapterView becomes an item click with its
            // position and item id, as list listeners expect.
            if (p.getParent() instanceof AdapterView && !p.isClickable()) {
                AdapterView<?> list = (AdapterView<?>) p.getParent();
                int pos = list.getPositionForView(p);
                list.performItemClick(p, pos, list.getItemIdAtPosition(pos));
                return;
            }
            if (p.isClickable() || p.hasOnClickListeners()) {
                p.performClick();
                return;
            }
        }
        // nothing clickable: a finger's down and up on the view's centre, for screens that read touches
        int[] at = new int[2];
        // The touch goes to the view's centre in window coordinates. Down and up share the same
        // timestamp.
        v.getLocationInWindow(at);
        long t = android.os.SystemClock.uptimeMillis();
        for (int action : new int[] {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
            v.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, action, at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f, 0));
        }
    }

    // ---- the screen report

    private void screen() {
        if (stack.isEmpty()) {
            System.out.println("activity: (none: the app is not running)");
            return;
        }
        StringBuilder names = new StringBuilder();
        // Shows the stack from bottom to top, such as "IntroActivity > MainActivity".
        for (Entry e : stack) names.append(names.length() == 0 ? "" : " > ").append(e.c.get().getClass().getSimpleName());
        System.out.println("activity: " + activity().getClass().getName() + "   [stack: " + names + "]");
        Dialog d = dialog();
        if (d != null) System.out.println("dialog: " + d.getClass().getName());
        ShadowActivity.PermissionsRequest r = shadowOf(activity()).getLastRequestedPermission();
        // A request stays on the report on every step until grant or deny answers it.
        if (r != null && !answered.contains(r)) System.out.println("permission request: " + Arrays.toString(r.requestedPermissions));
        // Only the latest toast is printed, even when several appeared during one step.
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            String text = ShadowToast.getTextOfLatestToast();
            Toast t = ShadowToast.getLatestToast();
            // A toast with a custom view has no plain text, so the texts of all its TextViews are
            // joined with spaces.
            if (text == null && t.getView() != null) {
                List<View> vs = new ArrayList<>();
                collectAll(t.getView(), vs);
                StringBuilder b = new StringBuilder();
                for (View v : vs) if (v instanceof TextView) b.append(((TextView) v).getText()).append(' ');
                text = b.toString().trim();
            }
            System.out.println("toast: \"" + text + "\"");
        }
        list(root());
        shot(d);
    }

    /** Prints the texts, fields, checkboxes, web views and clickable views with ids that are on screen. */
    private void list(View root) {
        List<View> views = new ArrayList<>();
        collect(root, views);
        for (View v : views) {
            String id = v.getId() == View.NO_ID ? null : name(v.getId());
            String kind = v.getClass().getSimpleName(), where = id == null ? "" : " #" + id;
            if (v instanceof TextView) {
                TextView t = (TextView) v;
                // TextViews with neither text nor an id are skipped. Checkboxes show [x] or [ ],
                // empty fields show their hint, and newlines are printed as \n.
                if (t.getText().length() == 0 && id == null) continue;
                String state = v instanceof CompoundButton ? (((CompoundButton) v).isChecked() ? " [x]" : " [ ]") : "";
                String hint = v instanceof EditText && t.getText().length() == 0 && t.getHint() != null ? " (hint: " + t.getHint() + ")" : "";
                System.out.println("  " + kind + where + state + " \"" + t.getText().toString().replace("\n", "\\n") + "\"" + hint);
            } else if (v instanceof WebView) {
                System.out.println("  " + kind + where + " url=" + ((WebView) v).getUrl());
            } else if (id != null && (v.isClickable() || v.hasOnClickListeners())) {
                System.out.println("  " + kind + where);
            }
        }
    }

    /**
     * Unlike collect, visibility is not checked here.
     */
    private static void collectAll(View v, List<View> out) {
        out.add(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collectAll(((ViewGroup) v).getChildAt(i), out);
    }

    /**
     * An id without a resource entry, such as one generated at runtime, makes the lookup throw.
     * The view is then listed with no id.
     */
    private String name(int id) {
        try {
            return app.getResources().getResourceEntryName(id);
        } catch (Exception e) {
            return null;
        }
    }

    /** target/start/NN.png: the top activity's window, with an open dialog's window drawn over it. */
    private void shot(Dialog d) {
        View decor = activity().getWindow().getDecorView();
        int w = decor.getWidth(), h = decor.getHeight();
        if (w == 0 || h == 0) {
            System.out.println("(no screenshot: the window is not laid out)");
            return;
        }
        // The bitmap has the activity window's size and a white background, so transparent areas
        // come out white.
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawColor(Color.WHITE);
        decor.draw(c);
        View dv = d == null ? null : d.getWindow().getDecorView();
        if (dv != null && dv.getWidth() > 0) {
            // A dialog gets a translucent black layer over the activity. It is centred
            // horizontally and placed vertically by its gravity: TOP at 0, BOTTOM at h − height,
            // otherwise centred. With h=1280 and a 400 px dialog, the centred offset is 440.
            c.drawColor(0x99000000);
            int g = d.getWindow().getAttributes().gravity & Gravity.VERTICAL_GRAVITY_MASK;
            c.translate((w - dv.getWidth()) / 2f, g == Gravity.TOP ? 0 : g == Gravity.BOTTOM ? h - dv.getHeight() : (h - dv.getHeight()) / 2f);
            dv.draw(c);
        }
        // The file is numbered by step, like the printed heading. An existing file with the same
        // name is overwritten.
        File f = new File(String.format("target/start/%02d.png", step));
        f.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
            System.out.println("screenshot: " + f);
        } catch (Exception e) {
            System.out.println("(no screenshot: " + e + ")");
        }
    }

    private ConnectivityManager connectivity() {
        return (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * Prints the action, then the data and the short component name when they are present. A null
     * action prints as "null".
     */
    private static String describe(Intent i) {
        return i.getAction() + (i.getData() != null ? " " + i.getData() : "")
                + (i.getComponent() != null ? " " + i.getComponent().flattenToShortString() : "");
    }
}
