package callback;

import java.util.List;

/** Stand-in for the TedPermission-style permission listener: what a {@link permission.PermissionRequest} reports. */
public interface PermissionListener {
    void onPermissionGranted();

    void onPermissionDenied(List<String> deniedPermissions);
}
