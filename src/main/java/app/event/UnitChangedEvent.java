package app.event;

public class UnitChangedEvent {
}
