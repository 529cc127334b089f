package com.zalnetro.entity.share;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 分享详情, praise 0 未点赞, 1 已点赞
 */
public class ShareDetailsDataInfo implements Parcelable {
	private int id;
	private int catalogId;
	private String title;
	private String content;
	private String createdAt;
	private int praiseCount;
	private int praise;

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

	public int getPraise() {
		return praise;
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
		dest.writeInt(praise);
	}

	public static final Parcelable.Creator<ShareDetailsDataInfo> CREATOR = new Parcelable.Creator<ShareDetailsDataInfo>() {
		@Override
		public ShareDetailsDataInfo createFromParcel(Parcel source) {
			ShareDetailsDataInfo s = new ShareDetailsDataInfo();
			s.id = source.readInt();
			s.catalogId = source.readInt();
			s.title = source.readString();
			s.content = source.readString();
			s.createdAt = source.readString();
			s.praiseCount = source.readInt();
			s.praise = source.readInt();
			return s;
		}

		@Override
		public ShareDetailsDataInfo[] newArray(int size) {
			return new ShareDetailsDataInfo[size];
		}
	};
}
