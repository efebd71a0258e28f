/*
 * Job search tab: onCreateView inflates once and keeps the layout, takes a request code from the
 * shared counter, and shows a SearchJobController's results in a JobListGridView built on that
 * layout. Every activity result is handed to the grid view unchanged. Page start and end go to the
 * analytics agent, and onDestroyView detaches the kept layout so it can be returned again.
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
import cn.branotia.app.controller.job.BaseJobController;
import cn.branotia.app.controller.job.SearchJobController;
import cn.branotia.app.widget.JobListGridView;

import com.umeng.analytics.MobclickAgent;

public class JobFragment extends Fragment {

    private View layout;
    private BaseJobController jobController;
    private JobListGridView jobGridView;
    private int requestCode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        // A kept layout is returned as it is, so the controller and grid view are built only once
        // per fragment instance.
        if (layout != null) {
            return layout;
        }
        requestCode = ActivityConstants.REQUEST_CODE_MAINACTIVITY++;
        layout = inflater.inflate(R.layout.fragment_job, null, false);
        initGridView();
        return layout;
    }

    private void initGridView() {
        jobController = new SearchJobController(getActivity(), null);
        jobGridView = new JobListGridView(getActivity(), layout, jobController, true, true);
        // The code from onCreateView is handed to the grid view, which receives every result
        // through onActivityResult.
        jobGridView.setRequestCode(requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        jobGridView.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // detach the cached layout so it can be attached again on the next onCreateView
        ViewGroup group = (ViewGroup) layout.getParent();
        group.removeView(layout);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("JobFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("JobFragment");
    }
}
