// Stand-in for ijkplayer's native-library loader type; the app passes null (default loader).
package tv.danmaku.ijk.media.player;

public interface IjkLibLoader {
}
