package cn.branotia.app.job;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import cn.branotia.app.R;
import cn.branotia.core.job.model.Job;

/** The job grid of a screen (its GridView, its jobs, scrolling it) and a tap on a shown text. */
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
        scrollTo(screen, grid(screen).getAdapter().getCount() - 1);
    }

    static void scrollTo(View screen, int position) {
        GridView grid = grid(screen);
        grid.setSelection(position);
        grid.measure(View.MeasureSpec.makeMeasureSpec(grid.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(grid.getHeight(), View.MeasureSpec.EXACTLY));
        grid.layout(grid.getLeft(), grid.getTop(), grid.getRight(), grid.getBottom());
    }

    /** Taps the view showing text: an item of the list or grid it is in, or the view itself. */
    static void tap(View root, String text) {
        View view = withText(root, text);
        if (view == null) {
            throw new AssertionError("no view shows " + text);
        }
        for (View child = view; child.getParent() instanceof View; child = (View) child.getParent()) {
            if (child.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) child.getParent();
                int position = list.getPositionForView(child);
                list.performItemClick(child, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        view.performClick();
    }

    private static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
