/*
 * Shows a list of choices for one selector type taken from the launching intent and returns the
 * picked entry's id and name to the caller. The layout depends on the type. Type 102 shows a
 * search box, and the typed text becomes the result. Type 103 shows category tree nodes, each
 * under its own title row. Any other type shows one grid of the tags for that type. Every path
 * that returns a value goes through selectCurrentParameter, which finishes with
 * RESULT_CODE_REFRESH. Back goes through handleBack, which finishes with RESULT_CODE_BACK.
 */
package cn.branotia.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.branotia.app.R;
import cn.branotia.app.adapter.base.CommonBaseAdapter;
import cn.branotia.app.widget.MyListView;
import cn.branotia.base.widget.CommonGridView;
import cn.branotia.base.widget.CommonHeadBar;
import cn.branotia.core.base.constants.ConstantsManager;
import cn.branotia.core.job.model.CategoryTreeNode;
import cn.branotia.core.tags.model.Tags;
import cn.branotia.core.tags.model.TagsType;
import cn.branotia.core.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择器
 */
public class SelectorActivity extends BaseActivity {
	
	/**
	 * Result code for a returned choice, with the extras variable_selector (key),
	 * variable_selector_value (id) and variable_selector_content (name) set on the intent.
	 */
	public static final int RESULT_CODE_REFRESH = 11;
	/**
	 * Result code for leaving with back; the launching intent is returned with the extras it came
	 * with.
	 */
	public static final int RESULT_CODE_BACK = 12;
	
	private LinearLayout activityLayout;
	
	private CommonHeadBar commonHeadBar;
	
	private EditText searchText;
	
	private CommonGridView gridView;
	
	/**
	 * Selector type, read from the "variable_selector" extra and -1 when absent; it picks the head
	 * bar, the list data and whether items can be highlighted.
	 */
	private long selectorKey;
	
	/**
	 * For most types, the id of the current choice, compared with getSelectorId to highlight a
	 * grid item; for type 102 it is the text prefilled into the search box.
	 */
	private String selectorValue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selector);
		
		initialView();
		
		initialListener();
	}

	private void initialView() {
		activityLayout = (LinearLayout) findViewById(R.id.activity_selector_layout);
		
		selectorKey = getIntent().getLongExtra("variable_selector", -1);
		selectorValue = getIntent().getStringExtra("variable_selector_value");
		
		// 102：带搜索框的选择器
		if (selectorKey == 102L) {
			View searchBar = findViewById(R.id.selector_head_bar_search);
			searchBar.setVisibility(View.VISIBLE);
			
			searchText = (EditText) findViewById(R.id.job_list_search_text);
			searchText.setVisibility(View.VISIBLE);
			// Prefills the box and puts the caret at the end, so "abc" puts it at 3.
			if (StringUtils.isNotBlank(selectorValue)) {
				searchText.setText(selectorValue);
				searchText.setSelection(selectorValue.length());
			}
			searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					// Only the keyboard search action is consumed; the typed text is wrapped in a
					// Tags that carries just a name.
					boolean checked = false;
					if (actionId == EditorInfo.IME_ACTION_SEARCH) {
						Tags oj = new Tags();
						oj.setName(searchText.getText().toString());
						selectCurrentParameter(oj);
						checked = true;
					}
					return checked;
				}
			});
			
			// The back button is looked up inside whichever head bar is visible.
			setBackBtn(searchBar);
		} else {
			commonHeadBar = (CommonHeadBar) findViewById(R.id.selector_head_bar_common);
			commonHeadBar.setVisibility(View.VISIBLE);
			
			// When the key has no TagsType, the head bar keeps its layout's title.
			TagsType tagsType = ConstantsManager.getTagsType(selectorKey);
			if (tagsType != null) {
				commonHeadBar.setHeadTitle(tagsType.getTypeDescription());
			}
			setBackBtn(commonHeadBar);
		}
		
		// Runs after selectorKey is set, because the list rows depend on it.
		initialListView();
	}

	/**
	 * 创建listview
	 *
	 */
	private void initialListView() {
		// The rows mix CategoryTitle, CategoryTreeNode and Long items, and SelectorListAdapter
		// picks a layout by the item's type.
		List<Object> data = new ArrayList<Object>();
		// 103：按分类树分组显示
		if (selectorKey == 103L) {
			List<CategoryTreeNode> nodeList = ConstantsManager.getCategoryTreeNodeList();
			// Each node adds two rows, a title then a grid of its children, so three nodes give
			// six rows.
			for (CategoryTreeNode treeNode : nodeList) {
				data.add(new CategoryTitle(treeNode.getCurrent().getCategoryName()));
				data.add(treeNode);
			}
		} else {
			// One row holding the key itself; its grid later resolves the tags with getTagsList.
			data.add(selectorKey);
		}
		MyListView listView = (MyListView) findViewById(R.id.selector_list_view);
		listView.setAdapter(new SelectorListAdapter(this, data));
	}

	private void initialListener() {
		// commonHeadBar is only set for types other than 102; its right button returns a null
		// choice, which gives an empty id and name.
		if (commonHeadBar != null) {
			commonHeadBar.setRightListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					selectCurrentParameter(null);
				}
			});
		}
	}
	
	public void setBackBtn(View headBar) {
		headBar.findViewById(R.id.head_bar_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	SelectorActivity.this .finish();
            }
        });
	}
	
	class SelectorListAdapter extends CommonBaseAdapter {

		public SelectorListAdapter(Context context, List dataList) {
			super(context, dataList);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			if (position >= 0 && position < dataList.size()) {
				
				final Object data = getItem(position);
				// Always inflates a new view instead of reusing convertView, since a recycled view
				// may have the other row layout.
				ViewHolder holder = new ViewHolder();
				
				if (data instanceof CategoryTitle) {
					convertView = inflater.inflate(R.layout.item_selector_title, null);
					holder.title = (TextView) convertView.findViewById(R.id.selector_grid_title_content);
				} else {
					convertView = inflater.inflate(R.layout.item_selector_grid, null);
					holder.gridView = (CommonGridView) convertView.findViewById(R.id.select_list_grid_view);
				}
				convertView.setTag(holder);
				
				// Stays an empty list for item types that match neither branch, giving an empty
				// grid.
				List gridData = new ArrayList();
				if (data instanceof CategoryTitle) {
					holder.title.setText(((CategoryTitle)data).title);
				} else {
					if (data instanceof CategoryTreeNode) {
						gridData = ((CategoryTreeNode)data).getChildren();
					} else if (data instanceof Long) {
						gridData = ConstantsManager.getTagsList(((Long)data));
					}
            		holder.gridView.setAdapter(new SelectorGridAdapter(context, gridData));
            		
            		// 选中条目后返回结果
            		holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            			@Override
            			public void onItemClick(AdapterView<?> parent, View view,
            					int position, long id) {
            				// The clicked item is read back from the grid's own adapter at the
            				// clicked position.
            				SelectorGridAdapter adapter = (SelectorGridAdapter) parent.getAdapter();
            				selectCurrentParameter(adapter.getItem(position));
            			}
            		});
            		// The listener does nothing when the grid scrolls to the top.
            		holder.gridView.setOnGridScroll2TopListener(new CommonGridView.OnGridScroll2TopListener() {
						// 滚动到顶部时不做处理
						@Override
						public void scroll2Top() {
						}
					});
				}
			}
			return convertView;
		}
		
		class ViewHolder {
			TextView title;
			CommonGridView gridView;
		}
	}
	
	class SelectorGridAdapter extends CommonBaseAdapter {

		public SelectorGridAdapter(Context context, List dataList) {
			super(context, dataList);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (position >= 0 && position < dataList.size()) {
				final Object data = getItem(position);
				ViewHolder holder;
				// A reused view keeps the selected or unselected layout it was first inflated
				// with; only the title text is refreshed.
				if(null != convertView && convertView.getTag() instanceof ViewHolder) {
					holder = (ViewHolder) convertView.getTag();
				} else {
					// Type 102 never highlights, because there selectorValue holds search text
					// rather than an id.
					if (selectorKey != 102L
							&& getSelectorId(data).equals(selectorValue)) {
						convertView = inflater.inflate(R.layout.item_selector_item_select, null);
					} else {
						convertView = inflater.inflate(R.layout.item_selector_item_unselect, null);
					}
					holder = new ViewHolder();
					holder.id = (TextView) convertView.findViewById(R.id.selector_item_id);
					holder.title = (TextView) convertView.findViewById(R.id.selector_item_title);
					convertView.setTag(holder);
				}
				holder.title.setText(getSelectorName(data));
			}
			return convertView;
		}
		
		class ViewHolder {
			TextView id;
			TextView title;
		}
	}
	
	/**
	 * Writes the result into the launching intent and hands that intent back; the key is echoed
	 * unchanged.
	 */
	private void selectCurrentParameter(Object tags) {
		Intent intent = getIntent();
		intent.putExtra("variable_selector", selectorKey);
		intent.putExtra("variable_selector_value", getSelectorId(tags));
		intent.putExtra("variable_selector_content", getSelectorName(tags));
		this.setResult(RESULT_CODE_REFRESH, intent);
		finish();
	}
	
	/**
	 * A Tags gives its tagsId, or "" when that is null; a node gives its category id; any other
	 * input, null included, gives "". For example, tagsId 5 gives "5".
	 */
	private String getSelectorId(Object data) {
		String id = "";
		if (data instanceof Tags) {
			Long tempId = ((Tags)data).getTagsId();
			id = (tempId == null) ? "" : String.valueOf(tempId);
		} else if (data instanceof CategoryTreeNode) {
			id = String.valueOf(((CategoryTreeNode)data).getCurrent().getCategoryId());
		}
		
		return id;
	}
	
	/**
	 * String.valueOf turns a null name into the text "null"; inputs other than Tags or
	 * CategoryTreeNode give "".
	 */
	private String getSelectorName(Object data) {
		String name = "";
		if (data instanceof Tags) {
			name = String.valueOf(((Tags)data).getName());
		} else if (data instanceof CategoryTreeNode) {
			name = String.valueOf(((CategoryTreeNode)data).getCurrent().getCategoryName());
		}
		
		return name;
	}
	
	/**
	 * Title row for one node in the type 103 list; it holds only the category name.
	 */
	class CategoryTitle {
		String title;

		public CategoryTitle(String title) {
			this.title = title;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes through handleBack and the key is still passed to super; Enter with a
		// search box submits the text just like the keyboard search action.
		if( keyCode == KeyEvent.KEYCODE_BACK) {  
            handleBack();
        } else if (keyCode == KeyEvent.KEYCODE_ENTER && searchText != null) {
            Tags oj = new Tags();
			oj.setName(searchText.getText().toString());
			selectCurrentParameter(oj);
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void handleBack() {
		// Hands back the launching intent with RESULT_CODE_BACK, and overridePendingTransition(0,
		// 0) turns off the exit animation.
		Intent intent = getIntent();
		this.setResult(RESULT_CODE_BACK, intent);
		finish();
		overridePendingTransition(0, 0);
	}
}
