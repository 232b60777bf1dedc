package app.event;

public class SettingChangeEvent {
}
