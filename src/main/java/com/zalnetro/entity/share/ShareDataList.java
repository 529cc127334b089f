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

	@Override
	public int describeContents() {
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
			ShareDataList s = new ShareDataList();
			s.id = source.readInt();
			s.catalogId = source.readInt();
			s.title = source.readString();
			s.content = source.readString();
			s.createdAt = source.readString();
			s.praiseCount = source.readInt();
			return s;
		}

		@Override
		public ShareDataList[] newArray(int size) {
			return new ShareDataList[size];
		}
	};
}
