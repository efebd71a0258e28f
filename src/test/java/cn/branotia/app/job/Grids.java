package cn.branotia.app.job;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;

import cn.branotia.app.R;
import cn.branotia.core.job.model.Job;

/** The job grid of a screen: its GridView, its jobs, and a scroll to its last card. */
final class Grids {

    private Grids() {
    }

    static GridView grid(View screen) {
        return find(screen.findViewById(R.id.job_grid_view));
    }

    private static GridView find(View view) {
        if (view instanceof GridView) {
            return (GridView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                GridView grid = find(((ViewGroup) view).getChildAt(i));
                if (grid != null) {
                    return grid;
                }
            }
        }
        return null;
    }

    static int count(View screen) {
        AbsListView grid = grid(screen);
        return grid == null || grid.getAdapter() == null ? 0 : grid.getAdapter().getCount();
    }

    static Job job(View screen, int position) {
        return (Job) grid(screen).getAdapter().getItem(position);
    }

    /** Scrolls to the last card, as a user's fling does; the grid's scroll listener sees the end. */
    static void scrollToEnd(View screen) {
        GridView grid = grid(screen);
        grid.setSelection(grid.getAdapter().getCount() - 1);
        grid.measure(View.MeasureSpec.makeMeasureSpec(grid.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(grid.getHeight(), View.MeasureSpec.EXACTLY));
        grid.layout(grid.getLeft(), grid.getTop(), grid.getRight(), grid.getBottom());
    }
}
