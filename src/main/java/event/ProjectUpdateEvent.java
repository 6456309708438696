package event;

/**
 * Posted after a project has been saved, so the views that show project data redraw. It carries no data.
 */
public class ProjectUpdateEvent {
}
