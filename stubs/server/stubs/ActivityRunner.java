/*
 * Keeps the started activities as a stack whose top is the running one. runUntil idles the main
 * looper and calls step, which does one thing per call: report a changed dialog, push a started
 * activity, pop a finishing one and pass its result to the parent, or report a changed screen.
 * Once step finds nothing, done is asked and the looper clock moves 100 ms.
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Stand-in of the Android system's activity handling under Robolectric (which starts nothing by itself): it
 * starts each activity that the running one starts, hands results back to the starter (request codes as
 * given), lets the main looper's clock run, and reports each dialog as it shows and each screen whenever what it
 * shows changes. The store
 * app's login activity is played by {@link StoreAppLoginActivity}. An intent with no activity here (a web
 * page) is printed, handed to the {@link Browser}, whose redirect comes back as a deep link, and answered with
 * RESULT_CANCELED.
 */
public final class ActivityRunner {

    /** Sees each screen and dialog once, and may act on it as the user would (fill in, click). */
    public interface Listener {
        void onScreen(Activity activity, Dialog dialog);
    }

    /** Plays the browser on a web page: the URL the page redirects to once the user is done there, or null. */
    public interface Browser {
        String open(Intent intent);
    }

    private static final class Entry {
        final ActivityController<? extends Activity> controller;
        final Intent intent;
        final int requestCode;

        Entry(ActivityController<? extends Activity> controller, Intent intent, int requestCode) {
            this.controller = controller;
            this.intent = intent;
            this.requestCode = requestCode;
        }
    }

    private final Listener listener;
    private Browser browser = intent -> null;
    private final Deque<Entry> stack = new ArrayDeque<>();
    private final Map<Object, String> shown = new IdentityHashMap<>();
    private Activity first;

    public ActivityRunner(Listener listener) {
        this.listener = listener;
    }

    /** Sets who plays the browser (by default nobody: a web page is left at once). */
    public ActivityRunner browser(Browser browser) {
        this.browser = browser;
        return this;
    }

    /** Installs the store app's package with a launcher entry, so the SDK finds the store app. */
    public static void installStoreApp() {
        PackageInfo info = new PackageInfo();
        info.packageName = StoreAppLoginActivity.PACKAGE;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        ComponentName launcher = new ComponentName(StoreAppLoginActivity.PACKAGE, StoreAppLoginActivity.PACKAGE + ".Main");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(launcher);
        android.content.IntentFilter filter = new android.content.IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        try {
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(launcher, filter);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts the first activity. */
    public void start(Intent intent) {
        push(intent, -1);
        first = stack.peek() == null ? null : stack.peek().controller.get();
    }

    /** The first activity: its result is what the SDK returns to the game. */
    public Activity first() {
        return first;
    }

    /** The activity on top, or null when all have finished. */
    public Activity top() {
        return stack.isEmpty() ? null : stack.peek().controller.get();
    }

    /** Runs until nothing moves and done says so (true), or the time is up (false). */
    public boolean runUntil(BooleanSupplier done, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        while (System.currentTimeMillis() < end) {
            main.idle();
            if (!step()) {
                if (done.getAsBoolean()) {
                    return true;
                }
                Thread.sleep(20);
                main.idleFor(Duration.ofMillis(100));
            }
        }
        return false;
    }

    private boolean step() {
        Entry top = stack.peek();
        if (top == null) {
            return false;
        }
        Activity activity = top.controller.get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            // a dialog counts again when what it shows changes (e.g. the next page of the terms)
            String content = String.join("\n", describe(dialog.getWindow().getDecorView()));
            if (!content.equals(shown.put(dialog, content))) {
                listener.onScreen(activity, dialog);
                return true;
            }
        }
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        if (started != null) {
            // Android pauses the starter, starts the new activity and only then stops the starter;
            // here the starter is paused and stopped before the new one is created.
            top.controller.pause().stop();
            push(started.intent, started.requestCode);
            return true;
        }
        if (activity.isFinishing()) {
            stack.pop();
            ShadowActivity finished = shadowOf(activity);
            // Android resumes the parent before stopping and destroying the finished activity;
            // here the finished one is destroyed first, and then the parent gets its result and
            // restarts.
            top.controller.pause().stop().destroy();
            Entry parent = stack.peek();
            if (parent != null) {
                if (top.requestCode >= 0) {
                    shadowOf(parent.controller.get()).receiveResult(top.intent, finished.getResultCode(),
                            finished.getResultIntent());
                }
                parent.controller.restart().resume();
            }
            return true;
        }
        String screen = String.join("\n", describe(activity.getWindow().getDecorView()));
        if (!screen.equals(shown.put(activity, screen))) {
            listener.onScreen(activity, null);
            return true;
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    private void push(Intent intent, int requestCode) {
        Class<? extends Activity> type = null;
        ComponentName component = intent.getComponent();
        // Android also resolves intents without a component through intent filters. Here only an
        // intent naming a class is started, so any other intent counts as having no activity.
        if (component != null && component.getClassName().equals(StoreAppLoginActivity.ACTIVITY)) {
            type = StoreAppLoginActivity.class;
        } else if (component != null) {
            try {
                type = (Class<? extends Activity>) Class.forName(component.getClassName());
            } catch (ClassNotFoundException e) {
                type = null;
            }
        }
        if (type == null) {
            System.out.println("[no activity here for " + intent.toUri(0) + "]");
            Entry parent = stack.peek();
            String redirect = browser.open(intent);
            if (redirect != null && parent != null) {
                // the app's deep link comes back to the activity that opened the page (the auth library's is singleTask)
                System.out.println("[browser redirects to " + redirect + "]");
                parent.controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(redirect)));
            }
            // Where Android would throw ActivityNotFoundException to the starter, here a starter
            // that asked for a result gets RESULT_CANCELED.
            if (parent != null && requestCode >= 0) {
                shadowOf(parent.controller.get()).receiveResult(intent, Activity.RESULT_CANCELED, null);
            }
            if (parent != null) {
                parent.controller.restart().resume();
            }
            return;
        }
        Intent local = new Intent(intent).setClass(RuntimeEnvironment.getApplication(), type);
        stack.push(new Entry(Robolectric.buildActivity(type, local).setup(), intent, requestCode));
    }

    /** The visible pages, texts, fields and buttons of a view tree, one per line. */
    public static List<String> describe(View root) {
        List<String> out = new ArrayList<>();
        describe(root, out);
        return out;
    }

    private static void describe(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof WebView) {
            out.add("page " + ((WebView) view).getUrl());
        } else if (view instanceof EditText) {
            EditText field = (EditText) view;
            out.add("field [" + field.getText() + "] (" + field.getHint() + ")");
        } else if (view instanceof CompoundButton) {
            out.add("checkbox [" + (((CompoundButton) view).isChecked() ? "x" : " ") + "] " + ((TextView) view).getText());
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add((view instanceof Button ? "button " : "text ") + ((TextView) view).getText());
        } else if (view instanceof ImageView && view.isClickable()) {
            out.add("button " + view.getContentDescription());
        } else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            out.add("image");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                describe(group.getChildAt(i), out);
            }
        }
    }

    /** Clicks the view whose text or description is label; false when there is none. */
    public static boolean click(View root, String label) {
        View view = find(root, label);
        return view != null && view.performClick();
    }

    /** Whether the tree holds a view with this text, description or id name. */
    public static boolean has(View root, String label) {
        return find(root, label) != null;
    }

    /** Types into the field whose hint or id name is label. */
    public static void type(View root, String label, String text) {
        View view = find(root, label);
        ((EditText) view).setText(text);
    }

    private static View find(View view, String label) {
        String idName = null;
        try {
            idName = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : null;
        } catch (RuntimeException e) {
            // an id made in code has no name
        }
        if (label.equals(idName) || view instanceof TextView && label.contentEquals(((TextView) view).getText())
                || view instanceof EditText && label.contentEquals(String.valueOf(((EditText) view).getHint()))
                || label.contentEquals(String.valueOf(view.getContentDescription()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Draws a view tree into a PNG (real pixels with Robolectric's native graphics mode). */
    public static void savePng(View root, File file) throws Exception {
        int width = Math.max(1, root.getWidth());
        int height = Math.max(1, root.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
