package cn.branotia.community.model;

/**
 * Pairs a Board with a checked flag, so a list can keep per-row selection without changing Board.
 */
public class BoardCheck {
	
	private Board board;
	private boolean checked;
	public Board getBoard() {
		return board;
	}
	public void setBoard(Board board) {
		this.board = board;
	}
	public boolean isChecked() {
		return checked;
	}
	public void setChecked(boolean checked) {
		this.checked = checked;
	}
	
}
