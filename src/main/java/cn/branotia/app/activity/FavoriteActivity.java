/*
 * Shows the user's favorited jobs in a grid and lets them filter by status through three selector
 * buttons. Each selector pairs a status value with a button and a marker view. A tap shows the
 * tapped entry's marker, hides the others, sets that status on the shared JobFavoriteController
 * and starts a new search. Activity results are relayed to the grid.
 */
package cn.branotia.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import cn.branotia.app.R;
import cn.branotia.app.controller.job.JobFavoriteController;
import cn.branotia.app.widget.JobListGridView;

import java.util.ArrayList;
import java.util.List;

public class FavoriteActivity extends Activity implements OnClickListener {
    private JobListGridView jobGridView;
    private JobFavoriteController jobController;
    /**
     * Filled once in initSelector; onClick walks it to find the tapped entry.
     */
    private List<FavoriteStatusView> statusViewList = new ArrayList<FavoriteStatusView>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite);
        // The grid and its controller are created before the selectors because a selector tap uses
        // jobController.
        initGridView();
        initSelector();
    }

    private void initSelector() {
        // Status null is the all entry, 1 the online entry and 0 the offline entry.
        statusViewList.add(new FavoriteStatusView(null,R.id.favorite_status_all,R.id.favorite_status_all_select));
        statusViewList.add(new FavoriteStatusView(Integer.valueOf(1),R.id.favorite_status_online,R.id.favorite_status_online_select));
        statusViewList.add(new FavoriteStatusView(Integer.valueOf(0),R.id.favorite_status_offline,R.id.favorite_status_offline_select));
        for(FavoriteStatusView statusView:statusViewList){
            findViewById(statusView.buttonViewId).setOnClickListener(this);
        }
    }

    private void initGridView() {
        jobController = new JobFavoriteController(this);
        jobGridView = new JobListGridView(this, jobController);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        jobGridView.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        for(FavoriteStatusView statusView:statusViewList){
            // Every entry is visited, so only the tapped entry's marker ends up visible and only
            // its status is applied before the search.
            if(v.getId()==statusView.buttonViewId){
                findViewById(statusView.selectViewId).setVisibility(View.VISIBLE);
                jobController.setStatus(statusView.status);
                jobController.searchJob(false);
            }else{
                findViewById(statusView.selectViewId).setVisibility(View.INVISIBLE);
                continue;
            }
        }
    }

    /**
     * Plain holder tying a status filter to the ids of its button and its selection marker.
     */
    class FavoriteStatusView{
        Integer status;
        int buttonViewId;
        int selectViewId;
        public FavoriteStatusView(Integer status,int buttonViewId,int selectViewId){
            this.status=status;
            this.buttonViewId=buttonViewId;
            this.selectViewId=selectViewId;
        }
    }

}
