/*
 * Response body carrying a user id, an image size limit and compression rate, an avatar URL and an
 * avatar flag, on top of the common result fields inherited from BaseModelJson.
 */
package cn.branotia.community.model.json;

public class UpLoadUserDataJson extends BaseModelJson {

    private int userId;
    private int imageMaxSize;
    private int imageZipRate;
    private String avatarUrl;
    private int avatarFlag;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getImageMaxSize() {
        return imageMaxSize;
    }

    public void setImageMaxSize(int imageMaxSize) {
        this.imageMaxSize = imageMaxSize;
    }

    public int getImageZipRate() {
        return imageZipRate;
    }

    public void setImageZipRate(int imageZipRate) {
        this.imageZipRate = imageZipRate;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public int getAvatarFlag() {
        return avatarFlag;
    }

    public void setAvatarFlag(int avatarFlag) {
        this.avatarFlag = avatarFlag;
    }

    /**
     * Only a flag of exactly 1 returns true; 0, which the field holds until it is set, and every
     * other value return false.
     */
    public boolean canAvatarCover() {
        return avatarFlag == 1;
    }


}
