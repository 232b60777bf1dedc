/*
 * Holds a paused flag that pause and resume toggle, and registers itself on the EventBus;
 * subclasses can read the protected flag.
 */
package app.steps.ui;

import app.eventbus.EventBus;

public class ResumeTracker {

    protected boolean paused = false;

    public void pause() {
        this.paused = true;
    }

    public void resume() {
        this.paused = false;
    }

    public void register() {
        EventBus.getInstance().register(this);
    }

    public void unregister() {
        EventBus.getInstance().unregister(this);
    }
}
