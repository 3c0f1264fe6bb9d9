package handler;

import android.os.Handler;
import android.os.Looper;

/**
 * Handler of the game service (CloudGameService.gameHandler) on the main looper.
 */
public class GameHandler extends Handler {
    public GameHandler() {
        super(Looper.getMainLooper());
    }
}
