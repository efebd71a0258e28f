package cn.branotia.app.controller.job;

import android.content.Context;

import cn.branotia.app.activity.BaseActivity;
import cn.branotia.base.controller.BaseController;
import cn.branotia.core.company.model.Company;
import cn.branotia.core.company.service.CompanyService;
import cn.branotia.core.http.model.CommonResult;

/**
 * Loads one company by id. When the result arrives, it stores the company and calls onSuccess on
 * the owning activity, which can then read it through getCompany.
 */
public class CompanyController extends BaseController {

    /**
     * Null until the first get completes, so getCompany returns null before then.
     */
    private Company company;
    private CompanyService companyService = new CompanyService();

    private final BaseActivity context;

    public CompanyController(BaseActivity context) {
        this.context = context;
    }

    public void get(String companyId){
        // The id is appended to the query as given, without URL encoding.
        companyService.getCompany(getRequest("companyId=" + companyId));
    }


    @Override
    protected void onComplete(CommonResult result,String action) {
        company = result.getRet(Company.class);
        context.onSuccess();
    }

    @Override
    protected Context getContext() {
        return this.context;
    }

    public Company getCompany() {
        return company;
    }
}
