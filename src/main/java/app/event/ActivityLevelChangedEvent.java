package app.event;

public class ActivityLevelChangedEvent {
}
