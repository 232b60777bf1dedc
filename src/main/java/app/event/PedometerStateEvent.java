/*
 * Carries one immutable flag, read through isRunning, giving subscribers the running state.
 */
package app.event;

public class PedometerStateEvent {

    private final boolean running;

    public PedometerStateEvent(boolean running) {
        this.running = running;
    }

    public boolean isRunning() {
        return running;
    }
}
