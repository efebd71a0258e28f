/*
 * Hosts a job grid driven by a SearchJobController and forwards activity results to that grid.
 */
package cn.branotia.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import cn.branotia.app.R;
import cn.branotia.app.controller.job.SearchJobController;
import cn.branotia.app.widget.JobListGridView;

public class JobListActivity extends FragmentActivity implements
		View.OnClickListener
{
	private JobListGridView jobGridView;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_job_list);
		initGridView();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	private void initGridView()
	{
		SearchJobController jobController = new SearchJobController(this, null);
		jobGridView = new JobListGridView(this, jobController, true, true);
	}

	@Override
	public void onClick(View v)
	{
		v.getId();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Results go only to the grid view created in onCreate; super is not called here.
		jobGridView.onActivityResult(requestCode, resultCode, data);
	}
}
