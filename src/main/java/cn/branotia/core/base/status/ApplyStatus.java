/*
 * Application stage codes from -1 to 4, inherited by both apply status classes.
 */
package cn.branotia.core.base.status;

public class ApplyStatus {
    public static final int DELETED = -1;
    public static final int APPLIED = 0;
    public static final int READ = 1;
    public static final int PASS = 2;
    public static final int FAIL = 3;
    public static final int CONTACT = 4;
}
