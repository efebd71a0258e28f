package cn.branotia.core.common.model;

/**
 * 版本号"主版本.次版本.构建号", 如"2.1.5"; 缺少或不是数字的段按0计
 */
public class Version {

    private String string;

    private int major;

    private int minor;

    private int build;

    public Version(String string) {
        this.string = string;
        if (string != null) {
            String[] segs = string.trim().split("\\.");
            major = parse(segs, 0);
            minor = parse(segs, 1);
            build = parse(segs, 2);
        }
    }

    private static int parse(String[] segs, int index) {
        try {
            return index < segs.length ? Integer.parseInt(segs[index].trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public String getString() {
        return string;
    }

    /**
     * Greater than 0 when a is newer than b, 0 when equal, less than 0 when older. The build
     * number counts only with checkBuild: 2.1.5 and 2.1.3 are then equal without it.
     */
    public static int CompareVersion(Version a, Version b, boolean checkBuild) {
        if (a.major != b.major) {
            return a.major - b.major;
        }
        if (a.minor != b.minor) {
            return a.minor - b.minor;
        }
        return checkBuild ? a.build - b.build : 0;
    }
}
