/*
 * Requests a banner list over GET, keeps the parsed list and notifies its ControllerListener
 * through complete() once a list arrives.
 */
package cn.branotia.base.controller;

import android.content.Context;

import cn.branotia.core.common.model.Banner;
import cn.branotia.core.common.service.BannerService;
import cn.branotia.core.http.model.CommonResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 取某一类型(BannerType)的Banner列表，完成后通知监听者。
 */
public class BannerController extends BaseController {

    private static final String BANNER_ACTION = "bannerList";

    private BannerService bannerService = new BannerService();

    private List<Banner> bannerList;

    private final Context context;
    private final ControllerListener controllerListener;

    public BannerController(Context context, ControllerListener controllerListener) {
        this.context = context;
        this.controllerListener = controllerListener;
    }

    public void requestBannerList(int bannerType) {
        // Sends the type as a query parameter, e.g. bannerType 2 gives "type=2".
        bannerService.getBannerList(getRequest(BANNER_ACTION, "type=" + bannerType));
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onComplete(CommonResult result, String action) {
        // Replaces the previous list; a failed request never reaches this method, so getBannerList
        // keeps returning the old list.
        bannerList = (List<Banner>) result.getRet(ArrayList.class, Banner.class);
        // A null list or a missing listener skips the notification.
        if (bannerList != null && controllerListener != null) {
            controllerListener.complete();
        }
    }

    @Override
    protected Context getContext() {
        return context;
    }

    public List<Banner> getBannerList() {
        return bannerList;
    }
}
