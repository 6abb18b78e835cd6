package unnamed;

/**
 * Plays the scenes' sounds; the sound switch of the game canvases turns it on and off.
 */
public final class Speaker {
    /**
     * This flag is static, so it switches sound for every Speaker and Sound at once.
     */
    private static boolean enabled = true;
    /** the sounds started, so that stopAll can stop them */
    public final WidgetList queue = new WidgetList();

    public static void setEnabled(boolean on) {
        enabled = on;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public final void play(Sound s) {
        if (s != null) {
            this.queue.add(s);
            s.play();
        }
    }

    public final void stopAll() {
        // The queue holds every sound played since the last stopAll, repeats included. Each one is
        // stopped, then the list is emptied.
        for (int i = 0; i < this.queue.size; i++) ((Sound) this.queue.get(i)).stop();
        this.queue.clear();
    }
}
