package controls;

/** The user asked to switch the camera. */
public class SwitchCameraEvent {
}
