package com.renvanex.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.renvanex.piccrop.PictureCropInterface;
import com.renvanex.piccrop.permission.AddPermissionDialog;
import com.renvanex.stub.OssStubServer;
import com.renvanex.ymnsdk.feature.YmnPluginWrapper;
import com.renvanex.ymnsdk.feature.protocol.YFunction;
import com.soundcloud.android.crop.Crop;
import com.soundcloud.android.crop.CropImageActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Example host: starts one plugin in an Activity under Robolectric and calls its functions.
 *
 * Arguments: plugin image-file function [args...] [, function [args...]]...
 * plugin is piccrop, gvoice or ymngvoice; image-file answers the camera and the gallery pick
 * ("-" when unused); joinNationalRoom takes key=value pairs (none for a null map); "" is an
 * empty argument and {result} the message of the last result (a file id, for instance).
 * -Dexample.refuse=true refuses the permission dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {

    private static final String SEPARATOR = "\u0001";

    private volatile long lastResult;

    private static volatile String lastMessage = "";

    public static void main(String[] args) {
        System.setProperty("example.args", String.join(SEPARATOR, args));
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = JUnitCore.runClasses(ExampleHost.class);
        result.getFailures().forEach(failure -> failure.getException().printStackTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        List<String> args = Arrays.asList(System.getProperty("example.args").split(SEPARATOR, -1));
        File image = new File(args.get(1));
        OssStubServer oss = OssStubServer.start(OssStubServer.PORT);
        YmnPluginWrapper.setResultListener((plugin, code, message) -> {
            lastResult = System.currentTimeMillis();
            lastMessage = message;
            System.out.println("RESULT " + code + " " + message);
        });
        ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = host.get();
        answerCamera(activity);
        YmnPluginWrapper plugin = create(args.get(0));
        plugin.onInit(activity);
        int start = 2;
        for (int i = 2; i <= args.size(); i++) {
            if (i == args.size() || args.get(i).equals(",")) {
                call(plugin, args.get(start), args.subList(start + 1, i));
                playOtherApps(activity, plugin, image);
                settle();
                start = i + 1;
            }
        }
        host.pause();
        plugin.onPause();
        host.resume();
        plugin.onResume();
        plugin.onDestroy();
        host.pause().stop().destroy();
        oss.stop();
    }

    private static YmnPluginWrapper create(String name) {
        switch (name) {
            case "piccrop":
                return new PictureCropInterface();
            case "gvoice":
                return new com.renvanex.ymnsdk.gvoice.YmnGVoiceInterface();
            case "ymngvoice":
                return new com.renvanex.ymnsdk.ymngvoice.YmnGVoiceInterface();
            default:
                throw new IllegalArgumentException("unknown plugin " + name);
        }
    }

    private static void call(YmnPluginWrapper plugin, String function, List<String> args) throws Exception {
        for (Method method : plugin.getClass().getMethods()) {
            YFunction yFunction = method.getAnnotation(YFunction.class);
            if (yFunction == null || !yFunction.name().equals(function)) {
                continue;
            }
            Object[] values = new Object[method.getParameterCount()];
            for (int i = 0; i < values.length; i++) {
                if (method.getParameterTypes()[i] == LinkedHashMap.class) {
                    LinkedHashMap<String, String> map = args.isEmpty() ? null : new LinkedHashMap<>();
                    for (String pair : args) {
                        map.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
                    }
                    values[i] = map;
                } else {
                    String value = i < args.size() ? args.get(i) : "";
                    values[i] = value.equals("{result}") ? lastMessage : value.equals("\"\"") ? "" : value;
                }
            }
            System.out.println("CALL " + function + " " + args);
            method.invoke(plugin, values);
            return;
        }
        throw new IllegalArgumentException("no function " + function);
    }

    /** Registers a camera app so that the plugin finds one for ACTION_IMAGE_CAPTURE. */
    private static void answerCamera(Activity activity) {
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "example.camera";
        camera.activityInfo.name = "example.camera.Camera";
        shadowOf(activity.getPackageManager())
                .addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
    }

    /** Plays the apps that the plugin starts, and the person using them. */
    private void playOtherApps(Activity activity, YmnPluginWrapper plugin, File image) throws Exception {
        ShadowActivity shadow = shadowOf(activity);
        for (int round = 0; round < 10; round++) {
            idle(300);
            Intent started = shadow.getNextStartedActivity();
            if (started == null) {
                return;
            }
            ShadowActivity.IntentForResult forResult = shadow.getNextStartedActivityForResult();
            if (started.getComponent() != null
                    && started.getComponent().getClassName().equals(AddPermissionDialog.class.getName())) {
                grant(activity, started);
            } else if (MediaStore.ACTION_IMAGE_CAPTURE.equals(started.getAction())) {
                Uri output = started.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
                try (OutputStream out = activity.getContentResolver().openOutputStream(output)) {
                    out.write(Files.readAllBytes(image.toPath()));
                }
                plugin.onActivityResult(forResult.requestCode, Activity.RESULT_OK, null);
            } else if (Intent.ACTION_GET_CONTENT.equals(started.getAction())) {
                plugin.onActivityResult(forResult.requestCode, Activity.RESULT_OK,
                        new Intent().setData(Uri.fromFile(image)));
            } else if (started.getComponent() != null
                    && started.getComponent().getClassName().equals(CropImageActivity.class.getName())) {
                crop(plugin, started);
            }
        }
    }

    private static void grant(Activity activity, Intent intent) {
        ActivityController<AddPermissionDialog> dialog =
                Robolectric.buildActivity(AddPermissionDialog.class, intent).setup();
        ShadowActivity.PermissionsRequest request = shadowOf(dialog.get()).getLastRequestedPermission();
        if (request == null) {
            return;
        }
        String[] asked = request.requestedPermissions;
        boolean refuse = Boolean.getBoolean("example.refuse");
        int[] results = new int[asked.length];
        Arrays.fill(results, refuse ? PackageManager.PERMISSION_DENIED : PackageManager.PERMISSION_GRANTED);
        if (!refuse) {
            shadowOf(activity.getApplication()).grantPermissions(asked);
        }
        System.out.println("PERMISSION " + Arrays.toString(asked) + (refuse ? " refused" : " granted"));
        dialog.get().onRequestPermissionsResult(1, asked, results);
    }

    /** Runs android-crop's CropImageActivity on the plugin's intent and presses its done button. */
    private void crop(YmnPluginWrapper plugin, Intent intent) throws Exception {
        ActivityController<CropImageActivity> controller =
                Robolectric.buildActivity(CropImageActivity.class, intent).setup();
        CropImageActivity cropActivity = controller.get();
        // The crop view is made in the background, and done does nothing until it is there.
        for (int i = 0; i < 100 && !cropActivity.isFinishing(); i++) {
            cropActivity.findViewById(com.soundcloud.android.crop.R.id.btn_done).performClick();
            idle(100);
        }
        ShadowActivity shadow = shadowOf(cropActivity);
        System.out.println("CROP done, result " + shadow.getResultCode());
        plugin.onActivityResult(Crop.REQUEST_CROP, shadow.getResultCode(), shadow.getResultIntent());
        controller.pause().stop().destroy();
    }

    /** Lets the plugin's timers and callbacks run until results stop arriving. */
    private void settle() throws InterruptedException {
        lastResult = System.currentTimeMillis();
        while (System.currentTimeMillis() - lastResult < 1500) {
            idle(100);
        }
    }

    private static void idle(long millis) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(millis);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
