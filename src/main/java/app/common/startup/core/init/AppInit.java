package app.common.startup.core.init;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.umeng.commonsdk.UMConfigure;

/**
 * One-shot startup work run first in the application's onCreate: the Fresco image pipeline that
 * every SimpleDraweeView needs, and Umeng's pre-init (the full init waits for EventTracker.init).
 */
public final class AppInit {

    private AppInit() {
    }

    /**
     * Fresco must be initialized before any SimpleDraweeView is inflated. Umeng only
     * pre-initializes here.
     */
    public static void init(Application app) {
        Fresco.initialize(app);
        UMConfigure.preInit(app, null, null);
    }
}
