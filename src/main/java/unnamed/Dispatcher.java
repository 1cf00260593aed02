package unnamed;

import android.graphics.drawable.Animatable;

/**
 * Holds the handler that DispatchRunnable starts and stops.
 */
public final class Dispatcher {

    public final Animatable handler;

    public Dispatcher(Animatable handler) {
        this.handler = handler;
    }
}
