package cn.branotia.app.job;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import cn.branotia.app.R;
import cn.branotia.core.job.model.Job;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** The job tests' shared steps: a screen's job grid, a tap on a shown text, a direct call to the stub server. */
final class JobRun {

    private JobRun() {
    }

    static GridView grid(View screen) {
        View grid = screen.findViewById(R.id.job_grid_view);
        return grid == null ? null : (GridView) ((ViewGroup) ((ViewGroup) grid).getChildAt(1)).getChildAt(0);
    }

    static int count(View screen) {
        GridView grid = grid(screen);
        return grid == null || grid.getAdapter() == null ? 0 : grid.getAdapter().getCount();
    }

    static Job job(View screen, int position) {
        return (Job) grid(screen).getAdapter().getItem(position);
    }

    static String positions(View screen) {
        StringBuilder positions = new StringBuilder();
        for (int i = 0; i < count(screen); i++) {
            positions.append(i == 0 ? "" : " ").append(job(screen, i).getPosition());
        }
        return positions.toString();
    }

    /** Scrolls the grid to a card, as a fling does; the grid's scroll listener sees where it is. */
    static void scrollTo(View screen, int position) {
        GridView grid = grid(screen);
        grid.setSelection(position < 0 ? grid.getAdapter().getCount() - 1 : position);
        grid.measure(View.MeasureSpec.makeMeasureSpec(grid.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(grid.getHeight(), View.MeasureSpec.EXACTLY));
        grid.layout(grid.getLeft(), grid.getTop(), grid.getRight(), grid.getBottom());
    }

    /** Taps the view showing text: the nearest clickable view or list item holding it. */
    static void tap(View root, String text) {
        View view = withText(root, text);
        for (View child = view; child.getParent() instanceof View; child = (View) child.getParent()) {
            if (child.hasOnClickListeners()) {
                child.performClick();
                return;
            }
            if (child.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) child.getParent();
                int position = list.getPositionForView(child);
                list.performItemClick(child, position, list.getItemIdAtPosition(position));
                return;
            }
        }
    }

    private static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Calls the stub server as a second device of the user would: GET, or POST of a JSON body. */
    static String call(String pathAndQuery, String json) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://www.service.example" + pathAndQuery)
                .openConnection();
        if (json != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            connection.getOutputStream().write(json.getBytes("UTF-8"));
        }
        InputStream in = connection.getInputStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (int b; (b = in.read()) >= 0; ) {
            body.write(b);
        }
        return body.toString("UTF-8");
    }
}
