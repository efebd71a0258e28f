/*
 * Drives the avatar change end to end under LoggedInApp. Tapping the avatar area opens a popup,
 * whose album or camera button starts CircleImageCropActivity with an imageMethod extra. The test
 * answers the crop screen's own pick or capture request with a generated picture, taps the confirm
 * button and checks that the new URL reached the server state, the AppContext user and
 * CircleConfig. The album picture is red and the camera one green, so the final centre-pixel check
 * shows the second upload replaced the first.
 */
package cn.branotia.app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.PopupWindow;

import cn.branotia.app.AppRun;
import cn.branotia.app.LoggedInApp;
import cn.branotia.app.R;
import cn.branotia.app.activity.user.UserBaseInfoActivity;
import cn.branotia.base.context.AppContext;
import cn.branotia.community.config.CircleConfig;
import cn.branotia.picturecrop.CircleImageCropActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import stubserver.StubServer;

/**
 * Job 6, the avatar: the base-info screen's popup opens the crop screen with the album or the
 * camera; the cropped circle is uploaded and becomes the user's avatar on the server and in the
 * app.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LoggedInApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AvatarTest {

    @Test
    public void uploadsACroppedAvatarFromTheAlbumAndTheCamera() throws Exception {
        AppRun.waitFor("login", () -> AppContext.getInstance().isLogin());
        Application app = RuntimeEnvironment.getApplication();
        UserBaseInfoActivity screen = Robolectric.buildActivity(UserBaseInfoActivity.class).setup().get();

        // Album path: imageMethod 1, and the crop screen asks for content with ACTION_GET_CONTENT.
        CircleImageCropActivity crop = openCrop(screen, R.id.btn_user_album, 1);
        Intent pick = shadowOf(crop).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // The picked image is a real PNG file in the cache directory, returned as a file URI.
        File photo = new File(app.getCacheDir(), "album.png");
        FileOutputStream out = new FileOutputStream(photo);
        picture(Color.rgb(200, 80, 40)).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        shadowOf(crop).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        useCrop(crop);

        // Camera permission is granted before the camera path; the album path above ran without
        // it.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        crop = openCrop(screen, R.id.btn_photograph, 0);
        Intent capture = shadowOf(crop).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The capture result carries the picture as a Bitmap in the "data" extra, the platform's
        // thumbnail form, rather than as a file.
        shadowOf(crop).receiveResult(capture, Activity.RESULT_OK,
                new Intent().putExtra("data", picture(Color.rgb(40, 160, 90))));
        useCrop(crop);
        ImageView avatar = (ImageView) screen.findViewById(R.id.user_avatar);
        // The avatar view updates asynchronously, so the test polls until the green picture shows.
        AppRun.waitFor("the green avatar", () -> isGreen(avatar.getDrawable()));
        Steps.screenshot(screen, "avatar");
    }

    private static boolean isGreen(Drawable drawable) {
        // Anything other than a BitmapDrawable, including none yet, counts as pixel 0, which is
        // not green, so polling goes on.
        Bitmap bitmap = drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
        int pixel = bitmap == null ? 0 : bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        // The red picture (200, 80, 40) fails red below 100; the green one (40, 160, 90) passes
        // both bounds.
        return Color.red(pixel) < 100 && Color.green(pixel) > 120;
    }

    private static Bitmap picture(int color) {
        // A uniform fill gives every pixel of the cropped result the same colour, so the
        // centre-pixel check holds wherever the crop lands.
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    private static CircleImageCropActivity openCrop(UserBaseInfoActivity screen, int button, int method) {
        screen.findViewById(R.id.user_avatar_aera).performClick();
        // The popup dims the activity window to 0.7 alpha while it is shown.
        assertEquals(0.7f, screen.getWindow().getAttributes().alpha, 0.01f);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(button).performClick();
        Intent intent = AppRun.started();
        assertEquals(CircleImageCropActivity.class.getName(), intent.getComponent().getClassName());
        // imageMethod 1 selects the album and 0 the camera; -1 as default makes a missing extra
        // fail.
        assertEquals(method, intent.getIntExtra("imageMethod", -1));
        return Robolectric.buildActivity(CircleImageCropActivity.class, intent).setup().get();
    }

    /** Draws the crop screen (as the device would), taps "使用" and waits for the upload. */
    private static void useCrop(CircleImageCropActivity crop) throws Exception {
        // Kept so a new URL can be told apart from the old avatar.
        String before = AppContext.getInstance().getUser().getAvatar();
        Steps.screenshot(crop, "avatar-crop");
        Steps.click(crop.getWindow().getDecorView(), crop.getString(R.string.crop_ok));
        // Success finishes the crop screen and a failure shows a toast; whichever comes first ends
        // the wait, and the next line rejects the toast case.
        AppRun.waitFor("upload", () -> crop.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        String url = AppContext.getInstance().getUser().getAvatar();
        assertNotEquals(before, url);
        // The same URL must appear on the server for user 1001 and in both in-app copies of the
        // user.
        assertEquals(url, StubServer.state().users.get(1001L).get("avatar"));
        assertEquals(url, CircleConfig.getInstance().getUserInfo().getAvatar());
        InputStream in = new URL(url).openStream();
        // JPEG data starts with 0xFF while PNG starts with 0x89, so the upload is a re-encoded
        // image, not the picked PNG file.
        assertEquals(0xFF, in.read()); // the JPEG the app sent
        in.close();
    }
}
