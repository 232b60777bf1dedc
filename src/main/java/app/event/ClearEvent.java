package app.event;

public class ClearEvent {
}
