/*
 * Base adapter for the resume section lists. It creates a ResumeController when the context is a
 * BaseActivity and opens item editor screens for a result with a shared request code. It asks for
 * delete confirmation before running a subclass's delete callback. Subclasses set layoutResId and
 * call jumpToActivity and removeItem from their row listeners. fixListViewHeight sizes a ListView
 * to the sum of all its rows.
 */
package cn.branotia.app.adapter.resume;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.branotia.app.R;
import cn.branotia.app.activity.BaseActivity;
import cn.branotia.app.adapter.base.CommonBaseAdapter;
import cn.branotia.app.controller.resume.ResumeController;
import cn.branotia.base.widget.CustomAlertDialog;
import cn.branotia.core.resume.model.ResumeItem;

public abstract class ResumeItemAdapter<T extends ResumeItem> extends CommonBaseAdapter<T> {
	
	/**
	 * Passed to startActivityForResult for every item screen, so the host activity can recognise
	 * the returning result.
	 */
	public static final int RESUME_ITEM_REQUEST_CODE = 1;
	
	/**
	 * Stays null when the context is not a BaseActivity. In that case removeItem shows no dialog,
	 * and no delete is reachable.
	 */
	protected ResumeController resumeController; 
	
	public ResumeItemAdapter(Context context) {
		super(context);
		if (context instanceof BaseActivity) {
			resumeController = new ResumeController((BaseActivity) context);
		}
	}
	
	protected void jumpToActivity(Class<?> toPage,int requsetCode, Long itemId) {
		Intent intent = new Intent(this.context, toPage);
		// A null id is sent as -1 under "variable_resume_item_id". For example,
		// jumpToActivity(X.class, 1, null) puts -1L.
		intent.putExtra("variable_resume_item_id", itemId == null ? new Long(-1) : itemId);		
		// Nothing is started when the context is not an Activity, since only an Activity can start
		// another for a result.
		if (context instanceof Activity) {
			((Activity) context).startActivityForResult(intent, requsetCode);
		}
	}
	
	/**
	 * Sets the list's height to all its rows, since a list inside a scroll view shows only one.
	 */
	public void fixListViewHeight(ListView listView) {
		// Before layout the list width is 0, so the screen width is used instead. AT_MOST caps
		// each row at that width, while UNSPECIFIED height lets each row report its full wrapped
		// height.
		int width = listView.getWidth() > 0 ? listView.getWidth() : listView.getResources().getDisplayMetrics().widthPixels;
		int height = 0;
		for (int i = 0; i < getCount(); i++) {
			// Passing a null convertView inflates a new row for each position, so measuring never
			// touches rows the list is showing.
			View row = getView(i, null, listView);
			row.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			// One divider is added per row. For example, three rows of 100 pixels with a 2-pixel
			// divider give 306.
			height += row.getMeasuredHeight() + listView.getDividerHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = height;
		listView.setLayoutParams(params);
	}

	/**
	 * The given listener becomes the positive button, while the negative button's listener does
	 * nothing.
	 */
	protected void removeItem(DialogInterface.OnClickListener resumeListener ) {
		if(resumeController != null) {
			new CustomAlertDialog.Builder(context)
					.setTitle (R.string.resume_item_remove_title)
					.setMessage(R.string.resume_item_remove_content)
					.setNegativeButton(R.string.resume_item_remove_cancel, new DialogInterface.OnClickListener() {						
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
						 //DoNothing
							
						}
					})
					.setPositiveButton(R.string.resume_item_remove_ok, resumeListener)
					.createDialog().show();
		}
	}

}
