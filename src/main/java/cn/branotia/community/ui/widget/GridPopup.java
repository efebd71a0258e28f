package cn.branotia.community.ui.widget;

/**
 * Grid of toggle cells in a popup. Only its adapter contract is in use (TitleGridPopupAdapter).
 */
public class GridPopup {

    /**
     * Cells, their size and the background of each cell position (by its place in the grid),
     * with the choice state.
     */
    public interface GridPopupAdapter {
        int getCount();

        CharSequence getItem(int position);

        int getGridWidth();

        int getGridHeight();

        int getTopRightGridRes(int indexOfToggleBt);

        int getTopLeftGridRes(int indexOfToggleBt);

        int getMiddleGridRes(int indexOfToggleBt);

        int getFullRightGridRes(int indexOfToggleBt);

        int getFullLeftGridRes(int indexOfToggleBt);

        int getBottomRightGridRes(int indexOfToggleBt);

        int getBottomLeftGridRes(int indexOfToggleBt);

        boolean isSelected(int position);

        boolean isMultiChoice();
    }
}
