/*
 * Routes app URIs to screens: mail and phone links go to the system apps, web links go to the
 * in-app WebView with a token added, and known hosts such as login, jobDetail or companyHome start
 * the matching activity with ids read from the query. Each activity is started from the
 * application context with FLAG_ACTIVITY_NEW_TASK, because no activity context is at hand.
 * Anything not handled here falls through to a CommunityUIRouter. verifyUri likewise checks the
 * local HOSTS list before asking that router.
 */
package cn.branotia.app.uibus;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import cn.branotia.app.activity.ActivityDetailActivity;
import cn.branotia.app.activity.CompanyHomeActivity;
import cn.branotia.app.activity.CompanyJobsActivity;
import cn.branotia.app.activity.JobDetailActivity;
import cn.branotia.app.activity.user.LoginActivity;
import cn.branotia.app.activity.user.UserBaseInfoActivity;
import cn.branotia.app.activity.webview.WebViewActivity;
import cn.branotia.app.controller.common.ControllerUtils;
import cn.branotia.app.utils.UrlTool;
import cn.branotia.base.context.AppContext;
import cn.branotia.base.plugin.UIRouter;
import cn.branotia.base.util.IntentUtils;
import cn.branotia.base.util.Tools;
import cn.branotia.community.config.CircleConfig;
import cn.branotia.community.model.UserInfo;
import cn.branotia.community.uibus.CommunityUIRouter;
import cn.branotia.core.user.model.User;
import cn.branotia.core.util.ValidateUtil;

import java.util.HashMap;

public class HostUIRouter implements  UIRouter{
    /**
     * Hosts this router claims in verifyUri; openUri handles more hosts than are listed here.
     */
    public static String[] HOSTS={"login"};

    /**
     * Fallback for URIs this router does not handle, in both openUri and verifyUri.
     */
    private UIRouter communityUIRouter = new CommunityUIRouter();

    @Override
    public boolean openUri(String uri, final Bundle bundle) {
        // Parse failures and any exception thrown while routing are printed and reported as false.
        try {
            return openUri(Uri.parse(uri), bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    @Override
    public boolean openUri(Uri uri, Bundle bundle) {
        if (uri == null)
            return false;
        System.out.println("UIBus circle "+uri.getHost());
        String host = uri.getHost();
        String scheme = uri.getScheme();
        // e-mail and phone links of post texts (LinkInfo) go to the mail and dial apps
        if ("mailto".equals(scheme) || "tel".equals(scheme)) {
            Intent intent = new Intent("tel".equals(scheme) ? Intent.ACTION_DIAL : Intent.ACTION_SENDTO, uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppContext.getInstance().getContext().startActivity(intent);
            return true;
        }
        if (host == null) {
            return false;
        }

        if ("http".equals(scheme)
                || "https".equals(scheme)){
            openWebview(uri, bundle);
            return true;
        } else if ("login".equals(host)){
            // Returns true in all three cases; in the last one nothing is opened, and the
            // community user record is filled from the cached app id and token only when it is
            // empty.
            User user = AppContext.getInstance().getUser();
            if ( user == null) {
                //未登录直接跳到登录页面
                Context context = AppContext.getInstance().getContext();
                Intent intent = new Intent(context,LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else if (!user.hasBaseInfo()) {
                //登录了，但是没有基础信息
                Context context = AppContext.getInstance().getContext();
                Intent intent =new Intent(context,UserBaseInfoActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }else {
                //已登录，基础信息也有
                UserInfo circleUser = CircleConfig.getInstance().getUserInfo();
                if (circleUser == null) {
                    //如果用户已登录了，但是社区没有记录
                    CircleConfig.getInstance()
                            .setUser(user, AppContext.getInstance()
                                            .getCachedAppId(),
                                    AppContext.getInstance()
                                            .getCachedLoginToken());
                }
            }

            return true;
        }else if ("logout".equals(host)) {
            ControllerUtils.logout();
            return true;
        }
        else if ("changeBaseInfo".equals(host)) {
            //跳转到个人基础信息维护页面
            Context context = AppContext.getInstance().getContext();
            Intent intent = new Intent(context,UserBaseInfoActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        }
        else if ("jobDetail".equals(host)) {
            String jobId = Tools.parseParams(uri).get("jobId");
            if (ValidateUtil.isNumber(jobId)) {

                Context context = AppContext.getInstance().getContext();
                Intent intent = new Intent(context,JobDetailActivity.class);
                intent.putExtra("variable_job_id", Long.parseLong(jobId));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return true;

            }
        }else if ("companyHome".equals(host)) {
            // Company ids are only checked for being non-empty and are passed on as strings,
            // unlike job and activity ids.
            String companyId = Tools.parseParams(uri).get("companyId");
            if (!TextUtils.isEmpty(companyId)) {
                Context context = AppContext.getInstance().getContext();
                Intent intent = new Intent(context,CompanyHomeActivity.class);
                intent.putExtra("variable_company_id", companyId);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return true;

            }
        }else if ("companyJobs".equals(host)) {
            String companyId = Tools.parseParams(uri).get("companyId");
            if (!TextUtils.isEmpty(companyId)) {
                Context context = AppContext.getInstance().getContext();
                Intent intent = new Intent(context,CompanyJobsActivity.class);
                intent.putExtra("variable_company_id", companyId);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return true;

            }
        }else if ("activityDetail".equals(host)){
			HashMap<String, String> params = Tools.parseParams(uri);
			String activityId = params.get("activityId");
			// inviteFrom is optional and is put as null when the query lacks it.
			String inviteFrom = params.get("inviteFrom");
			if (ValidateUtil.isNumber(activityId)) {
				Context context = AppContext.getInstance().getContext();
				Intent intent = new Intent(context,ActivityDetailActivity.class);
				intent.putExtra(IntentUtils.DATA_ACTIVITY_ID, Long.parseLong(activityId));
				intent.putExtra(IntentUtils.DATA_ACTIVITY_INVITE_FROM, inviteFrom);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				return true;
			}
		}
        // Reached by unknown hosts and by known ones whose id check failed; the community router's
        // result is discarded and false is returned.
        communityUIRouter.openUri(uri,bundle);
        return false;
    }

    private void openWebview(Uri uri, Bundle bundle) {
        // An application context can only start activities with the NEW_TASK flag set below.
        Context context = AppContext.getInstance().getContext().getApplicationContext();
        Intent intent = new Intent(context,WebViewActivity.class);
        String turl = uri.toString();
        turl = UrlTool.addToken(turl);
        // A caller's bundle is reused and gains url and ad_page, so its own extras travel with the
        // WebView intent.
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putString("url",turl);
        bundle.putBoolean("ad_page", true);
        intent.setFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(bundle);
        // A failed start is only printed; openUri still reports true for the link.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean verifyUri(Uri uri) {
        if (uri != null){
            String host = uri.getHost();
            // With HOSTS holding only login, every other host, including ones openUri handles such
            // as jobDetail, is accepted only if the community router accepts it.
            for (String item : HOSTS) {
                if (item.equals(host)) {
                    return true;
                }
            }
            return communityUIRouter.verifyUri(uri);
        }
        return false;
    }
}
