package cn.branotia.community.model.json;

import cn.branotia.community.model.Board;
import java.util.List;

/**
 * Boards a share may be posted to, with the logo shown for the shared item.
 */
public class ShareBoardListJson extends BaseModelJson {
    private List<Board> boards;
    private String logoUrl;

    public List<Board> getBoards() {
        return boards;
    }

    public void setBoards(List<Board> boards) {
        this.boards = boards;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }
}
