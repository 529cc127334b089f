/*
 * Share detail that adds the current user's praise flag. In a parcel it stores the parent's six
 * fields followed by praise.
 */
package com.zalnetro.entity.share;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 分享详情: 列表中的一项, 加上当前用户是否点赞 (praise 0 未点赞, 1 已点赞)
 */
public class ShareDetailsDataInfo extends ShareDataList {
	private int praise;

	public int getPraise() {
		return praise;
	}

	private ShareDetailsDataInfo(Parcel source) {
		// super(source) must run first so that the parent's fields are read before praise.
		super(source);
		praise = source.readInt();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeInt(praise);
	}

	/**
	 * Redeclared so that unparcelling yields this subclass rather than ShareDataList.
	 */
	public static final Parcelable.Creator<ShareDetailsDataInfo> CREATOR = new Parcelable.Creator<ShareDetailsDataInfo>() {
		@Override
		public ShareDetailsDataInfo createFromParcel(Parcel source) {
			return new ShareDetailsDataInfo(source);
		}

		@Override
		public ShareDetailsDataInfo[] newArray(int size) {
			return new ShareDetailsDataInfo[size];
		}
	};
}
