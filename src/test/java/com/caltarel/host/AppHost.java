package com.caltarel.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.IntentService;
import android.app.Service;
import android.app.ProgressDialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import stub.backend.BackendServer;
import java.util.Scanner;
import java.nio.charset.StandardCharsets;
import java.net.URL;
import java.net.HttpURLConnection;
import java.io.OutputStream;
import com.google.gson.JsonParser;
import com.google.gson.JsonObject;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The host's part of running the app under Robolectric, as a user's device would do it: starts the
 * activities the app asks for, lets time pass on the main thread, finds what is on screen (the
 * activity and any dialog or pop-up above it), taps a view by its text, and draws the screen.
 */
public final class AppHost {
    private AppHost() {
    }

    /** Lets the main thread run what is due, and what is due within the given time. */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Runs the main thread until the condition holds (background work such as network calls may finish meanwhile);
     * the main thread's clock moves on as real time does, so the frames that lay out what came meanwhile are drawn.
     */
    public static boolean waitFor(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            idle(20);
            if (condition.getAsBoolean()) return true;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return condition.getAsBoolean();
    }

    /** Starts the activities the app has asked for, in turn, and returns the last one (or the given one). */
    @SuppressWarnings("unchecked")
    public static Activity follow(Activity current) {
        for (int hops = 0; hops < 10; hops++) {
            idle(100);
            // Robolectric hands the last started first: start them in the order the app asked for them
            List<Intent> asked = new ArrayList<>();
            for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) asked.add(0, next);
            if (asked.isEmpty()) return current;
            for (Intent next : asked) {
                if (next.getComponent() == null) continue;
                try {
                    Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                    current = Robolectric.buildActivity(cls, next).setup().get();
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException("the app started an activity that is not in the build: " + next, e);
                }
            }
        }
        return current;
    }

    /** Runs the services the app started, as the device would (StartIntentService loads the region data). */
    public static void runStartedServices() throws Exception {
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            Class<?> service = Class.forName(i.getComponent().getClassName());
            if (IntentService.class.isAssignableFrom(service)) Robolectric.buildIntentService(service.asSubclass(IntentService.class), i).create().handleIntent();
            else Robolectric.buildService(service.asSubclass(Service.class), i).create().startCommand(0, 1);
        }
    }

    /** The root views of every window on screen, bottom first (activity, then dialogs and pop-ups). */
    public static List<View> windows() {
        Object global = ReflectionHelpers.callStaticMethod(
                ReflectionHelpers.loadClass(AppHost.class.getClassLoader(), "android.view.WindowManagerGlobal"), "getInstance");
        List<View> views = new ArrayList<>(ReflectionHelpers.<List<View>>getField(global, "mViews"));
        views.removeIf(v -> !v.isShown() && v.getVisibility() != View.VISIBLE);
        // a finished activity's window, and its dialogs', leave the screen (the host never destroys them)
        views.removeIf(v -> {
            Activity a = activity(owner(v));
            return a != null && (a.isFinishing() || a.isDestroyed());
        });
        // a screen shown again once the one above it closed is laid out anew, as the device's next frame does (the host
        // never resumes it, and a layout it asked for while covered would wait forever)
        for (View root : views) {
            if (root.isLayoutRequested() && root.getWidth() > 0 && root.getHeight() > 0) {
                root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
                root.layout(root.getLeft(), root.getTop(), root.getRight(), root.getBottom());
            }
        }
        return views;
    }

    /** What a window belongs to: its activity or dialog (the window's callback), or null. */
    private static Object owner(View root) {
        try {
            Window w = ReflectionHelpers.getField(root, "mWindow");
            Object owner = w == null ? null : w.getCallback();
            // an AppCompat screen's window calls back through a wrapper around the screen
            while (owner instanceof android.support.v7.view.WindowCallbackWrapper) owner = ReflectionHelpers.getField(owner, "mWrapped");
            return owner;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static Activity activity(Object owner) {
        Object c = owner instanceof Dialog ? ((Dialog) owner).getContext() : owner;
        while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
        return c instanceof Activity ? (Activity) c : null;
    }

    /** Whether a modal progress dialog is up, which a user waits out before tapping. */
    private static boolean busy() {
        for (View root : windows()) if (owner(root) instanceof ProgressDialog) return true;
        return false;
    }

    /** Every text a user sees (and hint of an empty field) on screen, top window last, once any progress dialog is gone. */
    public static List<String> texts() {
        waitFor(() -> !busy(), 20000);
        List<String> out = new ArrayList<>();
        for (View root : windows()) collect(root, out);
        return out;
    }

    /** A view a user can see: visible and laid out with a size (its parents are checked on the way down). */
    private static boolean seen(View v) {
        return v.getVisibility() == View.VISIBLE && v.getWidth() > 0 && v.getHeight() > 0;
    }

    private static void collect(View v, List<String> out) {
        if (!seen(v)) return;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            CharSequence s = t.getText();
            if ((s == null || s.length() == 0) && t instanceof EditText && t.getHint() != null) s = "[" + t.getHint() + "]";
            if (s != null && s.toString().trim().length() > 0) out.add(s.toString().trim());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }

    /** Finds the topmost view a user sees showing exactly this text, or else an empty field showing it as its hint. */
    public static View find(String text) {
        List<View> roots = windows();
        for (boolean hint : new boolean[]{false, true}) {
            for (int i = roots.size() - 1; i >= 0; i--) {
                View v = find(roots.get(i), text, hint);
                if (v != null) return v;
            }
        }
        return null;
    }

    private static View find(View v, String text, boolean hint) {
        if (!seen(v)) return null;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            CharSequence shown = hint ? (t.getText().length() == 0 ? t.getHint() : null) : t.getText();
            if (text.equals(String.valueOf(shown).trim())) return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = g.getChildCount() - 1; i >= 0; i--) {
                View f = find(g.getChildAt(i), text, hint);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** Taps the view showing this text (or its nearest clickable parent), once it shows, then follows any screen it opens. */
    public static Activity tap(Activity current, String text) {
        waitFor(() -> !busy(), 20000);
        View v = find(text);
        // as a user does: swipes a pager on screen forward, page by page, until the text shows
        for (ViewPager pager = pager(); v == null && pager != null && pager.getCurrentItem() + 1 < pager.getAdapter().getCount(); v = find(text)) {
            pager.setCurrentItem(pager.getCurrentItem() + 1);
            idle(500);
        }
        // and gives a screen or dialog that is still coming a moment to show
        if (v == null && waitFor(() -> find(text) != null, 5000)) v = find(text);
        if (v == null) throw new AssertionError("nothing on screen says \"" + text + "\"; on screen: " + texts());
        View target = v;
        while (!target.isClickable() && target.getParent() instanceof View) target = (View) target.getParent();
        (target.isClickable() ? target : v).performClick();
        return follow(current);
    }

    /** The topmost pager on screen, if any. */
    private static ViewPager pager() {
        List<View> roots = windows();
        for (int i = roots.size() - 1; i >= 0; i--) {
            ViewPager p = pager(roots.get(i));
            if (p != null) return p;
        }
        return null;
    }

    private static ViewPager pager(View v) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof ViewPager && ((ViewPager) v).getAdapter() != null) return (ViewPager) v;
        if (v instanceof ViewGroup) {
            for (int i = ((ViewGroup) v).getChildCount() - 1; i >= 0; i--) {
                ViewPager p = pager(((ViewGroup) v).getChildAt(i));
                if (p != null) return p;
            }
        }
        return null;
    }

    /**
     * Draws every window on screen, bottom first, into a PNG. The host draws no frames between steps, and what fades in
     * as it is drawn (a picture over its placeholder) starts on a first drawing: so the screen is drawn once, the fade's
     * time passes, and then it is drawn into the PNG.
     */
    public static void writePng(String path) throws Exception {
        int w = 720, h = 1280;
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        for (View root : windows()) if (root.getWidth() > 0 && root.getHeight() > 0) root.draw(canvas);
        idle(500);
        canvas.drawColor(Color.WHITE);
        for (View root : windows()) {
            if (root.getWidth() == 0 || root.getHeight() == 0) {
                root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
                root.layout(0, 0, w, h);
            }
            int[] at = new int[2];
            root.getLocationOnScreen(at);
            canvas.save();
            canvas.translate((w - root.getWidth()) / 2f, Math.max(0, at[1]) + (root.getHeight() < h ? (h - root.getHeight()) / 2f : 0));
            root.draw(canvas);
            canvas.restore();
        }
        try (FileOutputStream out = new FileOutputStream(path)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** A request to the backend replacement as the app sends it (JSON body, login token header); returns the whole answer. */
    public static JsonObject request(BackendServer backend, String token, String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(backend.baseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.setRequestProperty("token", token);
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        try (Scanner s = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return JsonParser.parseString(s.next()).getAsJsonObject();
        }
    }

    /** The answer's body (empty when it has none). */
    public static JsonObject body(JsonObject answer) {
        return answer.get("body").isJsonObject() ? answer.getAsJsonObject("body") : new JsonObject();
    }

    /** As request, failing on an error answer; returns the answer's body. */
    public static JsonObject post(BackendServer backend, String token, String path, String json) throws Exception {
        JsonObject answer = request(backend, token, path, json);
        if (answer.get("ret").getAsInt() != 0) throw new AssertionError(path + ": " + answer);
        return body(answer);
    }
}
