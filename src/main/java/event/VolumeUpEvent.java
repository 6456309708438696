package event;

/**
 * Posted by the accessibility service when the volume-up key is pressed. It carries no data.
 */
public class VolumeUpEvent {
}
