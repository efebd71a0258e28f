/*
 * Implements TokenService. Login, temporary and SMS tokens are all produced by the same
 * generateToken hash, seeded with the app id or phone. The verify methods return null.
 */
package cn.branotia.core.user.service;

import cn.branotia.core.user.model.User;
import cn.branotia.core.util.MD5Util;

import java.security.SecureRandom;

public class TokenServiceImpl implements TokenService{
    /**
     * Passed as expiredTime when an SMS verification token is made.
     */
    private static final long TEMP_TOKEN_EXPIRE_TIME = 600;
    private UserService userService;

    @Override
    public String generateLoginToken(String appId, String username) {
        String token = generateToken(appId);
        return token;
    }

    @Override
    public User verifyLoginToken(String loginToken) {
        return null;
    }

    @Override
    public String generateTempToken(String appId, long expiredTime) {
        String token = generateToken(appId);
        return token;
    }

    @Override
    public String verifyTempToken(String tempToken) {
        return null;
    }

    @Override
    public String generateSmsVerifyToken(String phone) {
        // The phone number takes the place of the app id as the token seed.
        return generateTempToken(phone, TEMP_TOKEN_EXPIRE_TIME);
    }

    // Token = MD5(id + current nano time + random number)
    private String generateToken(String id) {
        // The nanosecond clock plus a random int from a new SecureRandom make two calls with the
        // same id give different hashes.
        String tokenSource = id + System.nanoTime() + new SecureRandom().nextInt();
        return MD5Util.get(tokenSource);
    }
}
