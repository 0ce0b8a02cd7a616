// Replacement for TedPermission 1.x, which no registry serves: check() asks the platform about each permission
// and tells the listener at once; it shows no dialog and requests nothing.
package com.gun0912.tedpermission;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;

public class TedPermission {

    private Context mContext;
    private PermissionListener mPermissionListener;
    private String[] mPermissions = new String[0];

    public TedPermission(Context context) {
        mContext = context;
    }

    public TedPermission setPermissionListener(PermissionListener listener) {
        mPermissionListener = listener;
        return this;
    }

    /** The library shows this in its dialog after a denial; there is no dialog here, so it is not used. */
    public TedPermission setDeniedMessage(String deniedMessage) {
        return this;
    }

    public TedPermission setPermissions(String... permissions) {
        mPermissions = permissions;
        return this;
    }

    /** Calls onPermissionGranted() if every permission is granted, else onPermissionDenied() with the denied ones. */
    public void check() {
        ArrayList<String> deniedPermissions = new ArrayList<String>();
        for (String permission : mPermissions) {
            if (ContextCompat.checkSelfPermission(mContext, permission) != PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(permission);
            }
        }
        if (deniedPermissions.isEmpty()) {
            mPermissionListener.onPermissionGranted();
        } else {
            mPermissionListener.onPermissionDenied(deniedPermissions);
        }
    }
}
