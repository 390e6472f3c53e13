/*
 * Runs the whole app interactively inside a Robolectric test. It grants the manifest's permissions
 * and starts the launcher activity. Then it reads one command per line from standard input,
 * performs it on the views or system shadows, lets the looper run, and prints the screen as an
 * indented text tree. A deque of ActivityControllers keeps the open activities, newest first:
 * follow() pushes each activity the app starts and pops finishing ones, passing their results to
 * the one below. Views are searched and printed only when visible and not covered by a later
 * sibling, in the top window first. New toasts, spoken texts and scripts sent to the map page are
 * printed as they appear.
 */
package com.belrovio.net.start;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.webkit.WebView;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.velsanix.map.interfaces.MapController;
import com.velsanix.wktinterface.PageBridge;

import org.json.JSONArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/** The user's part: one typed line a step, the screen printed as text after each. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Session {
    /**
     * Controllers of the open activities, newest first; each has a request code in requestCodes,
     * pushed and popped together.
     */
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    /**
     * -1 marks an activity not started for a result.
     */
    private final Deque<Integer> requestCodes = new ArrayDeque<>();
    /**
     * How many spoken texts of each TextToSpeech instance have been printed already.
     */
    private final Map<TextToSpeech, Integer> spoken = new HashMap<>();
    /**
     * Last script printed for each WebView, so a script is printed only when it changes.
     */
    private final Map<WebView, String> scripts = new HashMap<>();
    /**
     * Toast count already printed.
     */
    private int toasts;

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the user accepts the permission requests of the manifest
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Stops at once when the launch intent names no activity in the build.
        if (!open(launch, -1)) return;
        settle(0);
        show();
        // Read as UTF-8 so typed non-ASCII text reaches fields unchanged.
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        for (String line; (line = in.readLine()) != null; ) {
            // At most three parts: the command, its first argument, and the rest of the line kept
            // whole so text with spaces survives.
            String[] w = line.trim().split("\\s+", 3);
            if (w[0].isEmpty()) continue;
            try {
                // A failing command is printed and the session goes on; only quit or end of input
                // ends the loop.
                if (!step(w, line.trim())) break;
            } catch (Exception e) {
                System.out.println("! " + e);
            }
        }
    }

    /**
     * Performs one command and returns false only for quit. Commands that act on the app break out
     * of the switch to settle 0.3 s and reprint the screen; show, shot and the error paths return
     * early without that.
     */
    private boolean step(String[] w, String line) throws Exception {
        switch (w[0]) {
            case "quit":
                return false;
            case "show":
                show();
                return true;
            case "tap": {
                // tap takes everything after the word, so a text with spaces can be matched.
                View v = find(line.substring(4).trim());
                if (v == null) { System.out.println("! no such view"); return true; }
                tap(v);
                break;
            }
            case "type": {
                View v = find(w[1]);
                if (!(v instanceof EditText)) { System.out.println("! no such field"); return true; }
                ((EditText) v).setText(w.length > 2 ? w[2] : "");
                break;
            }
            case "swipe": {
                // turns a paged view one page on (or back with "swipe ID back")
                View v = find(w[1]);
                if (!(v instanceof ViewPager)) { System.out.println("! no such pager"); return true; }
                ViewPager pager = (ViewPager) v;
                pager.setCurrentItem(pager.getCurrentItem() + (w.length > 2 && w[2].equals("back") ? -1 : 1));
                break;
            }
            case "back": {
                // to the window on top (a dialog or pop-up window before the activity)
                View root = windows().values().iterator().next().getRootView();
                root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                break;
            }
            case "wait":
                // wait N runs the looper N seconds in 100 ms steps.
                settle(Double.parseDouble(w[1]));
                break;
            case "shot": {
                try (FileOutputStream out = new FileOutputStream(w[1])) {
                    draw().compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                System.out.println("saved " + w[1]);
                return true;
            }
            case "page":
            case "plugin": {
                // the web map page sends a command, as its script does: page NAME [ARG ...] or page NAME [json array];
                // or calls a plugin of config.xml: plugin SERVICE ACTION [json array]
                WebView page = page();
                if (page == null) { System.out.println("! no map page"); return true; }
                // The command name is the first array element, followed by its arguments as
                // strings.
                JSONArray args = new JSONArray().put(w[1]);
                String rest = w.length > 2 ? w[2] : "";
                String service = "JSBridge", action = "postMessage";
                if (w[0].equals("plugin")) {
                    // For plugin, w[1] is the service and the rest splits into the action and a
                    // JSON argument array, "[]" when none is given.
                    String[] more = rest.split("\\s+", 2);
                    service = w[1];
                    action = more[0];
                    args = new JSONArray(more.length > 1 ? more[1] : "[]");
                } else if (rest.startsWith("[")) {
                    JSONArray given = new JSONArray(rest);
                    for (int i = 0; i < given.length(); i++) args.put(given.getString(i));
                } else if (!rest.isEmpty()) {
                    for (String arg : rest.split("\\s+")) args.put(arg);
                }
                PageBridge.exec(page, service, action, args.toString());
                break;
            }
            case "fix": {
                // the location device gets a fix: fix LON LAT ACC
                Location fix = new Location(LocationManager.GPS_PROVIDER);
                fix.setLongitude(Double.parseDouble(w[1]));
                // w[2] holds the latitude and an optional accuracy, 10 m when left out.
                String[] more = w[2].split("\\s+");
                fix.setLatitude(Double.parseDouble(more[0]));
                fix.setAccuracy(more.length > 1 ? Float.parseFloat(more[1]) : 10f);
                fix.setTime(System.currentTimeMillis());
                // stamped with the clock, as a device does: a listener with a minimum interval takes only fixes that far apart
                fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
                // The shadow LocationManager hands the location to its registered listeners.
                shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).simulateLocation(fix);
                break;
            }
            case "open":
                // The URI is started as the system would: an activity in the build, or a printed
                // system request.
                open(new Intent(Intent.ACTION_VIEW, Uri.parse(w[1])), -1);
                break;
            default:
                System.out.println("! commands: show, tap ID|TEXT, type ID TEXT, swipe ID [back], back, wait N, shot FILE, open URI, fix LON LAT ACC, page NAME [ARG ...], plugin SERVICE ACTION [JSON], quit");
                return true;
        }
        settle(0.3);
        show();
        return true;
    }

    private Activity top() {
        // Callers need the stack to be non-empty.
        return stack.peek().get();
    }

    /** Starts the activity an intent names, as the system would. */
    private boolean open(Intent intent, int requestCode) throws Exception {
        // An intent for another package is never resolved here and is printed as a system request.
        boolean foreign = intent.getPackage() != null && !intent.getPackage().equals(RuntimeEnvironment.getApplication().getPackageName());
        Class<? extends Activity> type = foreign ? null : resolve(intent);
        if (type == null && stack.isEmpty()) {
            System.out.println("! no activity in the build for " + intent);
            return false;
        }
        if (type == null) {
            // another app's or the system's (a share sheet, a dialer): its texts (for a chooser, those of the intent it wraps)
            Intent inner = intent.getParcelableExtra(Intent.EXTRA_INTENT);
            Bundle extras = (inner != null ? inner : intent).getExtras();
            StringBuilder texts = new StringBuilder();
            if (extras != null) for (String key : extras.keySet()) {
                // Only text extras are printed, the first after " with " and the rest joined by "
                // | ".
                if (extras.get(key) instanceof CharSequence) texts.append(texts.length() == 0 ? " with " : " | ").append(extras.get(key));
            }
            System.out.println("(the system is asked: " + intent.getAction() + texts + ")");
            return true;
        }
        // The previous top is paused and stopped, as when a new activity covers it.
        if (!stack.isEmpty()) stack.peek().pause().stop();
        // setup() creates, starts and resumes the new activity.
        stack.push(Robolectric.buildActivity(type, intent).setup());
        requestCodes.push(requestCode);
        return true;
    }

    @SuppressWarnings("unchecked")
    private Class<? extends Activity> resolve(Intent intent) {
        String name = intent.getComponent() != null ? intent.getComponent().getClassName() : null;
        if (name == null) {
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
            if (info == null) return null;
            name = info.activityInfo.name;
        }
        try {
            return (Class<? extends Activity>) Class.forName(name);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /** Lets the main looper and the clock run for a while, following the activities the app starts and ends. */
    private void settle(double seconds) throws Exception {
        // At least one step: 0.3 s gives round(3.0) = 3 steps, and 0 still gives one.
        long steps = Math.max(1, Math.round(seconds * 10));
        for (long i = 0; i < steps; i++) {
            // Real sleep lets background threads progress while the looper clock advances the same
            // 100 ms.
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            follow();
            heard();
        }
        // A final draw moves on anything that advances while drawing, such as a pager's scroll.
        draw();
    }

    /** The web map page (the SDK's current fragment's web view), if one is open. */
    private static WebView page() {
        MapController sdk = MapController.getInstance();
        // getCurrentFragment is asked only once the SDK has a root fragment; the page is the first
        // child of that fragment's view.
        Fragment current = sdk.getRootFragment() != null ? sdk.getCurrentFragment() : null;
        View view = current != null ? current.getView() : null;
        View page = view instanceof ViewGroup ? ((ViewGroup) view).getChildAt(0) : null;
        return page instanceof WebView ? (WebView) page : null;
    }

    /** Prints the toasts, spoken texts and the script last sent to the map page that are new since the last look. */
    private void heard() {
        WebView page = page();
        String script = page != null ? shadowOf(page).getLastEvaluatedJavascript() : null;
        // Map.put returns the previous script, so a line is printed only when the script differs.
        if (script != null && !script.equals(scripts.put(page, script))) System.out.println("to the page: " + script);
        if (ShadowToast.shownToastCount() > toasts) System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        toasts = ShadowToast.shownToastCount();
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // A new engine starts with no texts printed.
        if (tts != null) spoken.putIfAbsent(tts, 0);
        for (Map.Entry<TextToSpeech, Integer> e : spoken.entrySet()) {
            List<String> said = shadowOf(e.getKey()).getSpokenTextList();
            for (int i = e.getValue(); i < said.size(); i++) System.out.println("spoken: " + said.get(i));
            e.setValue(said.size());
        }
    }

    /** Draws the screen, as a device draws each frame (a pager's scroll moves on in drawing). */
    private Bitmap draw() {
        View root = top().getWindow().getDecorView();
        // At least 1 by 1, since createBitmap throws for a zero size before the first layout.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Handles one started activity per call; when none was started, pops every finishing activity
     * from the top.
     */
    private void follow() throws Exception {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next != null) {
            ShadowActivity.IntentForResult forResult = shadowOf(top()).getNextStartedActivityForResult();
            // The request code is used only when the top's last startActivityForResult was for the
            // same intent (filterEquals); otherwise -1.
            open(next, forResult != null && forResult.intent.filterEquals(next) ? forResult.requestCode : -1);
            return;
        }
        while (!stack.isEmpty() && top().isFinishing()) {
            ActivityController<? extends Activity> done = stack.pop();
            int requestCode = requestCodes.pop();
            ShadowActivity shadow = shadowOf(done.get());
            done.pause().stop().destroy();
            if (stack.isEmpty()) {
                System.out.println("(the app has closed)");
                // The process ends when the last activity finishes.
                System.exit(0);
            }
            // The one below is restarted and, if it started the done activity for a result, gets
            // that activity's result code and data before it is resumed.
            stack.peek().restart();
            if (requestCode >= 0) {
                shadowOf(top()).receiveResult(new Intent().setComponent(done.get().getComponentName()),
                        shadow.getResultCode(), shadow.getResultIntent());
            }
            stack.peek().resume();
        }
    }

    /**
     * A tap on a non-clickable view inside an AdapterView becomes an item click on the list's
     * direct child holding it. Otherwise it goes to the nearest clickable ancestor, or to the root
     * when none is clickable.
     */
    private void tap(View v) {
        View child = v;
        for (Object p = v.getParent(); p instanceof View; child = (View) p, p = ((View) p).getParent()) {
            if (p instanceof AdapterView && !v.isClickable()) {
                AdapterView<?> list = (AdapterView<?>) p;
                // child is the ancestor directly under the list, so its position can be found.
                int pos = list.getPositionForView(child);
                list.performItemClick(child, pos, list.getItemIdAtPosition(pos));
                return;
            }
        }
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        if (!v.isEnabled()) { System.out.println("! the view is disabled"); return; }   // as a device ignores its touch
        v.performClick();
    }

    /** The windows on the screen by name, the one on top first: a showing pop-up window, a showing dialog, the activity's. */
    private Map<String, View> windows() {
        // Insertion order is kept, so the top window comes first: pop-up, dialog, activity.
        Map<String, View> windows = new LinkedHashMap<>();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Only the latest pop-up and dialog count, and only when they belong to the top activity.
        if (popup != null && popup.isShowing() && owned(popup.getContentView().getContext()))
            windows.put("pop-up " + popup.getClass().getSimpleName(), popup.getContentView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && owned(dialog.getContext()))
            windows.put("dialog " + dialog.getClass().getSimpleName(), dialog.getWindow().getDecorView());
        windows.put(top().getClass().getSimpleName(), top().getWindow().getDecorView());
        return windows;
    }

    /** Whether a window's context is (or wraps) the activity on top: the windows of the activities below are hidden. */
    private boolean owned(Context c) {
        while (c != top() && c instanceof ContextWrapper) c = ((ContextWrapper) c).getBaseContext();
        // Unwraps ContextWrappers, such as a theme wrapper around a dialog's context, until the
        // top activity or a plain context is reached.
        return c == top();
    }

    /** The view a finger finds by id name or text, in the window on top first. */
    private View find(String key) {
        for (View root : windows().values()) {
            View found = find(root, key);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Depth-first: a view matches by its id name or its trimmed text; a hidden view, or a child
     * covered by a later sibling, is skipped with everything inside it.
     */
    private View find(View v, String key) {
        if (hidden(v)) return null;
        if (key.equals(idName(v)) || (v instanceof TextView && key.equals(String.valueOf(((TextView) v).getText()).trim())))
            return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                if (covered(g, i)) continue;
                View found = find(g.getChildAt(i), key);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Whether a later child with a background lies over the whole of child i (stacked fragments, say). */
    private static boolean covered(ViewGroup g, int i) {
        // Only a later sibling that is visible, has a background and whose bounds contain child i
        // counts, since later children draw over earlier ones.
        View child = g.getChildAt(i);
        for (int j = i + 1; j < g.getChildCount(); j++) {
            View over = g.getChildAt(j);
            if (over.getVisibility() == View.VISIBLE && over.getBackground() != null
                    && over.getLeft() <= child.getLeft() && over.getTop() <= child.getTop()
                    && over.getRight() >= child.getRight() && over.getBottom() >= child.getBottom()) return true;
        }
        return false;
    }

    private static String idName(View v) {
        // The top byte of a resource id is its package: 0x01 for the framework, 0x7f for the app.
        // Other ids, such as 100 set in code (top byte 0), get no name.
        int pkg = v.getId() >>> 24;
        if (v.getId() == View.NO_ID || (pkg != 0x01 && pkg != 0x7f)) return null;
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (Exception e) {
            return null;
        }
    }

    /** Prints the screen, then the windows over it (a dialog, a pop-up window). */
    private void show() {
        List<Map.Entry<String, View>> windows = new ArrayList<>(windows().entrySet());
        // Printed from the bottom window up, so the top one appears last, just above the closing
        // "==".
        for (int i = windows.size() - 1; i >= 0; i--) {
            System.out.println("== " + windows.get(i).getKey());
            print(windows.get(i).getValue(), "");
        }
        System.out.println("==");
    }

    /** Views not shown: off-screen views (a pager's other pages) are left out; the host's web views may measure 0 wide. */
    private static boolean hidden(View v) {
        // A view with zero width or height is not counted as off-screen, so a 0-wide WebView still
        // prints.
        boolean offScreen = v.getWidth() > 0 && v.getHeight() > 0 && !v.getGlobalVisibleRect(new Rect());
        return v.getVisibility() != View.VISIBLE || offScreen;
    }

    private void print(View v, String indent) {
        if (hidden(v)) return;
        String id = idName(v);
        StringBuilder line = new StringBuilder();
        // Only views with an id name, text, a checked state, a click handler or a web page get a
        // line; any other container prints nothing itself, but its children still print one level
        // deeper.
        if (id != null || v instanceof TextView || v instanceof Checkable || v.isClickable() || v instanceof WebView) {
            line.append(indent).append(v.getClass().getSimpleName());
            if (id != null) line.append(" #").append(id);
            if (v instanceof TextView) {
                TextView t = (TextView) v;
                line.append(" \"").append(t.getText()).append('"');
                // The hint is shown only when the text is empty.
                if (t.getText().length() == 0 && t.getHint() != null) line.append(" hint \"").append(t.getHint()).append('"');
            }
            if (v instanceof WebView) line.append(" url \"").append(((WebView) v).getUrl()).append('"');
            if (v instanceof Checkable) line.append(((Checkable) v).isChecked() ? " [checked]" : " [unchecked]");
            if (!v.isEnabled()) line.append(" [disabled]");
            System.out.println(line);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) if (!covered(g, i)) print(g.getChildAt(i), indent + "  ");
        }
    }
}
