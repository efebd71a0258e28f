/*
 * Shows the user's job applications in a grid with a filter by application status. The first
 * onCreateView inflates and keeps the layout, takes a request code from the shared counter,
 * connects a JobApplyController to a JobListGridView and registers four status buttons; later
 * calls just return the kept layout. Pressing a status button shows its marker, hides the rest,
 * sets that status on the controller and starts a new search. Activity results are forwarded
 * unchanged to the grid view, and onDestroyView detaches the layout from its parent for reuse.
 */
package cn.branotia.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.branotia.app.R;
import cn.branotia.app.activity.ActivityConstants;
import cn.branotia.app.controller.job.JobApplyController;
import cn.branotia.app.widget.JobListGridView;

import java.util.ArrayList;
import java.util.List;

public class MessageFragment extends Fragment implements View.OnClickListener {

    private View layout;
    private JobApplyController jobController;
    private JobListGridView jobGridView;
    private int requestCode;

    private List<ApplyStatusView> statusViewList = new ArrayList<ApplyStatusView>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        // Returning early keeps initSelector from adding another four entries to statusViewList
        // each time the view is recreated.
        if (layout != null) {
            return layout;
        }
        requestCode = ActivityConstants.REQUEST_CODE_MAINACTIVITY++;
        layout = inflater.inflate(R.layout.fragment_message, null, false);
        initGridView();
        // Needs jobController from initGridView, since the buttons it enables call into it.
        initSelector();
        return layout;
    }

    private void initSelector() {
        statusViewList.add(new ApplyStatusView(null, R.id.apply_status_all,
            R.id.apply_status_all_select));
        statusViewList.add(new ApplyStatusView(0, R.id.apply_status_applied,
            R.id.apply_status_applied_select));
        statusViewList.add(new ApplyStatusView(2, R.id.apply_status_pass,
            R.id.apply_status_pass_select));
        statusViewList.add(new ApplyStatusView(3, R.id.apply_status_fail,
            R.id.apply_status_fail_select));
        for (ApplyStatusView statusView : statusViewList) {
            layout.findViewById(statusView.buttonViewId).setOnClickListener(this);
        }
    }

    private void initGridView() {
        jobController = new JobApplyController(getActivity());
        jobGridView = new JobListGridView(getActivity(), layout, jobController);
        jobGridView.setRequestCode(requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        jobGridView.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onClick(View v) {
        // Only the entry matching the clicked id turns its marker VISIBLE and searches; the rest
        // turn INVISIBLE, which hides them but keeps their layout space.
        for (ApplyStatusView statusView : statusViewList) {
            if (v.getId() == statusView.buttonViewId) {
                layout.findViewById(statusView.selectViewId).setVisibility(View.VISIBLE);
                jobController.setStatus(statusView.status);
                jobController.searchJob(false);
            } else {
                layout.findViewById(statusView.selectViewId).setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // detach the cached layout so it can be attached again on the next onCreateView
        ViewGroup group = (ViewGroup) layout.getParent();
        group.removeView(layout);
    }

    /**
     * Links one status filter value, where null belongs to the "all" button, to a button id and
     * its marker id.
     */
    class ApplyStatusView {

        /**
         * 0（等待审核/已申请） 2 录取 3 淘汰/不录取
         */
        Integer status;
        int buttonViewId;
        int selectViewId;

        public ApplyStatusView(Integer status, int buttonViewId, int selectViewId) {
            super();
            this.status = status;
            this.buttonViewId = buttonViewId;
            this.selectViewId = selectViewId;
        }

    }

}
