/*
 * Lists one company's jobs under a short company header, with a share action and a link back to
 * the company profile. The company is resolved as on the profile screen: parsed from the JSON
 * extra, or fetched by id through companyController, with onSuccess applying the result. The job
 * grid can only be built once the company is known. So initGridView runs in onCreate and, if it
 * built nothing there, again from onSuccess. Activity results are passed through to the grid.
 */
package cn.branotia.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import cn.branotia.app.R;
import cn.branotia.app.controller.job.CompanyController;
import cn.branotia.app.controller.job.SearchJobController;
import cn.branotia.app.widget.JobListGridView;
import cn.branotia.base.image.PicassoTools;
import cn.branotia.community.ui.widget.SharePopupWindow;
import cn.branotia.community.utils.weixin.ShareModel;
import cn.branotia.core.company.model.Company;
import cn.branotia.core.util.JsonUtil;
import cn.branotia.core.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class CompanyJobsActivity extends BaseActivity implements OnClickListener {
    private View companyInfoAreaView;
    private View companyHomeButton;
    private View companyJobsButton;
    private TextView companyNameView;
    private TextView companyInformationView;
    private TextView companyCityView;
    private Company company;
    private ImageView companyLogoView;
    private CompanyController companyController;
    private String companyId;
    private String companyContent;
    /**
     * Stays null until a company is available; onSuccess uses that null to decide whether the grid
     * still needs building.
     */
    private JobListGridView jobGridView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_jobs);
        initTitleView(getString(R.string.title_activity_company_jobs), true);
        initCompany();
        initDetailView();
        setData();
        initListeners();
        // Runs last, after setData, and does nothing while company is null.
        initGridView();
    }

    private void initGridView() {
        if (company != null) {
            // The search controller is seeded with one parameter keyed by type, holding the
            // company id as a string. For example, id 42 becomes {104: "42"}.
            Map<Long, String> initParameterMap = new HashMap<Long, String>();
            // 104 is the search parameter type for the company id
            initParameterMap.put(104L, String.valueOf(company.getCompanyId()));
            SearchJobController jobController = new SearchJobController(this, initParameterMap);
            jobGridView = new JobListGridView(this, jobController);
        }
    }

    private void initCompany() {
        companyController = new CompanyController(this);
        companyId = getIntent().getStringExtra("variable_company_id");
        companyContent = getIntent().getStringExtra("variable_company_info");
        if (StringUtils.isNotBlank(companyContent)) {
            company = JsonUtil.getInstance().deserialize(companyContent, Company.class);
        }
        // With no usable JSON, the company is fetched by id, and the header and grid are then
        // filled in onSuccess.
        if (company == null) {
            companyController.get(companyId);
        }
    }

    private void initDetailView() {
        companyInfoAreaView = findViewById(R.id.company_info);
        companyLogoView = (ImageView) findViewById(R.id.detail_job_company_logo);
        companyNameView = (TextView) findViewById(R.id.detail_job_company_name);
        companyCityView = (TextView) findViewById(R.id.detail_job_company_city);
        companyInformationView = (TextView) findViewById(R.id.detail_job_company_information);
        companyHomeButton = findViewById(R.id.company_home_btn);
        companyJobsButton = findViewById(R.id.company_jobs_btn);
    }

    @Override
    public void setData() {
        if (company != null) {
            PicassoTools.getPicasso(this).load(company.getLogoUrl())
                    .placeholder(R.drawable.place_holder_default).into(companyLogoView);
            companyNameView.setText(company.getName());
            companyCityView.setText(company.getCityValue());
            // This is the same slash-joined industry/stage/size line that getCompanyDescription
            // builds.
            companyInformationView.setText(company.getIndustryValue()+"/"+company.getStageValue()+"/"+company.getStaffSizeValue());
        }
    }

    private void initListeners() {
        companyHomeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CompanyJobsActivity.this, CompanyHomeActivity.class);
                // Forwards the original extras so the profile screen resolves the company the same
                // way.
                intent.putExtra("variable_company_info", companyContent);
                intent.putExtra("variable_company_id", companyId);
                startActivity(intent);
            }
        });
        headBar.setRightListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are handed straight to the job grid to handle.
        jobGridView.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSuccess() {
        company = companyController.getCompany();
        setData();
        // The null check stops a second grid from being built if onSuccess follows a company
        // already parsed from the extras.
        if (jobGridView == null) {
            initGridView();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.head_bar_right_btn) {
            if (company != null) {
                ShareModel shareModel = new ShareModel();
                shareModel.setImageUrl(company.getLogoUrl());
                shareModel.setBitmap(companyLogoView);
                // The title is the company name plus a fixed suffix, marking this share as the job
                // list rather than the profile.
                shareModel.setTitle(company.getName() + "的职位");
                shareModel.setText(getCompanyDescription());
                // The function name "companyJobs" distinguishes this share from the profile
                // screen's "companyHome" share; both carry the same companyId parameter.
                shareModel.setFunction("companyJobs");
                shareModel.setParameters("companyId=" + company.getCompanyId());
                SharePopupWindow popupWindow= new SharePopupWindow(this, shareModel);
                popupWindow.show(v);
            }
        }
    }
    /**
     * Same as the profile screen's version; it is only called after onClick has checked that
     * company is not null.
     */
    private String getCompanyDescription() {
        return company.getIndustryValue() + "/" + company.getStageValue() + "/" + company.getStaffSizeValue();
    }

}
