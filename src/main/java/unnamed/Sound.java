package unnamed;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

import com.dorrenix.minifc.miniawt.Application;

/**
 * A sound of a page file (a WAV resource), played through MIDP's media player while the
 * speaker is on. Devices without media play nothing.
 */
public final class Sound {
    private final String path;
    private Player player;

    public Sound(String path) {
        this.path = path;
    }

    public final void play() {
        if (!Speaker.isEnabled()) return;
        try {
            // The player is built on the first play and then reused.
            if (this.player == null) {
                InputStream in = Application.openResource(this.path);
                // A missing resource plays nothing, and loading is tried again on the next call.
                if (in == null) return;
                this.player = Manager.createPlayer(in, "audio/x-wav");
                this.player.realize();
            }
            // Stopping and rewinding restarts the sound from the beginning, even if it is still
            // playing.
            this.player.stop();
            this.player.setMediaTime(0);
            this.player.start();
        } catch (Exception e) {
            // Any failure drops the player, so the next play builds a fresh one.
            if (this.player != null) this.player.close();
            this.player = null;
        }
    }

    public final void stop() {
        try {
            if (this.player != null) this.player.stop();
        } catch (Exception e) {
        }
    }
}
