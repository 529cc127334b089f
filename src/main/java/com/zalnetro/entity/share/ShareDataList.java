/*
 * A share list entry that can be passed through an Intent or a Bundle as a Parcelable.
 * writeToParcel and the Parcel constructor handle the same six fields in the same order, and
 * CREATOR rebuilds entries through that constructor. ShareDetailsDataInfo appends its own field
 * after these six.
 */
package com.zalnetro.entity.share;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 分享列表的一项, catalogId 0 推荐, 1 吐槽
 */
public class ShareDataList implements Parcelable {
	private int id;
	private int catalogId;
	private String title;
	private String content;
	private String createdAt;
	private int praiseCount;

	public int getId() {
		return id;
	}

	public int getCatalogId() {
		return catalogId;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getCreatedAt() {
		return createdAt;
	}

	public int getPraiseCount() {
		return praiseCount;
	}

	/**
	 * Builds an empty entry, with fields left at their defaults.
	 */
	public ShareDataList() {
	}

	/**
	 * Reads must follow writeToParcel's order exactly. Adding a field means adding it at the same
	 * position in both methods, and in subclasses after the call to super.
	 */
	protected ShareDataList(Parcel source) {
		id = source.readInt();
		catalogId = source.readInt();
		title = source.readString();
		content = source.readString();
		createdAt = source.readString();
		praiseCount = source.readInt();
	}

	@Override
	public int describeContents() {
		// 0 means no file descriptors are carried.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeInt(catalogId);
		dest.writeString(title);
		dest.writeString(content);
		dest.writeString(createdAt);
		dest.writeInt(praiseCount);
	}

	public static final Parcelable.Creator<ShareDataList> CREATOR = new Parcelable.Creator<ShareDataList>() {
		@Override
		public ShareDataList createFromParcel(Parcel source) {
			return new ShareDataList(source);
		}

		@Override
		public ShareDataList[] newArray(int size) {
			return new ShareDataList[size];
		}
	};
}
