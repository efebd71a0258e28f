/*
 * Lets the user pick up to five short tags for their resume from a grid of preset names plus any
 * custom tags they type, then sends the selection through ResumeController. The cached resume in
 * AppContext supplies the starting selection; when it is not cached yet, the screen asks the
 * controller for it and rebuilds the lists on a later setData call. tagsList feeds the grid and
 * selectTagsList holds the chosen names. clickTags is the one place both lists change, for grid
 * taps and for the custom-tag button alike.
 */
package cn.branotia.app.activity.resume;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.branotia.app.R;
import cn.branotia.app.activity.BaseActivity;
import cn.branotia.app.adapter.base.CommonBaseAdapter;
import cn.branotia.app.controller.resume.ResumeController;
import cn.branotia.base.context.AppContext;
import cn.branotia.base.util.ViewUtils;
import cn.branotia.base.widget.CommonGridView;
import cn.branotia.base.widget.CommonHeadBar;
import cn.branotia.base.widget.CommonTextEdit;
import cn.branotia.core.base.constants.ConstantsManager;
import cn.branotia.core.resume.model.Resume;
import cn.branotia.core.tags.model.Tags;
import cn.branotia.core.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ResumeTagsActivity extends BaseActivity implements OnClickListener {

    private ResumeController resumeController;
    private CommonHeadBar headBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resume_tags);
        resumeController = new ResumeController(this);
        // initVariables must run before initView, because the adapter built there reads tagsList
        // and selectTagsList.
        initVariables();
        initView();
        setData();
    }

    private void initVariables() {
        Resume resume = AppContext.getInstance().getResume();
        if (resume == null) {
            // With no cached resume, the resume is requested through the controller, and the tag
            // lists start from no selection until setData rebuilds them from the fetched one.
            resumeController.getResume();
            waitResume = true;
            resume = new Resume();
        }
        {
            // The starting selection is the resume's own tag list, so clickTags edits that list in
            // place.
            selectTagsList = resume.getTagsList();
            tagsList = new ArrayList<String>();
            // The grid starts with the preset tag names, in the order ConstantsManager returns
            // them.
            List<Tags> resumeTags = ConstantsManager.getTagsList(12L);
            for (Tags t : resumeTags) {
                tagsList.add(t.getName());
            }
            // Selected tags that are not presets are appended, so earlier custom tags still show
            // in the grid. A name that matches a preset is not listed twice.
            for (String selectTags : selectTagsList) {
                if (!tagsList.contains(selectTags)) {
                    tagsList.add(selectTags);
                }
            }
        }
    }

    /**
     * Set when the resume had to be requested, so that setData rebuilds the lists only once, after
     * the resume arrives.
     */
    private boolean waitResume;

    @Override
    public void setData() {
        // The call at the end of onCreate does nothing unless the resume is already cached. A
        // later call, once AppContext holds the resume, clears the flag, rebuilds both lists from
        // it and gives the new tagsList to the adapter.
        if (waitResume && AppContext.getInstance().getResume() != null) {
            waitResume = false;
            initVariables();
            adapter.setDataList(tagsList);
        }
    }

    private CommonGridView tagsGridView;
    private CommonTextEdit customTagsEdit;
    private View customTagsButton;
    private SelectorGridAdapter adapter;
    private List<String> selectTagsList;
    private List<String> tagsList;

    private void initView() {
        headBar = (CommonHeadBar) findViewById(R.id.resume_skill_head_bar);
        headBar.setRightListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                commit();
            }
        });
        headBar.setBackListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                handleBack();
            }
        });

        tagsGridView = (CommonGridView) findViewById(R.id.tags_list_grid_view);
        // The adapter gets tagsList itself, so tags that clickTags adds show after the next
        // notifyDataSetChanged.
        adapter = new SelectorGridAdapter(this, tagsList);
        tagsGridView.setAdapter(adapter);

        customTagsEdit = (CommonTextEdit) findViewById(R.id.tags_custom_edit);
        customTagsButton = findViewById(R.id.tags_custom_button);
        customTagsButton.setOnClickListener(this);
    }

    /**
     * Joins the selected tags with commas: ["A", "B"] builds "A,B," and the trailing comma is cut
     * to give "A,B".
     */
    private void commit() {
        String tags = "";
        for (String t : selectTagsList) {
            tags += t + ",";
        }
        // With no tags selected the string stays empty. Without this check, substring(0, -1) would
        // throw.
        if (StringUtils.isNotBlank(tags)) {
            tags = tags.substring(0, tags.length() - 1);
        }

        progressDialog.show();
        resumeController.commitTags(tags);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tags_custom_button:
            clickTags(customTagsEdit.getText(), true);
            break;
        default:
            break;
        }
    }

    /**
     * A tag must have 1 to 6 characters, and at most 5 tags can be selected; an empty or longer
     * name shows an error. custom is true for the text box and false for a grid tap.
     */
    private void clickTags(String newTags, boolean custom) {
        if (newTags.length() != 0 && newTags.length() <= 6) {
            // Typing a tag that is already selected is refused, while tapping a selected grid cell
            // deselects it. A custom tag stays in the grid after it is deselected.
            if (selectTagsList.contains(newTags)) {
                if (custom) {
                    ViewUtils.showError(this, "你已经添加过该标签了");
                } else {
                    selectTagsList.remove(newTags);
                    adapter.setDataList(tagsList);
                    adapter.notifyDataSetChanged();
                }
            } else {
                // With 5 tags already selected a sixth is refused; with 4, the new one is added
                // and the grid redraws.
                if (selectTagsList.size() < 5) {
                    if (custom) {
                        // A preset of the same name is selected, not added to the grid again.
                        if (!tagsList.contains(newTags)) {
                            tagsList.add(newTags);
                        }
                        customTagsEdit.setText("");
                    }
                    selectTagsList.add(newTags);
                    adapter.setDataList(tagsList);
                    adapter.notifyDataSetChanged();
                } else {
                    ViewUtils.showError(this, "你已经选择了5个标签了");
                }
            }
        } else {
            ViewUtils.showError(this, "标签不能超过6个字哦");
        }
    }

    @Override
    public void handleBack() {
        alertBack();
    }

    /**
     * Draws each tag as a cell whose layout marks whether selectTagsList contains that tag.
     */
    class SelectorGridAdapter extends CommonBaseAdapter<String> {

        public SelectorGridAdapter(Context context, List dataList) {
            super(context, dataList);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A position outside the list returns convertView unchanged.
            if (position >= 0 && position < dataList.size()) {
                final String tags = (String) getItem(position);
                // A fresh view is inflated on every call, so a recycled view cannot keep the other
                // layout's look.
                if (selectTagsList.contains(tags)) {
                    convertView = inflater.inflate(R.layout.item_selector_item_select, null);
                } else {
                    convertView = inflater.inflate(R.layout.item_selector_item_unselect, null);
                }
                ViewHolder holder = new ViewHolder();
                holder.title = (TextView) convertView.findViewById(R.id.selector_item_title);
                convertView.setTag(holder);
                holder.title.setText(tags);

                convertView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Tapping a cell toggles that tag through the same rules as the custom
                        // button, without the duplicate error.
                        clickTags(tags, false);
                    }
                });
            }
            return convertView;
        }

        class ViewHolder {
            TextView title;
        }

    }
}
