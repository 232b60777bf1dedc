package app.event;

public class DayChangedEvent {
}
