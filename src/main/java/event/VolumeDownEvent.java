package event;

/**
 * Posted by the accessibility service when the volume-down key is pressed. It carries no data.
 */
public class VolumeDownEvent {
}
