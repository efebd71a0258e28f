/*
 * Lists job applications in a grid with a row of status filter tabs. Each tab pairs a status with
 * its button and its selection marker; tapping one shows its marker, hides the others, sets that
 * status on the shared JobApplyController and searches again. The grid view is built with the same
 * controller and receives this screen's activity results.
 */
package cn.branotia.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.branotia.app.R;
import cn.branotia.app.controller.job.JobApplyController;
import cn.branotia.app.widget.JobListGridView;

import java.util.ArrayList;
import java.util.List;

public class ApplyActivity extends BaseActivity implements View.OnClickListener {
    private List<ApplyStatusView> statusViewList = new ArrayList<ApplyStatusView>();
    private JobListGridView jobGridView;
    private JobApplyController jobController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply);
        // The controller is created here, before the tab listeners exist, so a tap always finds
        // it.
        initGridView();
        initSelector();
    }

    /**
     * A null status stands for the tab that shows all applications.
     */
    class ApplyStatusView {
        Integer status;
        int buttonViewId, selectViewId;

        public ApplyStatusView(Integer status, int buttonViewId, int selectViewId) {
            this.status = status;
            this.buttonViewId = buttonViewId;
            this.selectViewId = selectViewId;
        }
    }

    private void initSelector() {
        // The first tab sends a null status and the others send 0, 2 and 3; no tab uses 1.
        statusViewList.add(new ApplyStatusView(null, R.id.apply_status_all, R.id.apply_status_all_select));
        statusViewList.add(new ApplyStatusView(0, R.id.apply_status_applied, R.id.apply_status_applied_select));
        statusViewList.add(new ApplyStatusView(2, R.id.apply_status_pass, R.id.apply_status_pass_select));
        statusViewList.add(new ApplyStatusView(3, R.id.apply_status_fail, R.id.apply_status_fail_select));
        for (ApplyStatusView statusView : statusViewList) {
            findViewById(statusView.buttonViewId).setOnClickListener(this);
        }
    }

    private void initGridView(){
        jobController = new JobApplyController(this);
        jobGridView  = new JobListGridView(this,jobController);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        // Results are passed on whole, without a request-code check here.
        jobGridView.onActivityResult(requestCode,resultCode,data);
    }

    @Override
    public void onClick(View v) {
        // Every tab is visited, so the tapped tab's marker becomes visible and all others become
        // invisible while keeping their space.
        for (ApplyStatusView statusView : statusViewList) {
            if (v.getId() == statusView.buttonViewId) {
                findViewById(statusView.selectViewId).setVisibility(View.VISIBLE);
                jobController.setStatus(statusView.status);
                // Reloads the grid with the newly set status.
                jobController.searchJob(false);
            } else {
                findViewById(statusView.selectViewId).setVisibility(View.INVISIBLE);
            }
        }
    }
}
