package app.action;

/**
 * What an item, a button or a soft key runs.
 */
public interface Action {

    /**
     * Actions that load or send start their own thread, so execute returns at once to the key
     * handler that called it.
     */
    public abstract void execute();
}
