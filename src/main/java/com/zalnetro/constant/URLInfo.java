/*
 * Builds the server endpoint URLs by appending a path and query to URI. URI is read on every call,
 * so changing it affects every URL built afterwards. Arguments are concatenated as given with no
 * encoding, so callers must encode any value that needs it. Endpoints marked POST take their
 * fields from a form map, not the query.
 */
package com.zalnetro.constant;

/**
 * 服务器接口地址
 */
public class URLInfo {
	/** 服务器地址, 启动时可改为实际的服务器 */
	public static String URI = "http://localhost:8080";

	/** 版本更新 */
	public static String getVersionInfo(String version) {
		return URI + "/app/version?version=" + version;
	}

	/** 首页政策列表 */
	public static String getHomeDataInfo() {
		return URI + "/home";
	}

	/** 农合政策, 分页时接 "?pageNum=" */
	public static String getAgriculturalInfo() {
		return URI + "/policy/list";
	}

	/**
	 * Example: phone 13800000000 and password p give URI +
	 * "/user/login?phone=13800000000&password=p".
	 */
	public static String getLoginInfo(String phone, String password) {
		return URI + "/user/login?phone=" + phone + "&password=" + password;
	}

	public static String getUserIsRegister(String phone) {
		return URI + "/user/isRegister?phone=" + phone;
	}

	public static String getRegisterInfo(String phone, String password, String code) {
		return URI + "/user/register?phone=" + phone + "&password=" + password + "&code=" + code;
	}

	public static String getSignOutInfo(String phone, String userId) {
		return URI + "/user/signOut?phone=" + phone + "&userId=" + userId;
	}

	public static String getModifyPassword(String userId, String oldPassword, String newPassword) {
		return URI + "/user/modifyPassword?userId=" + userId + "&oldPassword=" + oldPassword
				+ "&newPassword=" + newPassword;
	}

	public static String getForgetPassword(String phone, String password, String code) {
		return URI + "/user/resetPassword?phone=" + phone + "&password=" + password + "&code=" + code;
	}

	/** 绑定合疗号, flag 0 为合疗证号, 1 为健康卡号 */
	public static String getBindHealthCard(String phone, String cardNo, String idCardNo, String code,
			String flag) {
		// The five values appear in the query in the order phone, cardNo, idCardNo, code, flag.
		return URI + "/card/bind?phone=" + phone + "&cardNo=" + cardNo + "&idCardNo=" + idCardNo
				+ "&code=" + code + "&flag=" + flag;
	}

	/** 家庭成员 */
	public static String getFamilyInfo(String healthCardNo) {
		return URI + "/card/family?healthCardNo=" + healthCardNo;
	}

	/** 参合信息 */
	public static String getJoinInfo(int personId) {
		// personId is an int, so an id held as a string must be parsed first.
		return URI + "/card/join?personId=" + personId;
	}

	/** 账户信息 */
	public static String getBillPaymentInfo(String healthCardNo) {
		return URI + "/card/payment?healthCardNo=" + healthCardNo;
	}

	/** 就诊记录 */
	public static String getMedicalCareInfo(String healthCardNo) {
		return URI + "/card/treatments?healthCardNo=" + healthCardNo;
	}

	/** 账票明细 */
	public static String getBilDetailedInfo(String personId, String seqNo) {
		// seqNo identifies one visit, as carried by a treatment record.
		return URI + "/card/bill?personId=" + personId + "&seqNo=" + seqNo;
	}

	/** 日记列表, 分页时接 "?pageNum=" */
	public static String getHealthDiary(int userId) {
		// The user id goes in the path, not the query; userId 7 gives URI + "/diary/list/7".
		return URI + "/diary/list/" + userId;
	}

	public static String getDiaryInfo(int id) {
		return URI + "/diary/get?id=" + id;
	}

	/** POST: id, title, content */
	public static String getDiaryUpdateInfo() {
		return URI + "/diary/update";
	}

	/** POST: title, content, userId */
	public static String getEditDiary() {
		return URI + "/diary/add";
	}

	public static String getDeleteDiary(int id) {
		return URI + "/diary/delete?id=" + id;
	}

	/** 报销项目类别 */
	public static String getReportSellProject() {
		return URI + "/catalog/types";
	}

	/** 类别下的项目, code 已编码 */
	public static String getReportSellProjectType(String code) {
		return URI + "/catalog/items?code=" + code;
	}

	/**
	 * This overload returns the same URL as getReportSellProjectType, for the first page.
	 */
	public static String getInitListDiagnosisPagingInfo(String code) {
		return getReportSellProjectType(code);
	}

	/**
	 * Example: code A and page 2 give URI + "/catalog/items?code=A&pageNum=2".
	 */
	public static String getInitListDiagnosisPagingInfo(String code, int pageNum) {
		return getReportSellProjectType(code) + "&pageNum=" + pageNum;
	}

	/** 搜索项目, condition 已编码 */
	public static String getReportsellProjectSearchInfo(String condition) {
		return URI + "/catalog/search?condition=" + condition;
	}

	public static String getSearchDiagnosisPagingInfo(String condition) {
		return getReportsellProjectSearchInfo(condition);
	}

	/**
	 * The page is appended with &, because the base URL already has a query.
	 */
	public static String getSearchDiagnosisPagingInfo(String condition, int pageNum) {
		return getReportsellProjectSearchInfo(condition) + "&pageNum=" + pageNum;
	}

	/** 就医分享的分类 */
	public static String getSeekShareTypeList() {
		return URI + "/share/types";
	}

	/** 分享列表, 分页时接 "&pageNum=" */
	public static String getSeekShareListInfo(int typeId) {
		// Example: typeId 3 gives URI + "/share/list?typeId=3", and further pages add "&pageNum="
		// to it.
		return URI + "/share/list?typeId=" + typeId;
	}

	public static String getSeekShareDetailInfo(int id, int userId) {
		return URI + "/share/detail?id=" + id + "&userId=" + userId;
	}

	/** praise 为当前状态: 0 点赞, 1 取消 */
	public static String getSeekSharePraise(int id, int userId, int praise) {
		// Example: id 5, userId 7 and praise 0 give URI + "/share/praise?id=5&userId=7&praise=0".
		return URI + "/share/praise?id=" + id + "&userId=" + userId + "&praise=" + praise;
	}

	/** POST: title, content, catalogId, typeId, userId */
	public static String getPostShare() {
		// Activity_Post_Share POSTs its form here.
		return URI + "/share/post";
	}
}
