/*
 * Lets the user pick one tag from two grids and returns it to the caller. The first grid lists
 * tags for the key passed in "variable_selector", and the second always lists tags for key 4. A
 * tap on either grid writes the key, the chosen tag id as a string and the tag name into the
 * launching intent. It then returns that intent with RESULT_CODE and finishes.
 */
package cn.branotia.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.branotia.app.R;
import cn.branotia.app.adapter.base.CommonBaseAdapter;
import cn.branotia.base.widget.CommonGridView;
import cn.branotia.core.base.constants.ConstantsManager;
import cn.branotia.core.tags.model.Tags;

import java.util.List;

public class SearchActivity extends Activity
{
	/**
	 * Result code the caller receives along with a selection.
	 */
	public static final int RESULT_CODE = 11;
	private long selectorKey;
	/**
	 * Tag id already chosen, as a string; rows whose id equals it get the selected layout.
	 */
	private String selectorValue;
	private CommonGridView gridView;
	private CommonGridView gridView2;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selector);

		// -1 when the caller passes no key.
		selectorKey = getIntent().getLongExtra("variable_selector", -1);
		selectorValue = getIntent().getStringExtra("variable_selector_value");

		gridView = (CommonGridView) findViewById(R.id.select_city_list);
		gridView.setAdapter(new SelectorAdapter(this, ConstantsManager
				.getTagsList(selectorKey)));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				SelectorAdapter adapter = (SelectorAdapter) parent.getAdapter();
				Tags tags = (Tags) adapter.getItem(position);
				selectCurrentParameter(tags);
			}
		});

		// add the second list
		gridView2 = (CommonGridView) findViewById(R.id.select_experience_list);
		gridView2.setAdapter(new SelectorAdapter(this, ConstantsManager
				.getTagsList(4L)));
		gridView2.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				SelectorAdapter adapter = (SelectorAdapter) parent.getAdapter();
				Tags tags = (Tags) adapter.getItem(position);
				selectCurrentParameter(tags);
			}
		});

	}

	private void selectCurrentParameter(Tags tags)
	{
		Intent intent = getIntent();
		// The reply carries selectorKey whichever grid was tapped, with the tag id converted to
		// text, e.g. id 7 becomes "7".
		intent.putExtra("variable_selector", selectorKey);
		intent.putExtra("variable_selector_value",
				String.valueOf(tags.getTagsId()));
		intent.putExtra("variable_selector_content", tags.getName());
		this.setResult(RESULT_CODE, intent);
		finish();
	}

	
	class SelectorAdapter extends CommonBaseAdapter<Tags>
	{
		public SelectorAdapter(Context context,
				List<Tags> dataList)
		{
			super(context, dataList);
		}


		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// Out-of-range positions return the given convertView untouched.
			if (position < 0 || position >= dataList.size())
			{
				return convertView;
			}
			Tags tags = (Tags) getItem(position);
			ViewHolder holder;
			// A recycled row keeps the layout it was inflated with; only newly inflated rows
			// choose between the selected and unselected layouts.
			if (convertView != null && convertView.getTag() instanceof ViewHolder)
			{
				holder = (ViewHolder) convertView.getTag();
			}else{
				// 判断是否已经被选中
				if (String.valueOf(tags.getTagsId()).equals(selectorValue))
				{
					convertView = inflater.inflate(R.layout.item_selector_item_select, null);
				} else
				{
					convertView = inflater.inflate(R.layout.item_selector_item_unselect, null);
				}
				holder = new ViewHolder();
				holder.id = (TextView) convertView
						.findViewById(R.id.selector_item_id);
				holder.title = (TextView) convertView
						.findViewById(R.id.selector_item_title);
				convertView.setTag(holder);
			}
			// Both texts are rebound on every call, so recycled rows show the current tag.
			holder.id.setText(String.valueOf(tags.getTagsId()));
			holder.title.setText(tags.getName());
			return convertView;
		}
		
		class ViewHolder
		{
			TextView id;
			TextView title;
		}
	}
}
