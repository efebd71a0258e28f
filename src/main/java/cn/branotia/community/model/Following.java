/*
 * Holds one follow-list row and moves it between Android components as a Parcelable. writeToParcel
 * writes userId, nickName, iconUrl, followId and followState in that order, and the private Parcel
 * constructor, reached through CREATOR, reads them back in the same order.
 */
package cn.branotia.community.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One row of a following/follower list. followState is the viewer's relation to this user
 * (0 none, 1 followed, 2 mutual); followId is the row id used as the paging cursor.
 */
public class Following implements Parcelable {
    private int userId;
    private String nickName;
    private String iconUrl;
    private int followId;
    private int followState;

    public Following() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. A new field must go at the
     * same position in both, or every value after it shifts into the wrong field.
     */
    private Following(Parcel in) {
        userId = in.readInt();
        nickName = in.readString();
        iconUrl = in.readString();
        followId = in.readInt();
        followState = in.readInt();
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public int getFollowId() {
        return followId;
    }

    public void setFollowId(int followId) {
        this.followId = followId;
    }

    public int getFollowState() {
        return followState;
    }

    public void setFollowState(int followState) {
        this.followState = followState;
    }

    @Override
    public int describeContents() {
        // Only ints and strings are written, with no file descriptors, so no content flags are
        // reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(userId);
        out.writeString(nickName);
        out.writeString(iconUrl);
        out.writeInt(followId);
        out.writeInt(followState);
    }

    public static final Parcelable.Creator<Following> CREATOR = new Parcelable.Creator<Following>() {
        @Override
        public Following createFromParcel(Parcel in) {
            return new Following(in);
        }

        @Override
        public Following[] newArray(int size) {
            return new Following[size];
        }
    };
}
