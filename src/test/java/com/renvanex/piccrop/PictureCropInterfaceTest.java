/*
 * Drives the picture-crop plugin end to end under Robolectric. Each test calls a plugin function,
 * then plays the activities the plugin starts, in their order: the permission dialog, the camera
 * or gallery, and android-crop's CropImageActivity. It feeds their answers back through
 * onActivityResult, then reads the plugin's results by code through HostResults. A local
 * OssStubServer on a fixed port receives the uploads, so the tests can download and compare the
 * stored bytes.
 */
package com.renvanex.piccrop;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.renvanex.piccrop.permission.AddPermissionDialog;
import com.renvanex.stub.OssStubServer;
import com.renvanex.ymnsdk.feature.HostResults;
import com.soundcloud.android.crop.Crop;
import com.soundcloud.android.crop.CropImageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class PictureCropInterfaceTest {

    /**
     * The dialog must request exactly these three permissions in this order, and answerPermissions
     * sends three matching results.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private HostResults results;
    private Activity activity;
    private PictureCropInterface plugin;
    private OssStubServer oss;
    private File image;

    @Before
    public void setUp() throws Exception {
        // Each round of await lasts 100 ms, so 100 rounds allow about ten seconds. The constructor
        // also replaces the static result listener left by any earlier test.
        results = new HostResults(100);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        plugin = new PictureCropInterface();
        plugin.onInit(activity);
        // Every test starts the server on the same port, and tearDown stops it.
        oss = OssStubServer.start(OssStubServer.PORT);
        // The 400x300 source image is what the camera and the gallery pick return.
        image = writeJpeg("photo.jpg", 400, 300);
    }

    /**
     * The file holds a blank ARGB bitmap compressed as a quality-90 JPEG in the Activity's files
     * directory.
     */
    private File writeJpeg(String name, int width, int height) throws Exception {
        File file = new File(activity.getFilesDir(), name);
        try (OutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    @After
    public void tearDown() {
        oss.stop();
    }

    /** Runs the permission dialog that the plugin started, the person granting or refusing. */
    private void answerPermissions(boolean grant) {
        // The plugin's first start must be the dialog. Building it runs onCreate, which requests
        // the permissions because none are granted yet.
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(AddPermissionDialog.class.getName(), intent.getComponent().getClassName());
        AddPermissionDialog dialog = Robolectric.buildActivity(AddPermissionDialog.class, intent).setup().get();
        assertArrayEquals(PERMISSIONS, shadowOf(dialog).getLastRequestedPermission().requestedPermissions);
        // Drops one more queued for-result start from the host, so later lookups begin after it.
        shadowOf(activity).getNextStartedActivityForResult();
        if (grant) {
            // Granting at application level first lets the plugin's later permission checks pass
            // as well as the dialog's callback.
            shadowOf(activity.getApplication()).grantPermissions(PERMISSIONS);
        }
        int result = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        // Request code 1 is what the dialog used, and all three answers are the same.
        dialog.onRequestPermissionsResult(1, PERMISSIONS, new int[]{result, result, result});
        // The dialog finishes after either answer.
        assertTrue(dialog.isFinishing());
    }

    /** Runs android-crop's CropImageActivity on the plugin's intent and presses done. */
    private void crop() throws Exception {
        // The crop must be the next for-result start and use Crop.REQUEST_CROP.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Crop.REQUEST_CROP, started.requestCode);
        CropImageActivity cropActivity = Robolectric.buildActivity(CropImageActivity.class, started.intent).setup().get();
        // The loop allows up to 100 presses 50 ms apart, about five seconds, for the crop to
        // finish.
        for (int i = 0; i < 100 && !cropActivity.isFinishing(); i++) {
            // The crop view is made in the background, and done does nothing until it is there.
            cropActivity.findViewById(com.soundcloud.android.crop.R.id.btn_done).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        ShadowActivity shadow = shadowOf(cropActivity);
        // The crop activity's result code and intent are passed on as the host would pass them.
        plugin.onActivityResult(Crop.REQUEST_CROP, shadow.getResultCode(), shadow.getResultIntent());
    }

    private void assertSavedAndUploaded(String path, int width, int height) throws Exception {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes only the size, not the pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        byte[] saved = Files.readAllBytes(new File(path).toPath());
        // One combined string reports both size and format in a single failure; " JPEG" is
        // appended only when the file starts with the JPEG start-of-image marker.
        assertEquals(width + "x" + height + " JPEG", options.outWidth + "x" + options.outHeight
                + (saved[0] == (byte) 0xFF && saved[1] == (byte) 0xD8 ? " JPEG" : ""));
        // Result 2411 carries the uploaded object's URL.
        String url = results.await(2411);
        // The URL must be the stub server's address, then the bucket path, then the saved file's
        // name.
        assertEquals("http://127.0.0.1:18321/ymn-piccrop/" + new File(path).getName(), url);
        try (InputStream in = new URL(url).openStream()) {
            // The downloaded bytes must equal the saved file, so the upload sent it unchanged.
            assertArrayEquals(saved, in.readAllBytes());
        }
    }

    @Test
    public void photographTakesCropsSavesAndUploads() throws Exception {
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera";
        camera.activityInfo.name = "camera.Camera";
        // Without a resolvable camera activity the plugin would find nothing to handle
        // ACTION_IMAGE_CAPTURE.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        File dir = new File(activity.getFilesDir(), "pics");
        plugin.photograph(dir.getPath(), "a.jpg");
        answerPermissions(true);
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output URI goes through the app's FileProvider authority.
        assertEquals(activity.getPackageName() + ".fileprovider", output.getAuthority());
        // Writes the source image to the output URI, as a camera app would.
        try (OutputStream out = activity.getContentResolver().openOutputStream(output)) {
            out.write(Files.readAllBytes(image.toPath()));
        }
        // The data intent is null, because the photo is already at EXTRA_OUTPUT.
        plugin.onActivityResult(capture.requestCode, Activity.RESULT_OK, null);
        crop();
        // Result 2401 gives the absolute path of the saved crop, built from the directory and name
        // passed to photograph.
        assertEquals(new File(dir, "a.jpg").getAbsolutePath(), results.await(2401));
        assertSavedAndUploaded(new File(dir, "a.jpg").getPath(), 256, 256);
    }

    @Test
    public void selectPictureWithPermissionPicksCropsAndSaves() throws Exception {
        // Empty directory and name make the plugin save to its default path under the files
        // directory.
        plugin.selectPicture("", "");
        answerPermissions(true);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        // Action and request code are compared in one string.
        assertEquals(Intent.ACTION_GET_CONTENT + " " + Crop.REQUEST_PICK, pick.intent.getAction() + " " + pick.requestCode);
        plugin.onActivityResult(Crop.REQUEST_PICK, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        crop();
        String path = results.await(2401);
        assertEquals(new File(activity.getFilesDir(), "ymn-piccrop/pic/ymn_croped.jpg").getAbsolutePath(), path);
        assertSavedAndUploaded(path, 256, 256);
        // A crop is square, and a square source is scaled down for the 256x256 draw too.
        File square = writeJpeg("square.jpg", 1024, 1024);
        // getBitmapFormUri scales the 1024x1024 source down to 256 wide.
        assertEquals(256, PictureCropInterface.getBitmapFormUri(activity, Uri.fromFile(square)).getWidth());
    }

    @Test
    public void selectPictureUploadScalesByRateAndUploads() throws Exception {
        // With a rate, the picked image is saved and uploaded without a crop step, so no crop()
        // follows.
        plugin.selectPictureUpload("", "", "0.5");
        answerPermissions(true);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        plugin.onActivityResult(pick.requestCode, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        // From the 400x300 source with rate "0.5", the saved file is expected to be 100x75.
        assertSavedAndUploaded(new File(activity.getFilesDir(), "ymn-piccrop/pic/ymn_croped.jpg").getPath(), 100, 75);
    }

    @Test
    public void refusedPermissionSendsFailure() throws Exception {
        plugin.selectPicture("", "");
        answerPermissions(false);
        // A refusal arrives as result 2414 with the plugin's refusal message.
        assertEquals("授权失败", results.await(2414));
        // After a refusal the plugin starts nothing more.
        assertEquals(null, shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void uploadFailureSendsProgressAndMessage() throws Exception {
        // Stopping the server before the upload makes the connection fail.
        oss.stop();
        plugin.selectPictureUpload("", "", "");
        answerPermissions(true);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        plugin.onActivityResult(pick.requestCode, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        // The message is the progress percent, then '|', then the error; it is 0 here because no
        // bytes were sent.
        assertTrue(results.await(2412).startsWith("0|Failed to connect"));
        // A picked file that is no image fails as a device does, and is reported.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        Files.write(image.toPath(), "no image".getBytes());
        plugin.selectPictureUpload("", "", "");
        // Permissions are already granted; clearing the queued starts lets the pick result be
        // delivered directly with the earlier request code.
        shadowOf(activity).clearNextStartedActivities();
        plugin.onActivityResult(pick.requestCode, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        assertEquals("resultPicUrl is null", results.await(2412));
    }

    @Test
    public void cropCancelAndErrorAreReported() throws Exception {
        // A cancel with an empty intent gives result 2403; its message is not checked.
        plugin.onActivityResult(Crop.REQUEST_CROP, Activity.RESULT_CANCELED, new Intent());
        results.await(2403);
        plugin.onActivityResult(Crop.REQUEST_CROP, Activity.RESULT_CANCELED, null);
        // A cancel with no intent gives 2403 with "data is null".
        assertEquals("data is null", results.await(2403));
        // Crop.RESULT_ERROR with a Throwable under "error" gives 2402 with that Throwable's
        // message.
        plugin.onActivityResult(Crop.REQUEST_CROP, Crop.RESULT_ERROR, new Intent().putExtra("error", new Throwable("bad image")));
        assertEquals("bad image", results.await(2402));
        // A crop that cannot be saved (the directory is a file) fails instead of succeeding.
        plugin.selectPicture(image.getPath(), "a.jpg");
        shadowOf(activity).clearNextStartedActivities();
        plugin.onActivityResult(Crop.REQUEST_PICK, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        crop();
        assertEquals("resultPicUrl is null", results.await(2402));
        // Every result sent has been awaited; none is left over.
        assertEquals("[]", results.toString());
    }
}
