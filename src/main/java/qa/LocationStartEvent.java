package qa;

/** Posted the first time location history is turned on. */
public class LocationStartEvent {
}
