package cn.branotia.community.model.json;

/**
 * Reply to an image upload: one imageUrl string for all the files sent.
 */
public class UpLoadImageJson extends BaseModelJson {
    private String imageUrl;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
