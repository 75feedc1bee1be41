package qa;

/** Asks the Me screen to scroll to its bottom. */
public class ScrollEvent {
}
