package permission;

/** Handed to a permission rationale: the user agreed, so the permission is requested. */
public interface PermissionRequest {
    void onRationaleConfirmed();
}
