/*
 * Wires a job grid, its adapter and a job controller together, and opens every screen through the
 * host activity with one request code. The controller is given both the adapter and the grid. The
 * filter values live in the controller's parameter map, keyed by the selector codes. They are sent
 * to SelectorActivity and updated from its result. The host must forward its results to
 * onActivityResult.
 */
package cn.branotia.app.widget;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.branotia.app.R;
import cn.branotia.app.activity.CompanyHomeActivity;
import cn.branotia.app.activity.JobDetailActivity;
import cn.branotia.app.activity.SelectorActivity;
import cn.branotia.app.adapter.JobListAdapter;
import cn.branotia.app.controller.job.BaseJobController;
import cn.branotia.base.widget.OnLoadMoreListener;
import cn.branotia.base.widget.RefreshableGridView;
import cn.branotia.base.widget.RefreshableView;
import cn.branotia.core.job.model.Job;
import cn.branotia.core.util.JsonUtil;

/**
 * Joins a job grid (RefreshableGridView in the layout, or in the activity when no layout is given)
 * to a job controller: pull refresh searches again, load-more fetches the next page, a card opens
 * the job and its logo the company. The search screens also show a search box and filter buttons
 * that open SelectorActivity. The first page loads at once.
 */
public class JobListGridView implements RefreshableView.RefreshListener, OnLoadMoreListener, View.OnClickListener {

    /** Selector keys of the filter buttons (SearchParamContants codes: city, category, education). */
    private static final long KEY_SEARCH = 102L;
    /**
     * Index i of SELECTOR_KEYS belongs to the button at index i of SELECTOR_VIEW_IDS, so the two
     * arrays must stay in the same order.
     */
    private static final long[] SELECTOR_KEYS = {1L, 103L, 2L};
    private static final int[] SELECTOR_VIEW_IDS = {R.id.job_list_selector_city,
            R.id.job_list_selector_category, R.id.job_list_selector_education};

    private final Activity activity;
    private final View layout;
    private final BaseJobController jobController;
    private final JobListAdapter adapter;
    private final RefreshableGridView gridView;
    /**
     * This is 0 until setRequestCode is called. Results are matched against it, so it should be
     * set before the first screen is opened.
     */
    private int requestCode;

    public JobListGridView(Activity activity, BaseJobController jobController) {
        this(activity, null, jobController, false, false);
    }

    public JobListGridView(Activity activity, BaseJobController jobController, boolean hasSearchBar,
            boolean hasSelectorBar) {
        this(activity, null, jobController, hasSearchBar, hasSelectorBar);
    }

    public JobListGridView(Activity activity, View layout, BaseJobController jobController) {
        this(activity, layout, jobController, false, false);
    }

    public JobListGridView(Activity activity, View layout, BaseJobController jobController,
            boolean hasSearchBar, boolean hasSelectorBar) {
        this.activity = activity;
        this.layout = layout;
        this.jobController = jobController;
        adapter = new JobListAdapter(this);
        // Views are looked up in the given layout, or in the activity when none is given, so the
        // grid and both bars must already be inflated there.
        gridView = (RefreshableGridView) findViewById(R.id.job_grid_view);
        gridView.setListAdapter(adapter);
        gridView.setEmptyHint(activity.getString(R.string.job_list_empty));
        gridView.setRefreshListener(this);
        gridView.setLoadMoreListener(this);
        jobController.setAdapter(adapter);
        jobController.setJobGridView(gridView);
        if (hasSearchBar) {
            findViewById(R.id.job_list_search_bar).setVisibility(View.VISIBLE);
            findViewById(R.id.job_list_search_text).setOnClickListener(this);
        }
        if (hasSelectorBar) {
            findViewById(R.id.job_list_selector_bar).setVisibility(View.VISIBLE);
            for (int id : SELECTOR_VIEW_IDS) {
                findViewById(id).setOnClickListener(this);
            }
        }
        gridView.refresh();
    }

    private View findViewById(int id) {
        return layout != null ? layout.findViewById(id) : activity.findViewById(id);
    }

    public Activity getActivity() {
        return activity;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    @Override
    public void onRefresh(RefreshableView view) {
        // false starts the search over; load-more below passes true to append the next page.
        jobController.searchJob(false);
    }

    @Override
    public void onLoad() {
        jobController.searchJob(true);
    }

    public void gotoDetail(Job job) {
        Intent intent = new Intent(activity, JobDetailActivity.class);
        intent.putExtra("variable_job_id", job.getJobId());
        activity.startActivityForResult(intent, requestCode);
    }

    public void gotoCompany(Job job) {
        Intent intent = new Intent(activity, CompanyHomeActivity.class);
        intent.putExtra("variable_company_id", String.valueOf(job.getCompanyId()));
        if (job.getCompany() != null) {
            intent.putExtra("variable_company_info", JsonUtil.getInstance().serialize(job.getCompany()));
        }
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onClick(View v) {
        // Any clicked view that is not a filter button, i.e. the search text, keeps the search
        // key. Tapping the education button matches index 2 and sends key 2.
        long key = KEY_SEARCH;
        for (int i = 0; i < SELECTOR_VIEW_IDS.length; i++) {
            if (v.getId() == SELECTOR_VIEW_IDS[i]) {
                key = SELECTOR_KEYS[i];
            }
        }
        Intent intent = new Intent(activity, SelectorActivity.class);
        intent.putExtra("variable_selector", key);
        // The filter's current value from the map goes along; it is null when the filter was never
        // set.
        intent.putExtra("variable_selector_value", jobController.getParametersMap().get(key));
        activity.startActivityForResult(intent, requestCode);
        // Zero animations make the selector appear without a transition.
        activity.overridePendingTransition(0, 0);
    }

    /**
     * A selection from SelectorActivity becomes a search parameter (the search box returns its text
     * as the content, the other selectors an id) and the shown label; "" clears it. Any other
     * result for this grid, e.g. back from a job whose state may have changed, searches again.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // MainActivity hands every result to all its tabs, so a code other than this grid's is
        // dropped. A plain back from the selector changes nothing and does not reload.
        if (requestCode != this.requestCode || resultCode == SelectorActivity.RESULT_CODE_BACK) {
            return;
        }
        if (resultCode == SelectorActivity.RESULT_CODE_REFRESH && data != null) {
            long key = data.getLongExtra("variable_selector", -1);
            String content = data.getStringExtra("variable_selector_content");
            // Example: picking a category returns key 103, and its value extra is stored; the
            // search box (key 102) stores its typed text instead.
            String value = key == KEY_SEARCH ? content : data.getStringExtra("variable_selector_value");
            jobController.getParametersMap().put(key, value);
            // In either case the label shows the content. Key 103 maps through indexOf to index 1,
            // the category button.
            TextView label = (TextView) findViewById(key == KEY_SEARCH ? R.id.job_list_search_text
                    : SELECTOR_VIEW_IDS[indexOf(key)]);
            label.setText(content);
        }
        gridView.refresh();
    }

    private int indexOf(long key) {
        for (int i = 0; i < SELECTOR_KEYS.length; i++) {
            if (SELECTOR_KEYS[i] == key) {
                return i;
            }
        }
        // A key that is not in the table falls back to index 0, the city button.
        return 0;
    }
}
