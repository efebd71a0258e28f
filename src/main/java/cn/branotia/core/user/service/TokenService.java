/*
 * Contract for issuing and checking login, temporary and SMS-verification tokens built from an app
 * id or phone number.
 */
package cn.branotia.core.user.service;

import cn.branotia.core.user.model.User;

public interface TokenService {
    String generateLoginToken(String appId, String loginName);

    User verifyLoginToken(String loginToken);

    String generateTempToken(String appId, long expiredTime);

    String verifyTempToken(String tempToken);

    String generateSmsVerifyToken(String phone);
}
