/*
 * The caller fills two static fields before starting this Activity. It requests the permissions
 * with request code 1, and on the answer sends one final reply that lists each permission with
 * whether it was granted.
 */
package com.talvalia.klinesrc;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Started by requestPermissions when a permission is missing. It asks the system for Permissions
 * and replies each one's answer to moduleContext, then closes.
 */
public class RequestPermissionsActivity extends Activity {

    /**
     * Both fields must be set before the Activity starts, and they stay set after it closes.
     */
    public static String[] Permissions;
    public static UZModuleContext moduleContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityCompat.requestPermissions(this, Permissions, 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        try {
            JSONArray result = new JSONArray();
            for (int j = 0; j < permissions.length; j++) {
                JSONObject v = new JSONObject();
                v.put("name", permissions[j]);
                // Compares against PERMISSION_GRANTED, so any other result counts as not granted.
                v.put("granted", grantResults[j] == PackageManager.PERMISSION_GRANTED);
                result.put(j, v);
            }
            JSONObject ret = new JSONObject();
            ret.put("result", result);
            moduleContext.success(ret, true);
        } catch (Exception e) {
        }
        // Closes whether or not a reply went out.
        finish();
    }
}
