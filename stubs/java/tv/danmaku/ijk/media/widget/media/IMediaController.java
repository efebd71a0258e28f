// Stand-in for the ijkplayer example's media controller interface: only show and hide are called.
package tv.danmaku.ijk.media.widget.media;

public interface IMediaController {

    void show();

    void hide();
}
