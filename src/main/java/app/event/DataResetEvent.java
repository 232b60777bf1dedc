package app.event;

public class DataResetEvent {
}
