/*
 * Follows the résumé photo from the detail screen, through the crop screen, to the stub server.
 * The photo area's popup starts CircleImageCropActivity, which is then built from that intent with
 * the camera permission granted. Its camera request gets back a red 300 by 200 bitmap, and the
 * crop screen's OK button uploads it. The test then checks the stored photo URL on the server and
 * in the cached résumé. It also uses isRed() to check that the detail screen's photo view shows a
 * mostly red bitmap.
 */
package cn.branotia.app.resume;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import cn.branotia.app.AppRun;
import cn.branotia.app.LoggedInApp;
import cn.branotia.app.R;
import cn.branotia.app.activity.resume.ResumeDetailActivity;
import cn.branotia.base.context.AppContext;
import cn.branotia.picturecrop.CircleImageCropActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import stubserver.ResumeApi;

/**
 * Job 7: the detail screen's photo area offers camera or album; the picture taken is cropped and
 * uploaded as the résumé photo; the server keeps it, the cached résumé and the photo view take it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LoggedInApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ResumePhotoTest {

    @Test
    public void uploadsTheResumePhoto() throws Exception {
        ResumeDetailActivity detail = ResumeRun.openDetail();
        detail.findViewById(R.id.resume_detail_avatar_area).performClick();
        // The photo area's menu is a popup window, found through the application's shadow.
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        menu.findViewById(R.id.btn_photograph).performClick();
        Intent started = AppRun.started();
        assertEquals(CircleImageCropActivity.class.getName(), started.getComponent().getClassName());

        // Granted before the crop screen is built; its camera request is read right after setup.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        CircleImageCropActivity crop = Robolectric.buildActivity(CircleImageCropActivity.class, started).setup().get();
        Intent camera = shadowOf(crop).getNextStartedActivityForResult().intent;
        Bitmap picture = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        // The result carries the bitmap in the "data" extra, the extra a camera capture result
        // uses for its thumbnail.
        shadowOf(crop).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", picture));
        AppRun.screenshot(crop, new File("target/resume-photo-crop.png"));
        // Reaches the buttons by position: the first child of the content view, then that child's
        // second child as the button row.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) ((ViewGroup) crop.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        // The label check guards the positional lookup, so a layout change fails here instead of
        // tapping the wrong button.
        assertEquals(crop.getString(R.string.crop_ok), ((Button) buttons.getChildAt(1)).getText().toString());
        buttons.getChildAt(1).performClick();
        AppRun.waitFor("uploaded", crop::isFinishing);

        String url = (String) ResumeApi.resumeOf(1001).get("avatar");
        // Only the start of the URL, with its photo path and user id, is checked; anything after
        // it may vary.
        assertTrue(url, url.startsWith("http://www.resume-site.example/i/resume/photo.jpg?userId=1001"));
        // The cached résumé must hold the same URL the server stored.
        assertEquals(url, AppContext.getInstance().getResume().getAvatar());
        ImageView photo = (ImageView) detail.findViewById(R.id.resume_detail_avatar);
        // Waits until the photo view holds a bitmap drawable whose center pixel passes isRed.
        AppRun.waitFor("photo shown", () -> photo.getDrawable() instanceof BitmapDrawable && isRed(
                ((BitmapDrawable) photo.getDrawable()).getBitmap()));
        AppRun.screenshot(detail, new File("target/resume-photo.png"));
    }

    /** The picture's middle is red (the upload is a JPEG, so not exactly). */
    private static boolean isRed(Bitmap bitmap) {
        // Samples the center pixel, for example (150, 100) in a 300 by 200 bitmap.
        int pixel = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        // Loose bounds, red above 200 and green and blue below 60, allow for the changes JPEG
        // compression makes to pure red.
        return Color.red(pixel) > 200 && Color.green(pixel) < 60 && Color.blue(pixel) < 60;
    }
}
