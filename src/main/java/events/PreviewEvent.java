package events;

/** Posted when the camera preview is shown in or taken off the screen. */
public class PreviewEvent {
}
