package permission;

/** A pending permission request, made once the user has seen why it is needed. */
public interface PermissionRequest {
    void onRationaleConfirmed();
}
