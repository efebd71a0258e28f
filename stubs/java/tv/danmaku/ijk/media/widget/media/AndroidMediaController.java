// Stand-in for the ijkplayer example's AndroidMediaController: the platform MediaController,
// used through show and hide.
package tv.danmaku.ijk.media.widget.media;

import android.content.Context;
import android.widget.MediaController;

public class AndroidMediaController extends MediaController implements IMediaController {

    public AndroidMediaController(Context context, boolean useFastForward) {
        super(context, useFastForward);
    }
}
