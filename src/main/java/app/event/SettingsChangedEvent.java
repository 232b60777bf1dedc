package app.event;

public class SettingsChangedEvent {
}
