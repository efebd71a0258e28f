/*
 * Asks the server for the newest Android version and reacts to the answer. It shows a
 * forced-update dialog when the installed version is below the minimum, an optional update dialog
 * when it is below the latest, and an optional "no new version" notice otherwise. checkVersion
 * puts the showResult and checkBuild flags on the request as controller variables, and onComplete
 * reads them back from the result, so the flags travel with each call rather than in fields. Both
 * dialogs start an APKDownloader with the download URL from the response.
 */
package cn.branotia.app.controller.common;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import cn.branotia.app.R;
import cn.branotia.app.activity.MainActivity;
import cn.branotia.app.base.APKDownloader;
import cn.branotia.base.context.AppContext;
import cn.branotia.base.controller.BaseController;
import cn.branotia.base.util.Tools;
import cn.branotia.base.util.ViewUtils;
import cn.branotia.base.widget.CustomAlertDialog;
import cn.branotia.core.common.model.Version;
import cn.branotia.core.common.model.VersionResponse;
import cn.branotia.core.common.service.AppService;
import cn.branotia.core.http.model.CommonResult;

public class VersionController extends BaseController {
    /**
     * These keys name the controller variables that checkVersion puts on the request and
     * onComplete reads back; both flags default to false when absent.
     */
    private static final String SHOW_RESULT = "showResult";
    private static final String CHECK_VERSION = "checkVersion";
    private static final String CHECK_BUILD = "checkBuild";
    private AppService appService = new AppService();
    private Context context;

    public VersionController(Context context) {
        this.context = context;
    }

    @Override
    public void onComplete(CommonResult result,String action) {
        boolean showResult = result.getBooleanControllerVariable(SHOW_RESULT, false);
        boolean checkBuild = result.getBooleanControllerVariable(CHECK_BUILD, false);
        final VersionResponse versionResponse = (VersionResponse) result;
        Version minVersion = new Version(versionResponse.getMinorVersion());
        Version lastestVersion = new Version(versionResponse.getVersion());
        Version localVersion = AppContext.getInstance().getLastVersion();
        // The minimum check runs first, so a local version below both the minimum and the latest
        // gets only the forced dialog. checkBuild is passed to each comparison.
        if (minVersion != null && Version.CompareVersion(minVersion, localVersion, checkBuild) > 0) {
            this.forceReplace(versionResponse);
        } else if (Version.CompareVersion(lastestVersion, localVersion, checkBuild) > 0) {
            this.showUpdateDialog(versionResponse);
        } else if (Version.CompareVersion(lastestVersion, localVersion, checkBuild) <= 0 && showResult) {
            ViewUtils.showError(context, context.getString(R.string.no_new_version));
        }
    }

    private void forceReplace(final VersionResponse response) {
        // The message is the "new build" text, then the version string, then the forced-update
        // hint on a new line.
        String info = context.getString(R.string.find_new_build) + response.getVersion() + "。\n" + context.getString(R.string.force_update_hint);
        // setCancelable(false) stops back or outside taps from closing the dialog. The cancel
        // handler finishes the activity only when the context is MainActivity; elsewhere it does
        // nothing more.
        new CustomAlertDialog.Builder(this.context).setCancelable(false).setTitle(R.string.find_new_build).setIcon(R.drawable.alert_dialog_icon).setMessage(info).setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (VersionController.this.context instanceof MainActivity) {
                            ((Activity) VersionController.this.context).finish();
                        }
                    }
                }
        ).setPositiveButton(R.string.download, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        APKDownloader loader = new APKDownloader(VersionController.this.context, response.getDownloadUrl());
                        loader.download();
                    }
                }
        ).createDialog().show();
    }

    private void showUpdateDialog(final VersionResponse response) {
        String info = context.getString(R.string.find_new_build) + response.getVersion() + "。";
        // A non-empty server description replaces the default "new build + version" text entirely.
        if (!Tools.isEmpty(response.getDescription())) {
            info = response.getDescription();
        }

        // The cancel button has no listener, so it adds no action of its own.
        CustomAlertDialog dialog = new CustomAlertDialog.Builder(this.context)
                .setTitle(R.string.check_ver)
                .setIcon(R.drawable.alert_dialog_icon)
                .setMessage(info)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(context.getString(R.string.download), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        APKDownloader loader = new APKDownloader(VersionController.this.context, response.getDownloadUrl());
                        loader.download();
                    }
                })
                .createDialog();
        dialog.show();
    }

    @Override
    protected Context getContext() {
        return this.context;
    }

    /**
     * 检查最新版本，检测app更新
     */
    public void checkVersion(boolean showResult,boolean checkBuild ) {
        // The query fixes the OS type as android, and CHECK_VERSION is the action name attached to
        // the request.
        appService.checkVersion(getRequest(CHECK_VERSION, "mobile_os_type=android").addControllerVariable(SHOW_RESULT, showResult).addControllerVariable(CHECK_BUILD,checkBuild));

    }
}
