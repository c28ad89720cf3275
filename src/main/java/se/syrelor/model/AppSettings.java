package se.syrelor.model;

/**
 * User settings, stored as settings.json by Storage through Jackson's getters and setters.
 */
public class AppSettings {
    private int maxValues = 50;
    private boolean startWithWindows;

    public int getMaxValues() { return maxValues; }
    /**
     * Keeps the value within 1..200, also for values read from disk, which Storage passes back
     * through here.
     */
    public void setMaxValues(int maxValues) { this.maxValues = Math.max(1, Math.min(200, maxValues)); }
    public boolean isStartWithWindows() { return startWithWindows; }
    public void setStartWithWindows(boolean startWithWindows) { this.startWithWindows = startWithWindows; }
}
