/*
 * Reply carrying a list of Board entries after the result and resultDesc fields inherited from
 * BaseModelJson.
 */
package cn.branotia.community.model.json;

import cn.branotia.community.model.Board;
import java.util.List;

public class BoardsListJson extends BaseModelJson {
    private List<Board> boards;

    public List<Board> getBoards() {
        return boards;
    }

    public void setBoards(List<Board> boards) {
        this.boards = boards;
    }
}
