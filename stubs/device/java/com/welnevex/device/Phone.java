// Stand-in for the phone (the device host these machines lack): runs the app's activities under
// Robolectric as Android's activity manager would (starts, results, back, services), answers permission
// requests as a user who allows them, holds a few gallery pictures, and prints the screen as text.
// Only the host's part: the app's own code does all the rest.
package com.welnevex.device;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static org.robolectric.Shadows.shadowOf;

public class Phone {
    /** One started activity and, when it was started for a result, the code to answer with. */
    private static class Entry {
        final ActivityController<? extends Activity> controller;
        final int requestCode;

        Entry(ActivityController<? extends Activity> controller, int requestCode) {
            this.controller = controller;
            this.requestCode = requestCode;
        }

        Activity activity() {
            return controller.get();
        }
    }

    private final List<Entry> stack = new ArrayList<>();
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private final List<Intent> external = new ArrayList<>();
    private int externalShown;
    private final Set<Object> answered = Collections.newSetFromMap(new IdentityHashMap<>());

    /** A phone whose gallery holds a few pictures of its own. */
    public Phone() {
        pictures("photo1.png", "photo2.png", "photo3.png");
    }

    /** Puts these small pictures (PNGs) into the phone's Pictures folder, where the gallery finds them. */
    private void pictures(String... names) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        for (String name : names) {
            try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the manifest's MAIN/LAUNCHER activity, as the home screen does. */
    public Activity launch() {
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        open(intent, -1);
        settle();
        return top();
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).activity();
    }

    /** Lets queued work run (advancing the clock by ms) and carries out what the app asked the system for. */
    public void settle() {
        for (int round = 0; round < 50; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (!step()) {
                break;
            }
        }
        reportTask();
    }

    /** The app's process as ActivityManager reports it: foreground while a screen of it is shown, else cached. */
    private void reportTask() {
        android.app.ActivityManager.RunningAppProcessInfo process = new android.app.ActivityManager.RunningAppProcessInfo(app().getPackageName(), android.os.Process.myPid(), null);
        process.importance = top() != null ? android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND : android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((android.app.ActivityManager) app().getSystemService(android.content.Context.ACTIVITY_SERVICE))
                .setProcesses(java.util.Collections.singletonList(process));
    }

    /** Advances the clock by ms in small steps, giving network answers real time to arrive. */
    public void waitMs(long ms) {
        long step = 100;
        for (long done = 0; done < ms; done += step) {
            try {
                Thread.sleep(15);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(step, ms - done)));
            settle();
        }
    }

    private boolean step() {
        boolean changed = false;
        Activity top = top();
        ShadowActivity.IntentForResult started = top == null ? null : shadowOf(top).getNextStartedActivityForResult();
        ShadowApplication shadowApp = shadowOf(app());
        if (started != null) {
            shadowApp.getNextStartedActivity();
            open(started.intent, started.requestCode);
            changed = true;
        } else {
            Intent intent = shadowApp.getNextStartedActivity();
            if (intent != null) {
                open(intent, -1);
                changed = true;
            }
        }
        Intent service;
        while ((service = shadowApp.getNextStartedService()) != null) {
            startService(service);
            changed = true;
        }
        Intent stopped;
        while ((stopped = shadowApp.getNextStoppedService()) != null) {
            ServiceController<? extends Service> controller = services.remove(className(stopped));
            if (controller != null) {
                controller.destroy();
            }
            changed = true;
        }
        if (top != null && allow(top)) {
            changed = true;
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            Entry entry = stack.get(i);
            if (entry.activity().isFinishing() || entry.activity().isDestroyed()) {
                close(i);
                changed = true;
            }
        }
        return changed;
    }

    /** Answers the screen's permission request as a user who taps "allow": granted, and the screen told so. */
    private boolean allow(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null || !answered.add(request)) {
            return false;
        }
        shadowOf(app()).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        return true;
    }

    private String className(Intent intent) {
        ComponentName component = intent.getComponent();
        if (component == null) {
            ResolveInfo info = app().getPackageManager().resolveActivity(intent, 0);
            if (info == null || info.activityInfo == null || !app().getPackageName().equals(info.activityInfo.packageName)) {
                return null;
            }
            return info.activityInfo.name;
        }
        return component.getClassName();
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent, int requestCode) {
        String name = className(intent);
        Class<? extends Activity> cls = null;
        try {
            cls = name == null ? null : (Class<? extends Activity>) Class.forName(name);
        } catch (ClassNotFoundException e) {
            cls = null;
        }
        if (cls == null) {
            if (!"android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction())) { // the phone's own dialog, answered in allow()
                external.add(intent);
            }
            return;
        }
        int flags = intent.getFlags();
        if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            while (!stack.isEmpty()) {
                destroy(stack.remove(stack.size() - 1));
            }
        } else if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).activity().getClass() == cls) {
                    while (stack.size() > i + 1) {
                        destroy(stack.remove(stack.size() - 1));
                    }
                    if ((flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) == 0 && standard(intent)) {
                        destroy(stack.remove(i)); // a standard activity is finished and started anew
                        break;
                    }
                    Entry existing = stack.get(i);
                    existing.controller.newIntent(intent);
                    existing.controller.restart().resume();
                    return;
                }
            }
        }
        if (!stack.isEmpty()) {
            Activity below = top();
            if (!below.isFinishing()) {
                stack.get(stack.size() - 1).controller.pause().stop();
            }
        }
        stack.add(new Entry(Robolectric.buildActivity(cls, intent).setup(), requestCode));
    }

    private boolean standard(Intent intent) {
        ResolveInfo info = app().getPackageManager().resolveActivity(intent, 0);
        return info == null || info.activityInfo == null || info.activityInfo.launchMode == android.content.pm.ActivityInfo.LAUNCH_MULTIPLE;
    }

    private void close(int index) {
        Entry entry = stack.remove(index);
        boolean wasTop = index == stack.size();
        destroy(entry);
        if (wasTop && !stack.isEmpty()) {
            Entry now = stack.get(stack.size() - 1);
            if (entry.requestCode >= 0) {
                ShadowActivity finished = shadowOf(entry.activity());
                shadowOf(now.activity()).callOnActivityResult(entry.requestCode, finished.getResultCode(), finished.getResultIntent());
            }
            if (!now.activity().isFinishing()) {
                now.controller.restart().resume();
            }
        }
    }

    private void destroy(Entry entry) {
        try {
            entry.controller.pause().stop().destroy();
        } catch (RuntimeException e) {
            entry.controller.destroy();
        }
    }

    private void startService(Intent intent) {
        String name = className(intent) != null ? className(intent) : intent.getComponent() == null ? null : intent.getComponent().getClassName();
        if (name == null) {
            return;
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Service> cls = (Class<? extends Service>) Class.forName(name);
            ServiceController<? extends Service> controller = services.get(name);
            if (controller == null) {
                controller = Robolectric.buildService(cls, intent).create();
                services.put(name, controller);
            }
            controller.withIntent(intent).startCommand(0, 1);
        } catch (ClassNotFoundException e) {
            external.add(intent);
        }
    }

    /** Stops every service (the push socket among them), as when the phone switches off. */
    public void shutdown() {
        for (ServiceController<? extends Service> service : services.values()) {
            service.destroy();
        }
        services.clear();
    }

    /** Whether a dialog (such as a loading dialog) is showing over the foreground screen. */
    public boolean dialogShown() {
        return shownDialog() != null;
    }

    public boolean serviceRunning(String className) {
        return services.containsKey(className);
    }

    public List<Intent> externalIntents() {
        return external;
    }

    // ---- what a user does ----

    /** The view a user can see with this id name, or showing exactly this text, or null. */
    public View find(String idOrText) {
        for (View root : roots()) {
            View v = find(root, idOrText);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    private View find(View v, String key) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (key.equals(idName(v)) || (v instanceof TextView && key.equals(String.valueOf(((TextView) v).getText())))) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = find(g.getChildAt(i), key);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public boolean tap(String idOrText) {
        return tap(find(idOrText));
    }

    /** Taps the view with this id or text inside the view with id inside (where a text shows twice). */
    public boolean tap(String inside, String idOrText) {
        View within = find(inside);
        return tap(within == null ? null : find(within, idOrText));
    }

    private boolean tap(View v) {
        if (v == null) {
            return false;
        }
        if (!v.hasOnClickListeners() && inside(v, ViewPager.class) != null) { // a pager takes a touch on the page it shows (a banner)
            v = shownPage((ViewPager) inside(v, ViewPager.class));
        }
        if (!v.isEnabled()) { // a disabled control takes no touch, as on a phone
            settle();
            return true;
        }
        if (v.isFocusableInTouchMode()) {
            v.requestFocus(); // a touch focuses a text field, as on a phone
        }
        View item = v;
        while (item.getParent() instanceof View && !(item.getParent() instanceof AdapterView)) {
            if (item.hasOnClickListeners()) {
                break;
            }
            item = (View) item.getParent();
        }
        if (!item.hasOnClickListeners() && item.getParent() instanceof AdapterView) { // a row with its own listener takes the touch
            AdapterView<?> list = (AdapterView<?>) item.getParent();
            int position = list.getPositionForView(item);
            list.performItemClick(item, position, list.getItemIdAtPosition(position));
        } else if (v.hasOnClickListeners() || v instanceof CompoundButton && v.isClickable()) { // a box that is not clickable leaves the touch to its row
            v.performClick();
        } else if (!item.hasOnClickListeners()) { // no listener on the way: the nearest clickable view takes it (a tab)
            View target = v;
            while (!target.isClickable() && target.getParent() instanceof View) {
                target = (View) target.getParent();
            }
            target.performClick();
        } else {
            item.performClick();
        }
        settle();
        return true;
    }

    /** The page a pager shows: the child laid out where its current item is. */
    private static View shownPage(ViewPager pager) {
        int middle = pager.getCurrentItem() * (pager.getWidth() + pager.getPageMargin()) + pager.getWidth() / 2;
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.getLeft() <= middle && middle < page.getRight()) {
                return page;
            }
        }
        return pager;
    }

    /** A swipe up on the view with this id: its list, RecyclerView or scroll view moves down by one screen. */
    public boolean scroll(String id) {
        View v = inside(find(id), AbsListView.class, RecyclerView.class, ScrollView.class, NestedScrollView.class);
        if (v == null) {
            return false;
        }
        if (v instanceof AbsListView) {
            ((AbsListView) v).scrollListBy(v.getHeight());
        } else {
            v.scrollBy(0, v.getHeight());
        }
        settle();
        return true;
    }

    /** This view, or the first one inside it, of one of these kinds; null when none is. */
    private static View inside(View v, Class<?>... kinds) {
        for (Class<?> kind : kinds) {
            if (kind.isInstance(v)) {
                return v;
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = inside(((ViewGroup) v).getChildAt(i), kinds);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public boolean type(String id, String text) {
        View v = find(id);
        if (!(v instanceof TextView)) {
            return false;
        }
        ((TextView) v).setText(text);
        settle();
        return true;
    }

    /** Back closes an open popup or dialog first, as on a phone, else goes to the activity. */
    public void back() {
        Activity top = top();
        if (shownPopup() != null) {
            shownPopup().dismiss();
        } else if (shownDialog() != null) {
            shownDialog().onBackPressed();
        } else if (top != null) {
            top.onBackPressed();
        }
        settle();
    }

    /** Pull down (refresh) or pull up (load more) on a refresh view stand-in (pullDown/pullUp, else autoRefresh/autoLoadmore). */
    public boolean pull(String id, boolean down) {
        View v = find(id);
        if (v == null) {
            return false;
        }
        try {
            Method m;
            try {
                m = v.getClass().getMethod(down ? "pullDown" : "pullUp");
            } catch (NoSuchMethodException e) {
                m = v.getClass().getMethod(down ? "autoRefresh" : "autoLoadmore");
            }
            m.invoke(v);
        } catch (ReflectiveOperationException e) {
            return false;
        }
        settle();
        return true;
    }

    // ---- what the screen shows ----

    /** The latest dialog still showing over the foreground activity (one left by a closed screen is gone). */
    private Dialog shownDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && onTop(shown.get(i).getContext())) {
                return shown.get(i);
            }
        }
        return null;
    }

    private PopupWindow shownPopup() {
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        return popup != null && popup.isShowing() && popup.getContentView() != null
                && onTop(popup.getContentView().getContext()) ? popup : null;
    }

    private boolean onTop(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return !(context instanceof Activity) || context == top();
    }

    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        PopupWindow popup = shownPopup();
        if (popup != null && popup.getContentView() != null) {
            roots.add(popup.getContentView());
        }
        Dialog dialog = shownDialog();
        if (dialog != null && dialog.getWindow() != null) {
            roots.add(dialog.getWindow().getDecorView());
        }
        if (top() != null) {
            roots.add(top().getWindow().getDecorView());
        }
        return roots;
    }

    public String screen() {
        StringBuilder out = new StringBuilder();
        Activity top = top();
        out.append("activity: ").append(top == null ? "(none)" : top.getClass().getName()).append('\n');
        if (top != null) {
            dump(top.getWindow().getDecorView(), 1, out);
        }
        Dialog dialog = shownDialog();
        if (dialog != null && dialog.getWindow() != null) {
            out.append("dialog: ").append(dialog.getClass().getSimpleName()).append('\n');
            dump(dialog.getWindow().getDecorView(), 1, out);
        }
        PopupWindow popup = shownPopup();
        if (popup != null && popup.getContentView() != null) {
            out.append("popup:\n");
            dump(popup.getContentView(), 1, out);
        }
        String toast = ShadowToast.getTextOfLatestToast();
        if (toast != null) {
            out.append("toast: ").append(toast).append('\n');
        }
        for (; externalShown < external.size(); externalShown++) { // what left the app since the last look
            Intent intent = external.get(externalShown);
            out.append("outside: ").append(intent.getAction()).append(intent.getData() == null ? "" : " " + intent.getData()).append('\n');
        }
        return out.toString();
    }

    private void dump(View v, int depth, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = idName(v);
        CharSequence text = v instanceof TextView ? ((TextView) v).getText() : null;
        boolean shown = id != null || (text != null && text.length() > 0);
        if (shown) {
            for (int i = 0; i < depth; i++) {
                out.append("  ");
            }
            out.append(id == null ? "-" : id).append(' ').append(v.getClass().getSimpleName());
            if (text != null && text.length() > 0) {
                out.append(" \"").append(text.toString().replace('\n', ' ')).append('"');
            } else if (v instanceof EditText && ((EditText) v).getHint() != null) {
                out.append(" hint=\"").append(((EditText) v).getHint()).append('"');
            }
            if (v instanceof Checkable) {
                out.append(((Checkable) v).isChecked() ? " [checked]" : " [unchecked]");
            }
            if (!v.isEnabled()) {
                out.append(" [disabled]");
            }
            out.append('\n');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(g.getChildAt(i), shown ? depth + 1 : depth, out);
            }
        }
    }

    private String idName(View v) {
        int id = v.getId();
        if (id == View.NO_ID || (id >>> 24) != 0x7f) {
            return null;
        }
        try {
            return v.getResources().getResourceEntryName(id);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
