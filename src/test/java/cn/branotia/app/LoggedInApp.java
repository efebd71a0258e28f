package cn.branotia.app;

import cn.branotia.base.context.AppContext;

/**
 * The app as an earlier session left it: the login token of seeded user 1001 (stub server,
 * data/users.json) in its preferences, so the start logs in by token.
 */
public class LoggedInApp extends TestApp {

    @Override
    public void onCreate() {
        AppContext.getInstance().setContext(this);
        AppContext.getInstance().setCachedLoginToken("seed-token-1001");
        super.onCreate();
    }
}
