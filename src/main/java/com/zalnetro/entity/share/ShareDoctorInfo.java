/*
 * Share category response, parsed with Gson in Activity_Post_Share.
 */
package com.zalnetro.entity.share;

import java.util.List;

/**
 * 就医分享的分类
 */
public class ShareDoctorInfo {
	private List<ShareDoctorDataInfo> data;

	public List<ShareDoctorDataInfo> getData() {
		return data;
	}
}
