/*
 * An Activity that turns the numeric ids in the "permission" extra into Android permissions and
 * asks only for those not yet granted. If nothing is missing, it reports success at once and
 * finishes without asking. Otherwise it waits for the system's answer, reports success only when
 * every permission was granted, and then finishes. Both paths report through the callback that
 * PiccropApi returns, and the "functionId" extra is handed back on success.
 */
package com.renvanex.piccrop.permission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.renvanex.piccrop.PiccropApi;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the permissions named by the "permission" extra (ids separated by ';') and reports to
 * PiccropApi's callback with the "functionId" extra, then finishes.
 */
public class AddPermissionDialog extends Activity {

    /**
     * onRequestPermissionsResult does not compare this code.
     */
    private static final int REQUEST_PERMISSION = 1;

    private int functionId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to -1 when the extra is absent.
        functionId = getIntent().getIntExtra("functionId", -1);
        String permission = getIntent().getStringExtra("permission");
        List<String> missing = new ArrayList<>();
        // For example, "2; 22" gives CAMERA and READ_EXTERNAL_STORAGE, because each id is trimmed.
        // Ids that toPermission does not know are skipped.
        for (String id : permission.split(";")) {
            String name = toPermission(id.trim());
            if (name != null && checkSelfPermission(name) != PackageManager.PERMISSION_GRANTED) {
                missing.add(name);
            }
        }
        // The list is also empty when no id was known, which counts as success.
        if (missing.isEmpty()) {
            PiccropApi.getPermissionCallback().onAddSuccess(functionId);
            finish();
        } else {
            requestPermissions(missing.toArray(new String[0]), REQUEST_PERMISSION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty result array, as from a cancelled request, counts as a refusal.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            PiccropApi.getPermissionCallback().onAddSuccess(functionId);
        } else {
            PiccropApi.getPermissionCallback().onAddFail();
        }
        finish();
    }

    /**
     * Only the three ids below map to permissions; any other id yields null.
     */
    private static String toPermission(String id) {
        switch (id) {
            case "2":
                return Manifest.permission.CAMERA;
            case "22":
                return Manifest.permission.READ_EXTERNAL_STORAGE;
            case "23":
                return Manifest.permission.WRITE_EXTERNAL_STORAGE;
            default:
                return null;
        }
    }
}
