package com.common.code.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import app.permission.RequestAgainHandler;

/**
 * Invisible screen that asks the system for the permissions of PermissionUtils.current and hands
 * the answer back to it.
 */
public class UtilsTransActivity extends Activity {
    public static final int REQUEST_CODE = 1;
    public PermissionUtils request;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        request = PermissionUtils.current;
        if (request == null) {
            finish();
            return;
        }
        if (request.h != null) {
            request.h.a(this);
        }
        if (request.f != null && needsRationale()) {
            request.f.a(this, new RequestAgainHandler(this));
        } else {
            requestNow();
        }
    }

    private boolean needsRationale() {
        for (String permission : request.permissions) {
            if (!PermissionUtils.d(permission) && shouldShowRequestPermissionRationale(permission)) {
                return true;
            }
        }
        return false;
    }

    public void requestNow() {
        requestPermissions(request.permissions.toArray(new String[0]), REQUEST_CODE);
    }

    // Ends the request as denied without asking the system.
    public void deny() {
        report(request.permissions.toArray(new String[0]), new int[request.permissions.size()], true);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        report(permissions, grantResults, false);
    }

    private void report(String[] permissions, int[] grantResults, boolean allDenied) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        List<String> deniedForever = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (!allDenied && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
                if (!shouldShowRequestPermissionRationale(permissions[i])) {
                    deniedForever.add(permissions[i]);
                }
            }
        }
        PermissionUtils done = request;
        PermissionUtils.current = null;
        finish();
        if (done.g != null) {
            if (denied.isEmpty()) {
                done.g.a(granted);
            } else {
                done.g.b(deniedForever, denied);
            }
        }
    }
}
