/*
 * Base for request controllers: subclasses build a CommonRequest with one of the helper methods,
 * passing themselves as its ServiceListener, and the result later comes back through complete.
 * complete sends a success to onComplete and anything else to onError, then forwards the same
 * result to an optional CompleteListener, so that listener sees the controller state after it has
 * been updated. lockRequest and unlockRequest keep a synchronized flag per controller, and
 * validateParameters checks constraint annotations on a bean before a request is built.
 */
package cn.branotia.base.controller;

import android.content.Context;

import cn.branotia.base.context.AppContext;
import cn.branotia.base.util.ViewUtils;
import cn.branotia.core.base.common.ComRetCode;
import cn.branotia.core.base.common.CompleteListener;
import cn.branotia.core.base.common.ServiceListener;
import cn.branotia.core.base.constants.HttpConstants;
import cn.branotia.core.base.exception.BusinessException;
import cn.branotia.core.http.model.CommonRequest;
import cn.branotia.core.http.model.CommonResult;
import cn.branotia.core.util.EncryptUtil;
import cn.branotia.core.util.StringUtils;
import cn.branotia.core.validator.constraints.ConstraintValidator;
import cn.branotia.core.validator.constraints.Constants;
import cn.branotia.core.validator.constraints.Length;
import cn.branotia.core.validator.constraints.NotBlank;
import cn.branotia.core.validator.constraints.Range;
import cn.branotia.core.validator.impl.ConstantsValidator;
import cn.branotia.core.validator.impl.LengthValidator;
import cn.branotia.core.validator.impl.NotBlankValidator;
import cn.branotia.core.validator.impl.RangeValidator;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * 控制器基类：构造请求，接收服务的结果，成功时交给onComplete，失败时交给onError(默认提示错误)，
 * 之后通知completeListener。
 */
public abstract class BaseController implements ServiceListener {

    private CompleteListener completeListener;

    /**
     * Guarded by this controller's monitor through the two synchronized methods below.
     */
    private boolean locked = false;

    protected abstract Context getContext();

    protected abstract void onComplete(CommonResult result, String action);

    protected void onError(CommonResult result, String action) {
        // Message choice: the result's own description, else the text for its code, else the
        // generic failure text when the code is null.
        String message = result.getRetDesc();
        if (StringUtils.isBlank(message)) {
            message = result.getRetCode() == null ? ComRetCode.FAIL_DESC : ComRetCode.message(result.getRetCode());
        }
        ViewUtils.showError(getContext(), message);
    }

    @Override
    public void complete(CommonResult result, String action) {
        if (result.success()) {
            onComplete(result, action);
        } else {
            onError(result, action);
        }
        // Runs after onComplete or onError for both outcomes, with the same result object.
        if (completeListener != null) {
            completeListener.complete(result, action);
        }
    }

    @Override
    public synchronized boolean lockRequest() {
        // Returns true only to the first caller; every later call returns false until
        // unlockRequest clears the flag.
        if (locked) {
            return false;
        }
        locked = true;
        return true;
    }

    @Override
    public synchronized void unlockRequest() {
        locked = false;
    }

    public void setCompleteListener(CompleteListener completeListener) {
        this.completeListener = completeListener;
    }

    protected CommonRequest getRequest(String parameters) {
        // A null action is passed on to CommonRequest unchanged.
        return getRequest(null, parameters);
    }

    protected CommonRequest getRequest(String action, String parameters) {
        // GET parameters are a preformatted query string such as "type=2".
        CommonRequest request = newRequest(action, CommonRequest.GET);
        request.setParameters(parameters);
        return request;
    }

    protected CommonRequest postRequest(Map<String, String> parameters) {
        return postRequest(null, parameters);
    }

    protected CommonRequest postRequest(String action, Map<String, String> parameters) {
        CommonRequest request = newRequest(action, CommonRequest.POST);
        request.setPostParameters(parameters);
        return request;
    }

    /**
     * Posts "params" = the parameters encrypted with the cached key, and "appId". No token is
     * added; a caller that needs one sets it on the request.
     */
    protected CommonRequest encryptRequest(String action, Map<String, Object> parameters) {
        AppContext appContext = AppContext.getInstance();
        Map<String, String> form = new HashMap<String, String>();
        // The key and app id come from AppContext, filled by AppController after initMobApp or
        // restored by initialPreference; before either, both are null.
        form.put(HttpConstants.PARAMETER_PARAMS, EncryptUtil.encryptParameters(appContext.getCachedAppKey(), parameters));
        form.put(HttpConstants.PARAMETER_APP_ID, appContext.getCachedAppId());
        // Built directly instead of through newRequest, which is why no token is set.
        CommonRequest request = new CommonRequest(this, getContext(), action, CommonRequest.POST);
        request.setPostParameters(form);
        return request;
    }

    protected CommonRequest jsonRequest(String action, Object body) {
        CommonRequest request = newRequest(action, CommonRequest.JSON);
        request.setBody(body);
        return request;
    }

    /**
     * The item is sent as a JSON array of one element.
     */
    protected CommonRequest jsonArrayRequest(String action, Object item) {
        CommonRequest request = newRequest(action, CommonRequest.JSON_ARRAY);
        request.setBody(item);
        return request;
    }

    private CommonRequest newRequest(String action, int method) {
        // Every request made through this helper carries the cached login token, null when none is
        // stored.
        CommonRequest request = new CommonRequest(this, getContext(), action, method);
        request.setToken(AppContext.getInstance().getCachedLoginToken());
        return request;
    }

    /**
     * Checks the @NotBlank/@Length/@Range/@Constants fields of the bean and its superclasses;
     * the first failure throws its messageCode.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    protected void validateParameters(Object bean) throws BusinessException {
        // Walks from the bean's own class up through its superclasses, stopping before Object, so
        // subclass fields are checked before inherited ones.
        for (Class<?> c = bean.getClass(); c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                // A field may carry several constraints and each is checked; annotations of any
                // other type are skipped by the continue below.
                for (Annotation annotation : field.getAnnotations()) {
                    ConstraintValidator validator;
                    int messageCode;
                    if (annotation instanceof NotBlank) {
                        validator = new NotBlankValidator();
                        messageCode = ((NotBlank) annotation).messageCode();
                    } else if (annotation instanceof Length) {
                        validator = new LengthValidator();
                        messageCode = ((Length) annotation).messageCode();
                    } else if (annotation instanceof Range) {
                        validator = new RangeValidator();
                        messageCode = ((Range) annotation).messageCode();
                    } else if (annotation instanceof Constants) {
                        validator = new ConstantsValidator();
                        messageCode = ((Constants) annotation).messageCode();
                    } else {
                        continue;
                    }
                    // The validator reads its limits from the annotation itself before checking
                    // the value.
                    validator.initialize(annotation);
                    Object value;
                    try {
                        // setAccessible lets private fields be read; if reading still fails, the
                        // constraint counts as failed with the same message code.
                        field.setAccessible(true);
                        value = field.get(bean);
                    } catch (IllegalAccessException e) {
                        throw new BusinessException(messageCode);
                    }
                    // The first invalid value stops validation, so only one messageCode reaches
                    // the caller even when several fields are wrong.
                    if (!validator.isValid(value)) {
                        throw new BusinessException(messageCode);
                    }
                }
            }
        }
    }
}
