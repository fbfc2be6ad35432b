package launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Part of the start (Robolectric's side, not the app): what a person does on the screen — wait,
 * type, tap, answer the system's permission prompt — and Android's part of opening the activity an
 * intent names.
 */
public final class Drive {
    private Drive() {
    }

    /**
     * Android's part of starting the app's process that Robolectric leaves out: the content providers
     * the manifest declares (WorkManager's start-up, the FileProvider) are created, and the app has its
     * native-library folder; what the process before it held (its services, its open databases) is gone.
     */
    @SuppressWarnings("unchecked")
    public static void startProcess() throws Exception {
        endServices();
        // a new process has no WorkManager yet (an earlier run in this JVM may have left one)
        for (String instance : new String[]{"sDefaultInstance", "sDelegatedInstance"}) {
            java.lang.reflect.Field workManager = Class.forName("androidx.work.impl.WorkManagerImpl").getDeclaredField(instance);
            workManager.setAccessible(true);
            workManager.set(null, null);
        }
        // nor the FileProvider's paths of an earlier run (its storage folders were elsewhere)
        java.lang.reflect.Field paths = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        paths.setAccessible(true);
        ((java.util.Map<?, ?>) paths.get(null)).clear();
        // nor a token refresh an earlier run left waiting for its answer
        java.lang.reflect.Field refreshing = core.eamp.cc.net.http.TokenHelper.class.getDeclaredField("isLoading");
        refreshing.setAccessible(true);
        refreshing.set(null, false);
        // nor the databases an earlier run opened
        for (String helper : new String[]{"creator.eamp.cc.im.dbhelper.IMDBHelper", "creator.eamp.cc.contact.db.dbhelper.AdBookContactDBHelper"}) {
            java.lang.reflect.Field singleton = Class.forName(helper).getDeclaredField("singleton");
            singleton.setAccessible(true);
            singleton.set(null, null);
        }
        // nor the screens it showed: their windows are gone, and no late answer lays them out again
        for (Activity screen : new java.util.ArrayList<>(com.cc.zxy.application.EAMPApplication.activityList)) {
            Object window = screen.getWindow().getDecorView().getViewRootImpl();
            if (window != null) {
                java.lang.reflect.Field drawing = window.getClass().getDeclaredField("mTraversalScheduled");
                drawing.setAccessible(true);
                drawing.set(window, false); // the frame it waited for went with the old process's queue
                java.lang.reflect.Method die = window.getClass().getDeclaredMethod("die", boolean.class);
                die.setAccessible(true);
                die.invoke(window, true);
            }
        }
        com.cc.zxy.application.EAMPApplication.activityList.clear();
        // nor what the contact pickers kept in their statics
        creator.eamp.cc.contact.ui.contacts.activity.MultiSelectActivity.isCreate = false;
        creator.eamp.cc.contact.ui.contacts.activity.MultiSelectActivity.localdd.clear();
        Context app = RuntimeEnvironment.getApplication();
        // an installed app has a folder for its native libraries (React Native's SoLoader looks there)
        app.getApplicationInfo().nativeLibraryDir = new java.io.File(app.getApplicationInfo().dataDir, "lib").getPath();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS);
        for (ProviderInfo provider : info.providers) {
            Robolectric.buildContentProvider((Class<? extends ContentProvider>) Class.forName(provider.name)).create(provider);
        }
    }

    /** The services running in this process, one instance per class as on Android. */
    private static final Map<String, ServiceController<? extends Service>> services = new LinkedHashMap<>();

    /**
     * Android's part of startService: each service the app asked to start is created (once) and gets
     * the start command.
     */
    @SuppressWarnings("unchecked")
    public static void runStartedServices() throws ClassNotFoundException {
        Intent intent;
        int startId = 0;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> running = services.get(name);
            if (running == null) {
                running = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
                services.put(name, running);
                // a bind to it from now on connects to the binder the running service hands out
                shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                        new Intent().setComponent(intent.getComponent()), intent.getComponent(), running.get().onBind(intent));
            }
            running.withIntent(intent).startCommand(0, ++startId);
        }
    }

    /**
     * Android's part of the job scheduler: each job the app has scheduled (WorkManager's periodic work
     * among them) runs in its job service, as when it is due.
     */
    public static void runScheduledJobs() throws Exception {
        JobScheduler scheduler = (JobScheduler) RuntimeEnvironment.getApplication().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        for (JobInfo job : scheduler.getAllPendingJobs()) {
            @SuppressWarnings("unchecked")
            Class<? extends Service> type = (Class<? extends Service>) Class.forName(job.getService().getClassName());
            JobService service = (JobService) Robolectric.buildService(type).create().get();
            service.onStartJob(new JobParameters(null, null, job.getId(), job.getExtras(), job.getTransientExtras(),
                    null, 0, false, false, false, null, null, null));
        }
    }

    /** The services of the process end with it (an earlier run in this JVM may have left some). */
    private static void endServices() {
        for (ServiceController<? extends Service> running : services.values()) {
            try {
                running.destroy();
            } catch (RuntimeException e) {
                // the process it ran in is gone already
            }
        }
        services.clear();
    }

    /** Lets the main thread's clock run on. */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Waits (the network answers on its own threads) until the condition holds; false after 20 s (a loaded machine is slow). The
     * phone's clock runs on meanwhile, so the screen draws its frames.
     */
    public static boolean until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            idle(20);
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return false;
    }

    public static void type(EditText field, String text) {
        field.requestFocus();
        field.setText(text);
        idle(50);
    }

    public static void tap(View view) {
        view.performClick();
        idle(50);
    }

    /** Taps the view that shows the label (spaces inside a label are ignored), as a person finds a button. */
    public static void tap(Activity activity, String label) {
        View view = find(activity.getWindow().getDecorView(), label.replace(" ", ""));
        if (view == null) {
            throw new AssertionError("nothing on the screen reads " + label);
        }
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent(); // the tap lands on what holds the label
        }
        tap(view);
    }

    /** Whether the screen shows the label now (as tap(activity, label) finds it). */
    public static boolean shows(Activity activity, String label) {
        return find(activity.getWindow().getDecorView(), label.replace(" ", "")) != null;
    }

    static View find(View view, String label) {
        if (view instanceof TextView && view.isShown()
                && ((TextView) view).getText().toString().replace(" ", "").equals(label)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Opens the activity that the app last asked to start from here (null when it asked none). */
    public static Activity next(Activity from) throws ClassNotFoundException {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        return open(intent);
    }

    /** Opens the activity an intent names, as Android would. */
    @SuppressWarnings("unchecked")
    public static Activity open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Android's part when an activity started for a result finishes: the result goes back to its caller. */
    public static void returnResult(Activity finished, Activity caller) {
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        idle(50);
    }

    /** The system's permission prompt for what the app asked: the person taps "allow". */
    public static void allowPermissions(Activity from) throws ClassNotFoundException {
        Intent request;
        while ((request = shadowOf(from).getNextStartedActivity()) != null) {
            if (request.getComponent() == null) {
                continue; // the system's own prompt, answered below
            }
            Activity prompt = open(request);
            idle(100);
            if (shadowOf(prompt).getLastRequestedPermission() == null) {
                continue;
            }
            String[] asked = shadowOf(prompt).getLastRequestedPermission().requestedPermissions;
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
            prompt.onRequestPermissionsResult(shadowOf(prompt).getLastRequestedPermission().requestCode, asked, new int[asked.length]);
            idle(100);
        }
    }
}
