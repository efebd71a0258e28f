/*
 * Forwards every routing call to the single registered router, and answers false while no router
 * is registered.
 */
package cn.branotia.base.service.impl;

import android.net.Uri;
import android.os.Bundle;

import cn.branotia.base.plugin.UIBusService;
import cn.branotia.base.plugin.UIRouter;

public class UIBusServiceImpl implements UIBusService {
    private UIRouter uiRouter;

    /**
     * Ignores both the router and the priority, so registering through this overload has no
     * effect.
     */
    @Override
    public void register(UIRouter uiRouter, int priority) {
        
    }

    @Override
    public void register(UIRouter uiRouter) {
        // A later registration replaces the earlier router.
        this.uiRouter = uiRouter;
    }

    /**
     * Clears the router whatever argument is passed, even a router that was never registered.
     */
    @Override
    public void unregister(UIRouter uiRouter) {
        this.uiRouter = null;
    }

    @Override
    public boolean openUri(String uri,Bundle params) {
        if(uiRouter != null) {
            return uiRouter.openUri(uri,params);
        }
        return false;
    }

    @Override
    public boolean openUri(Uri uri,Bundle params) {
        if(uiRouter != null) {
            return uiRouter.openUri(uri,params);
        }
        return false;
    }

    @Override
    public boolean verifyUri(Uri uri) {
        if(uiRouter != null) {
            return uiRouter.verifyUri(uri);
        }
        return false;
    }
    
}
