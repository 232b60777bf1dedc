package app.update;

/**
 * Receives the result of UpdateController.checkUpdateWithCallback.
 */
public interface UpdateFlagCallback {

    void onUpdateFlag(UpdateFlag flag);
}
