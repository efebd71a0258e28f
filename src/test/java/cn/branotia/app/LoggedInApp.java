package cn.branotia.app;

import cn.branotia.base.context.AppContext;
import stubserver.State;

/**
 * The app as an earlier login left it: the login token of seeded user 1001 (stub server,
 * data/users.json) and the app id and request key it was issued under in its preferences, so the
 * start logs in by token and encrypted requests go through.
 */
public class LoggedInApp extends TestApp {

    @Override
    public void onCreate() {
        AppContext.getInstance().setContext(this);
        AppContext.getInstance().setCachedLoginToken("seed-token-1001");
        AppContext.getInstance().setCachedAppId(State.SEED_APP);
        AppContext.getInstance().setCachedAppKey(State.SEED_KEY);
        super.onCreate();
    }
}
