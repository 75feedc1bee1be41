package controls;

/** The user asked to rotate the remote picture. */
public class RotateEvent {
}
