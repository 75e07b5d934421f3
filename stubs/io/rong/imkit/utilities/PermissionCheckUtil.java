package io.rong.imkit.utilities;

import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for RongCloud IM kit's PermissionCheckUtil (not the real library): true when every
 * permission is granted, else asks for the missing ones through the fragment.
 */
public class PermissionCheckUtil {

    public static boolean requestPermissions(Fragment fragment, String[] permissions) {
        return requestPermissions(fragment, permissions, 0);
    }

    public static boolean requestPermissions(Fragment fragment, String[] permissions, int requestCode) {
        List<String> missing = new ArrayList<String>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(fragment.getActivity(), permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return true;
        }
        fragment.requestPermissions(missing.toArray(new String[0]), requestCode);
        return false;
    }
}
