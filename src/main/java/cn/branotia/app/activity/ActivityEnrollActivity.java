/*
 * Builds an enrollment form at run time from the ticket fields of an event passed in as JSON, and
 * sends the filled values to ActivityEnrollController. initView creates one widget per known field
 * type, adds it to the form layout and records it in fieldViewMap by field id; a second pass then
 * wires fields whose reference lists show or hide dependent fields. submit reads each mapped
 * widget's value from its tag under key 1000, checks required visible fields, and posts the event
 * id, ticket type id, optional invite source and one entry per field name.
 */
package cn.branotia.app.activity;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.branotia.app.R;
import cn.branotia.app.controller.activity.ActivityEnrollController;
import cn.branotia.base.util.IntentUtils;
import cn.branotia.base.util.Tools;
import cn.branotia.base.util.ViewUtils;
import cn.branotia.base.widget.CommonCheckboxView;
import cn.branotia.base.widget.CommonDateView;
import cn.branotia.base.widget.CommonRadioButton;
import cn.branotia.base.widget.CommonSelectView;
import cn.branotia.base.widget.CommonTextArea;
import cn.branotia.base.widget.CommonTextEdit;
import cn.branotia.core.activity.model.Activity;
import cn.branotia.core.activity.model.TicketField;
import cn.branotia.core.util.DateUtil;
import cn.branotia.core.util.JsonUtil;
import cn.branotia.core.util.StringUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ActivityEnrollActivity extends BaseActivity {
    /**
     * Deserialized from the launch intent; when it is null no form or submit button is set up.
     */
    private Activity activity;
    /**
     * 0 means no type was chosen; onCreate then falls back to the event's first ticket type, and
     * it stays 0 when the event has none.
     */
    private long ticketTypeId;
    private String inviteFrom;
    /**
     * Keyed by field id; a field of unknown type has no entry, so both the reference pass and
     * submit skip it. With duplicate ids the later view wins here although both stay in the
     * layout.
     */
    private Map<Long, View> fieldViewMap = new HashMap<Long, View>();

    private ActivityEnrollController enrollController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity_enroll);
        String jsonString = getIntent().getStringExtra(IntentUtils.DATA_ACTIVITY);
        activity = (Activity) JsonUtil.getInstance().deserialize(jsonString, Activity.class);
        if (activity != null) {
            initView();
            // e.g. no extra and ticket types with ids 7 and 9 give 7.
            ticketTypeId = getIntent().getLongExtra(IntentUtils.DATA_TICKET_TYPE_ID, 0);
            if (ticketTypeId == 0 && activity.getTicketTypeList().size() > 0) {
                ticketTypeId = activity.getTicketTypeList().get(0).getTypeId();
            }
            headBar.setRightListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    submit();
                }
            });
        }
        // Read, and the controller created, whether or not the event loaded.
        inviteFrom = getIntent().getStringExtra(IntentUtils.DATA_ACTIVITY_INVITE_FROM);
        enrollController = new ActivityEnrollController(this);
    }

    private void initView() {
        LinearLayout enrollFormLayout = (LinearLayout) findViewById(R.id.activity_enroll_form);
        List<TicketField> ticketFieldList = activity.getTicketFieldList();
        if (ticketFieldList != null) {
            for (final TicketField field : ticketFieldList) {
                // Rows default to 60 dp high; the text area and checkbox types switch to wrap
                // content below.
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Tools.getPixelByDip(this, 60));
                View fieldView = null;
                // Types 1 and 2 are single-line edits, 2 limited to numeric input; 3 is a text
                // area; 4 and 5 are date pickers for a day and a month; 6 is a select, 7
                // checkboxes and 8 radio buttons. Any other type produces no view.
                if (field.getType() == 1) {
                    CommonTextEdit fieldStringView = new CommonTextEdit(this);
                    fieldStringView.setHint(field.getName());
                    if (StringUtils.isNotBlank(field.getDefaultValue())) {
                        fieldStringView.setText(field.getDefaultValue());
                    }
                    fieldView = fieldStringView;
                } else if (field.getType() == 2) {
                    CommonTextEdit fieldNumberView = new CommonTextEdit(this);
                    fieldNumberView.setHint(field.getName());
                    fieldNumberView.setInputType(InputType.TYPE_CLASS_NUMBER);
                    if (StringUtils.isNotBlank(field.getDefaultValue())) {
                        fieldNumberView.setText(field.getDefaultValue());
                    }
                    fieldView = fieldNumberView;
                } else if (field.getType() == 3) {
                    CommonTextArea fieldTextView = new CommonTextArea(this);
                    fieldTextView.setTitle(field.getName());
                    if (StringUtils.isNotBlank(field.getDefaultValue())) {
                        fieldTextView.setText(field.getDefaultValue());
                    }
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    fieldView = fieldTextView;
                } else if (field.getType() == 4) {
                    CommonDateView fieldDateView = new CommonDateView(this);
                    fieldDateView.setHint(field.getName());
                    fieldDateView.setHasDay(true);
                    fieldDateView.setDateFormat("yyyy-MM-dd");
                    if (StringUtils.isNotBlank(field.getDefaultValue())) {
                        // The default text is parsed with the same pattern the picker displays;
                        // type 5 below uses the month-only pattern.
                        fieldDateView.setTimestamp(DateUtil.formatToTimestamp(field.getDefaultValue(), "yyyy-MM-dd"));
                    }
                    fieldView = fieldDateView;
                } else if (field.getType() == 5) {
                    CommonDateView fieldDateView = new CommonDateView(this);
                    fieldDateView.setHint(field.getName());
                    fieldDateView.setHasDay(false);
                    fieldDateView.setDateFormat("yyyy-MM");
                    if (StringUtils.isNotBlank(field.getDefaultValue())) {
                        fieldDateView.setTimestamp(DateUtil.formatToTimestamp(field.getDefaultValue(), "yyyy-MM"));
                    }
                    fieldView = fieldDateView;
                } else if (field.getType() == 6) {
                    CommonSelectView fieldSelectView = new CommonSelectView(this);
                    fieldSelectView.setHint(field.getName());
                    // Tag lists take priority over plain value lists; with tags the default is
                    // read as a tag id, so it must parse as a long or Long.parseLong throws
                    // NumberFormatException.
                    if (field.getTagsList() != null && field.getTagsList().size() > 0) {
                        fieldSelectView.setTagsList(field.getTagsList());
                        if (StringUtils.isNotBlank(field.getDefaultValue())) {
                            fieldSelectView.setSelectTagsById(Long.parseLong(field.getDefaultValue()));
                        }
                    } else if (field.getValueList() != null && field.getValueList().size() > 0) {
                        String[] values = new String[field.getValueList().size()];
                        // toArray fills the presized array and returns it.
                        fieldSelectView.setChoices(field.getValueList().toArray(values));
                        if (StringUtils.isNotBlank(field.getDefaultValue())) {
                            fieldSelectView.setSelectContent(field.getDefaultValue());
                        }
                    }
                    fieldView = fieldSelectView;
                } else if (field.getType() == 7) {
                    CommonCheckboxView fieldCheckboxView = new CommonCheckboxView(this);
                    fieldCheckboxView.setTitle(field.getName());
                    // Like types 6 and 8, type 7 reads the value list only when it is not null.
                    if (field.getValueList() != null) {
                        String[] values = new String[field.getValueList().size()];
                        fieldCheckboxView.setChoices(field.getValueList().toArray(values));
                    }
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    fieldView = fieldCheckboxView;
                } else if (field.getType() == 8) {
                    CommonRadioButton fieldRadioButton = new CommonRadioButton(this);
                    if (field.getTagsList() != null && field.getTagsList().size() > 0) {
                        fieldRadioButton.setTagsList(field.getTagsList());
                        // Unlike type 6, a tag default comes from the field's default tags value,
                        // while plain choices still use the default value.
                        if (StringUtils.isNotBlank(field.getDefaultTagsValue())) {
                            fieldRadioButton.setSelectTagsById(Long.parseLong(field.getDefaultTagsValue()));
                        }
                    } else if (field.getValueList() != null && field.getValueList().size() > 0) {
                        String[] values = new String[field.getValueList().size()];
                        fieldRadioButton.setChoices(field.getValueList().toArray(values));
                        if (StringUtils.isNotBlank(field.getDefaultValue())) {
                            fieldRadioButton.setSelectContent(field.getDefaultValue());
                        }
                    }
                    fieldView = fieldRadioButton;
                }
                // Only created views are sized, added and mapped.
                if (fieldView != null) {
                    fieldView.setLayoutParams(layoutParams);
                    enrollFormLayout.addView(fieldView);
                    fieldViewMap.put(field.getFieldId(), fieldView);
                }
            }
            // Runs after every view exists, because a parent's reference list can name fields that
            // come later in the list.
            Iterator<TicketField> it = ticketFieldList.iterator();
            while (it.hasNext()) {
                TicketField field = it.next();
                setReferenceField(field);
            }
        }
    }

    /**
     * Applies a parent field's visibility rules to its dependents and, on first call, makes later
     * clicks on the parent reapply them. Fields without a reference list or without a mapped view
     * are left alone.
     */
    private void setReferenceField(final TicketField field) {
        if (field != null && field.getReferenceList() != null) {
            final View fieldView = fieldViewMap.get(field.getFieldId());
            if (fieldView == null) {
                return;
            }
            // The guard keeps any listener already on the view, including one a widget set for
            // itself, and in that case clicks do not reapply the rules.
            if (!fieldView.hasOnClickListeners()) {
                fieldView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setReferenceField(field);
                    }
                });
            }
            Iterator<TicketField> it = field.getReferenceList().iterator();
            while (it.hasNext()) {
                final TicketField childField = it.next();
                View childView = fieldViewMap.get(childField.getFieldId());
                // tag key 1000 holds the field's current value
                if (childField.getRelativeValue() != null && !childField.getRelativeValue().equals(fieldView.getTag(1000))) {
                    if (childView != null) {
                        childView.setVisibility(View.GONE);
                    }
                } else {
                    if (childView != null) {
                        childView.setVisibility(View.VISIBLE);
                    }
                }
            }

        }
    }

    /**
     * Validation stops at the first failing field, and the request is only sent after every field
     * passes.
     */
    private void submit() {
        // The dialog is hidden here on the validation-failure path and when there is no field list.
        progressDialog.show();
        List<TicketField> ticketFieldList = activity.getTicketFieldList();
        if (ticketFieldList != null) {
            Map<String, String> parameters = new HashMap<String, String>();
            // e.g. event 42 with ticket type 7 sends "42" and "7".
            parameters.put("activityId", activity.getActivityId() + "");
            parameters.put("ticketTypeId", ticketTypeId + "");
            if (StringUtils.isNotBlank(inviteFrom)) {
                parameters.put("inviteFrom", inviteFrom);
            }
            for (TicketField field : ticketFieldList) {
                // Hidden dependent fields are still read and sent, but only a shown one is required.
                View fieldView = fieldViewMap.get(field.getFieldId());
                if (fieldView == null) {
                    continue;
                }
                Object tag = fieldView.getTag(1000);
                // A widget with no tag counts as blank.
                String value = tag == null ? "" : String.valueOf(tag);
                if (field.required() && fieldView.getVisibility() == View.VISIBLE && StringUtils.isBlank(value)) {
                    // The message is the field's name followed by fixed text.
                    ViewUtils.showError(this, field.getName() + "不能为空");
                    progressDialog.hide();
                    return;
                } else {
                    // Keys come from the field name, not the id, so two fields sharing a name keep
                    // only the later value.
                    parameters.put(field.getFieldName(), value);
                }
            }
            // Reached only when every required visible field has a value.
            enrollController.enroll(parameters);
        } else {
            progressDialog.hide();
        }
    }
}
