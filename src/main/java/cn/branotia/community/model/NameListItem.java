/*
 * Parcelable row of a name list, holding a category label, a checked flag and the Following it
 * shows. writeToParcel writes category, then checked as 1 or 0, then the Following. readFromParcel
 * reads them back in that same order, so the two methods must change together. CREATOR rebuilds
 * instances through the Parcel constructor.
 */
package cn.branotia.community.model;

import android.os.Parcel;
import android.os.Parcelable;

public class NameListItem implements Parcelable {
	
	private String category;
	private boolean checked;
	private Following following;
	
	public NameListItem() {}
	
	public NameListItem(Parcel in) {
		readFromParcel(in);
	}

	private void readFromParcel(Parcel in) {
		category = in.readString();
		// Any value other than 1 reads as false, matching the 1 or 0 that writeToParcel writes.
		checked = (in.readInt() == 1);
		// Following's class loader lets the nested Parcelable be found on read; a null written by
		// writeParcelable reads back as null.
		following = in.readParcelable(Following.class.getClassLoader());
	}
	
	public String getCategory() {
		return category;
	}
	public void setCategory(String category) {
		this.category = category;
	}
	public Following getFollowing() {
		return following;
	}
	public void setFollowing(Following following) {
		this.following = following;
	}
	public boolean isChecked() {
		return checked;
	}
	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(category);
		out.writeInt(checked ? 1 : 0);
		out.writeParcelable(following, flags);
	}

	public static final Parcelable.Creator<NameListItem> CREATOR = new Parcelable.Creator<NameListItem>() {
		 
	        @Override
	        public NameListItem createFromParcel(Parcel in) {
	        	return new NameListItem(in);
	        }
	 
	        @Override
	        public NameListItem[] newArray(int size) {
	            return new NameListItem[size];
	        }
	 
	    };
	   
}
