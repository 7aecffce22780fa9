// Stand-in of the device, for the start command and the tests: inside Robolectric, against the
// local stand-in of the app's server, it does the host's part only: it shows the screens the app
// opens, hands results back, answers permission requests as the user says, prints what is visible
// and takes the user's taps and typing as commands.
package stubs.host;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ContentProvider;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.evralia.walletplay.activity.SplashActivity;

import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app inside Robolectric as a user's phone would. Each command in act changes the stack
 * of open screens or the views, then settle runs the main looper and the background threads until
 * quiet. In rounds, settle answers a pending permission prompt, runs a started service, opens a
 * started activity or closes a finished one, until none of these has work left. The deny flag is
 * used up by the next prompt, and toastsShown counts the toasts already printed. After each
 * command, render lists the visible views of the top screen and of its dialogs, and act prints
 * that list only when it changed.
 */
public class Device {

    /** One open screen: its controller, the intent that opened it and the request code. */
    private static class Screen {
        final ActivityController<? extends Activity> controller;
        final Intent intent;
        final int requestCode;
        boolean stopped;

        Screen(ActivityController<? extends Activity> controller, Intent intent, int requestCode) {
            this.controller = controller;
            this.intent = intent;
            this.requestCode = requestCode;
        }

        Activity activity() {
            return controller.get();
        }
    }

    private final List<Screen> stack = new ArrayList<>();
    private final Map<String, Integer> denials = new HashMap<>();
    private Application app;
    private boolean denyNext;
    private Object answeredRequest;
    private int toastsShown;
    private int servicesStarted;
    private String lastScreen = "";

    /** Sets the device up as a phone starts: the app's server, settings and content providers. */
    public Device(AppServer server) throws Exception {
        System.setProperty("walletplay.server", server.start());
        app = RuntimeEnvironment.getApplication();
        // A spinner's choice reaches the app after the layout, with the chosen row's view, as on a device.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        // A phone has an android id.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5a1f0e7d2c3b4a69");
        // As on a device, an app may not change the system settings until the user allows it.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OP_WRITE_SETTINGS,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_DEFAULT);
        // The system creates the app's declared content providers (Picasso's among them) as it starts.
        ProviderInfo[] providers = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers;
        for (ProviderInfo provider : providers == null ? new ProviderInfo[0] : providers) {
            Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class)).create(provider);
        }
    }

    /** Carries out one command: start, click <id> [n], type <id> <text>, back, screen, deny. */
    public void act(String line) {
        String[] words = line.split("\\s+", 3);
        try {
            switch (words[0]) {
                case "start":
                    while (!stack.isEmpty()) close(stack.get(stack.size() - 1));
                    Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                            .setClass(app, SplashActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    open(SplashActivity.class, launcher, -1);
                    lastScreen = "";
                    break;
                case "click":
                    if (words.length < 2 || (words.length > 2 && !words[2].matches("\\d+"))) {
                        System.out.println("usage: click <id or text> [n]");
                        return;
                    }
                    click(words[1], words.length > 2 ? Integer.parseInt(words[2]) : 1);
                    break;
                case "type":
                    if (words.length < 2) {
                        System.out.println("usage: type <id> <text>");
                        return;
                    }
                    View field = find(words[1], 1);
                    if (field instanceof EditText) ((EditText) field).setText(words.length > 2 ? words[2] : "");
                    else System.out.println("no text field " + words[1]);
                    break;
                case "back":
                    List<Dialog> dialogs = dialogs();
                    if (!dialogs.isEmpty()) dialogs.get(dialogs.size() - 1).onBackPressed();
                    else if (top() != null) top().onBackPressed();
                    break;
                case "deny":
                    denyNext = true;
                    return;
                case "screen":
                    settle();
                    lastScreen = render();
                    System.out.print(lastScreen);
                    return;
                default:
                    System.out.println("commands: click <id or text> [n], type <id> <text>, back, screen, start, deny");
                    return;
            }
            settle();
        } catch (Throwable e) {
            e.printStackTrace();
            System.out.println("the app crashed: " + e);
            stack.clear();
        }
        String screen = render();
        if (!screen.equals(lastScreen)) System.out.print(screen);
        lastScreen = screen;
    }

    private void click(String id, int n) {
        View view = find(id, n);
        // A finger's tap on a view that takes no clicks goes to its nearest clickable parent.
        while (view != null && !view.isClickable() && !picksByNumber(view) && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        if (view == null) {
            System.out.println("no visible view " + id + (n > 1 ? " #" + n : ""));
        } else if (!view.isEnabled()) {
            System.out.println(id + " is disabled");
        } else if (view instanceof Spinner) {
            ((Spinner) view).setSelection(n - 1);
        } else if (view instanceof RatingBar) {
            tapStar((RatingBar) view, n);
        } else if (view instanceof AbsListView) {
            AbsListView list = (AbsListView) view;
            int position = n - 1;
            View row = list.getChildAt(position - list.getFirstVisiblePosition());
            // A tap on a row goes to the row's own click listener when it has one, else to the list.
            if (row != null && row.hasOnClickListeners()) row.performClick();
            else list.performItemClick(row, position, list.getItemIdAtPosition(position));
        } else {
            view.performClick();
        }
    }

    /** A touch on the n-th star, a quarter of a star from its right edge, as the finger lifts there. */
    private static void tapStar(RatingBar bar, int n) {
        float starWidth = (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) / (float) bar.getNumStars();
        float x = bar.getPaddingLeft() + (n - 0.25f) * starWidth;
        float y = bar.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent touch = MotionEvent.obtain(now, now, action, x, y, 0);
            bar.dispatchTouchEvent(touch);
            touch.recycle();
        }
    }

    /** The n-th shown view of that name in the topmost dialog, or on the screen when none shows. */
    private View find(String id, int n) {
        List<Dialog> dialogs = dialogs();
        View root = !dialogs.isEmpty() ? dialogs.get(dialogs.size() - 1).getWindow().getDecorView()
                : top() != null ? top().getWindow().getDecorView() : null;
        List<View> found = new ArrayList<>();
        if (root != null) collect(root, id, found);
        // A list, spinner or rating bar is picked by its id, its row or star by the number.
        for (View v : found) if (picksByNumber(v)) return v;
        return found.size() >= n ? found.get(n - 1) : null;
    }

    private static boolean picksByNumber(View view) {
        return view instanceof AdapterView || view instanceof RatingBar;
    }

    private void collect(View view, String id, List<View> found) {
        if (!view.isShown()) return;
        if (id.equals(name(view))) found.add(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), id, found);
        }
    }

    // ---- the host's part: run the app's work, open and close screens, answer permission requests

    private void settle() {
        ShadowPausedLooper looper = Shadow.extract(Looper.getMainLooper());
        // Unlike a device, whose clock runs on its own, time passes here only inside settle: each
        // round moves the main looper's clock three seconds on in 100 ms steps, so work delayed
        // further runs only in later rounds or on later commands, and after 100 rounds settle
        // returns even if work remains.
        for (int round = 0; round < 100; round++) {
            waitIdle(looper);
            // Time passes for the user too: delayed work and animations of the next few seconds run.
            for (int ms = 0; ms < 3000; ms += 100) {
                looper.idleFor(Duration.ofMillis(100));
                if (busy(looper)) waitIdle(looper);
                drawFrame();
            }
            printToasts();
            if (!answerPermissions() && !startServices() && !openStarted() && !closeFinished()) return;
        }
    }

    /** Draws the visible windows as the display does, which moves scrolling views (pagers) on. */
    private void drawFrame() {
        List<View> windows = new ArrayList<>();
        if (top() != null) windows.add(top().getWindow().getDecorView());
        for (Dialog dialog : dialogs()) windows.add(dialog.getWindow().getDecorView());
        for (View window : windows) {
            if (window.getWidth() > 0 && window.getHeight() > 0) {
                window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
            }
        }
    }

    private void waitIdle(ShadowPausedLooper looper) {
        long deadline = System.currentTimeMillis() + 20000;
        for (int quiet = 0; quiet < 5 && System.currentTimeMillis() < deadline; ) {
            looper.idle();
            quiet = busy(looper) ? 0 : quiet + 1;
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        looper.idle();
    }

    /** Work waiting on the main thread, or background threads (AsyncTask, Rx, HTTP) running. */
    private static boolean busy(ShadowPausedLooper looper) {
        if (!looper.isIdle()) return true;
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            String name = t.getName();
            if ((name.startsWith("AsyncTask") || name.startsWith("Rx") || name.startsWith("OkHttp")
                    || name.startsWith("stub-server"))
                    && (t.getState() == Thread.State.RUNNABLE || t.getState() == Thread.State.BLOCKED)) {
                return true;
            }
        }
        return false;
    }

    private boolean answerPermissions() {
        if (top() == null) return false;
        ShadowActivity.PermissionsRequest request = shadowOf(top()).getLastRequestedPermission();
        if (request == null || request == answeredRequest) return false;
        answeredRequest = request;
        String[] permissions = request.requestedPermissions;
        int[] results = new int[permissions.length];
        // A device lets the user grant some permissions of one request and refuse others; here
        // every permission in the request gets the same answer, and that answer comes from a
        // preceding deny command, not from a prompt.
        if (denyNext) {
            shadowOf(app).denyPermissions(permissions);
            for (String p : permissions) {
                // A first refusal lets the app explain and ask again; after a second the system
                // stops asking (the app can then only send the user to the settings).
                int times = denials.containsKey(p) ? denials.get(p) + 1 : 1;
                denials.put(p, times);
                shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(p, times == 1);
            }
            java.util.Arrays.fill(results, PackageManager.PERMISSION_DENIED);
            System.out.println("permissions refused");
        } else {
            shadowOf(app).grantPermissions(permissions);
            java.util.Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
            System.out.println("permissions granted");
        }
        denyNext = false;
        top().onRequestPermissionsResult(request.requestCode, permissions, results);
        return true;
    }

    /** Services the app started run as they would on the device. */
    @SuppressWarnings("unchecked")
    private boolean startServices() {
        Intent intent = shadowOf(app).getNextStartedService();
        if (intent == null || intent.getComponent() == null) return intent != null;
        try {
            Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            // Android calls onCreate only once while a service runs and sends later starts to that
            // same instance; here each start builds and creates a new instance, and none of them
            // is ever destroyed.
            Robolectric.buildService(cls, intent).create().startCommand(0, ++servicesStarted);
        } catch (ClassNotFoundException e) {
            System.out.println("no such service: " + intent);
        }
        return true;
    }

    private boolean openStarted() {
        // Every start the app made, from any of its contexts, with its request code (-1: no result).
        ShadowActivity.IntentForResult started = ReflectionHelpers.callInstanceMethod(
                Shadow.extract(InstrumentationRegistry.getInstrumentation()), "getNextStartedActivityForResult");
        if (started == null) return false;
        Intent intent = started.intent;
        int requestCode = started.requestCode;
        // The system's permission prompt: answered by answerPermissions.
        if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) return true;
        Class<? extends Activity> cls = appActivity(intent);
        if (cls == null) {
            // On a device another app's screen would now cover this one, pausing and stopping it;
            // here the intent is only printed and the app's top screen stays resumed.
            System.out.println("left the app: " + intent);
            return true;
        }
        // A device pauses the old screen, then creates, starts and resumes the new one, and only
        // then stops the old one; here the old screen is paused and stopped before the new one is
        // even created.
        if (top() != null) hide(stack.get(stack.size() - 1));
        open(cls, intent, requestCode);
        return true;
    }

    /** The app's own activity that an intent opens, or null for a screen outside the app. */
    @SuppressWarnings("unchecked")
    private Class<? extends Activity> appActivity(Intent intent) {
        String className = null;
        if (intent.getComponent() != null) {
            if (intent.getComponent().getPackageName().equals(app.getPackageName())) {
                className = intent.getComponent().getClassName();
            }
        } else {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            if (info != null && info.activityInfo != null && app.getPackageName().equals(info.activityInfo.packageName)) {
                className = info.activityInfo.name;
            }
        }
        try {
            Class<?> cls = className == null ? null : Class.forName(className);
            return cls != null && Activity.class.isAssignableFrom(cls) ? (Class<? extends Activity>) cls : null;
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    private void open(Class<? extends Activity> cls, Intent intent, int requestCode) {
        Screen screen = new Screen(Robolectric.buildActivity(cls, intent), intent, requestCode);
        stack.add(screen);
        screen.controller.create();
        if (screen.activity().isFinishing()) {
            screen.stopped = true;
        } else {
            screen.controller.start().postCreate(null).resume().visible();
        }
    }

    /** A finishing screen is closed; the top one's result goes to the screen below it. */
    private boolean closeFinished() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            Screen screen = stack.get(i);
            if (!screen.activity().isFinishing()) continue;
            boolean wasTop = i == stack.size() - 1;
            // On a device the screen below is restarted and resumed before the finished one is
            // stopped and destroyed; here the finished screen is paused, stopped and destroyed
            // first, and a finishing screen that is not on top is closed without passing on a
            // result.
            close(screen);
            if (wasTop && !stack.isEmpty()) {
                Screen below = stack.get(stack.size() - 1);
                ShadowActivity finished = shadowOf(screen.activity());
                if (below.stopped) below.controller.restart();
                if (screen.requestCode >= 0) {
                    shadowOf(below.activity()).receiveResult(screen.intent, finished.getResultCode(), finished.getResultIntent());
                }
                if (below.stopped) below.controller.resume();
                below.stopped = false;
            }
            return true;
        }
        return false;
    }

    private void hide(Screen screen) {
        if (!screen.stopped) screen.controller.pause().stop();
        screen.stopped = true;
    }

    private void close(Screen screen) {
        stack.remove(screen);
        hide(screen);
        screen.controller.destroy();
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).activity();
    }

    /** The dialogs showing over the top screen, oldest first. */
    public List<Dialog> dialogs() {
        List<Dialog> showing = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            Context owner = dialog.getContext();
            while (owner instanceof ContextWrapper && !(owner instanceof Activity)) owner = ((ContextWrapper) owner).getBaseContext();
            // A dialog shown again is listed once, where it was shown last.
            if (dialog.isShowing() && owner == top() && owner != null) {
                showing.remove(dialog);
                showing.add(dialog);
            }
        }
        return showing;
    }

    // ---- what the user sees

    private void printToasts() {
        List<Toast> toasts = shadowOf(app).getShownToasts();
        for (; toastsShown < toasts.size(); toastsShown++) {
            Toast toast = toasts.get(toastsShown);
            Object text = ReflectionHelpers.getField(Shadow.extract(toast), "text");
            if (text == null) text = firstText(toast.getView());
            System.out.println("toast: " + text);
        }
    }

    public String render() {
        if (top() == null) return "(no screen of the app is open)\n";
        StringBuilder out = new StringBuilder("== " + top().getClass().getSimpleName() + "\n");
        render(top().getWindow().getDecorView(), out);
        for (Dialog dialog : dialogs()) {
            out.append("== dialog\n");
            render(dialog.getWindow().getDecorView(), out);
        }
        return out.toString();
    }

    private void render(View view, StringBuilder out) {
        if (!view.isShown()) return;
        String id = idName(view);
        CharSequence text = view instanceof TextView ? ((TextView) view).getText() : null;
        boolean hasText = text != null && text.length() > 0;
        // The window's own frame views (framework ids, no text) are left out.
        if (hasText || (id != null && !"android".equals(view.getResources().getResourcePackageName(view.getId())))) {
            out.append("  ").append(id == null ? "-" : id);
            if (view instanceof CompoundButton) out.append(((CompoundButton) view).isChecked() ? " [x]" : " [ ]");
            if (view instanceof EditText) out.append(" (field)");
            if (hasText) out.append(" \"").append(text).append('"');
            else if (view instanceof EditText && ((EditText) view).getHint() != null) out.append(" hint \"").append(((EditText) view).getHint()).append('"');
            if (!view.isEnabled()) out.append(" (disabled)");
            out.append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                // Pages of a pager or a horizontal scroll that lie beside the visible part are left out
                // (only there: text measured here is narrower than on a device, so rows can overflow).
                boolean scrolls = group.canScrollHorizontally(1) || group.canScrollHorizontally(-1);
                if (scrolls && group.getWidth() > 0 && (child.getRight() <= group.getScrollX()
                        || child.getLeft() >= group.getScrollX() + group.getWidth())) continue;
                render(child, out);
            }
        }
    }

    /** The text of a custom toast's view. */
    private static CharSequence firstText(View view) {
        if (view instanceof TextView) return ((TextView) view).getText();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            CharSequence text = firstText(((ViewGroup) view).getChildAt(i));
            if (text != null) return text;
        }
        return null;
    }

    /** What a command calls a view: its id name, or the text of a text view without one. */
    private String name(View view) {
        String id = idName(view);
        if (id == null && view instanceof TextView && ((TextView) view).getText().length() > 0) {
            return ((TextView) view).getText().toString();
        }
        return id;
    }

    private String idName(View view) {
        // Ids that the app sets in code (1, 2, ...) are no resource ids.
        if (view.getId() == View.NO_ID || (view.getId() & 0xff000000) == 0) return null;
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }
}
