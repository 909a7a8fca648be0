/*
 * Route codes and server addresses for the app's networking. RequestHelper sends each route code
 * string as the "routeCode" field of a JSON body, which it posts to mobileProcessUrl, so the code
 * in that field picks the operation and the URL does not. The package-private URLs are built from
 * a private base address and path pieces. NetUtils2 and RequestHelper pass them through onServer
 * before use, which lets a system property point them at another host.
 */
package com.drabera.unicare.network;

public class ApiRoutes {
	// 我的关注
	public static final String addCollect = "UNICARE_ACCOUNT_ADDCOLLECT";                 //添加关注
	public static final String deleteCollect = "UNICARE_ACCOUNT_DELETECOLLECT";         //取消关注

	// wallet
	public static final String userInfo = "UNICARE_ACCOUNT_USERINFO";
	public static final String myWallet = "UNICARE_ACCOUNT_MYWALLET";

	public static final String myWalletByType = "UNICARE_ACCOUNT_MYWALLETBYTYPE";
	public static final String integralRecord = "UNICARE_ACCOUNT_INTEGRALRECORD";
	public static final String integralRecordByType = "UNICARE_ACCOUNT_INTEGRALREBYTYPE";
	public static final String cardInfo = "UNICARE_ACCOUNT_CARDINFO";

	// card
	public static final String buyCard = "UNICARE_ACCOUNT_BUYCARD";
	public static final String myCardList = "UNICARE_ACCOUNT_MYCARDLIST";
	public static final String myCard = "UNICARE_ACCOUNT_MYCARD";
	public static final String boundCard = "UNICARE_ACCOUNT_BOUNDCARD";

	// commodity
	public static final String store = "UNICARE_ACCOUNT_STORE";
	public static final String physical = "UNICARE_ACCOUNT_PHYSICAL";
	public static final String phyJiangUan = "UNICARE_ACCOUNT_PHYJIANGUAN";
	public static final String addComplaint = "UNICARE_ACCOUNT_ADDCOMPLAINT";
	public static final String commodityDetails = "UNICARE_ACCOUNT_COMMODITYDETAILS";
	public static final String commodityTeam = "UNICARE_ACCOUNT_COMMODITYTEAM";
	public static final String commodityDetailsJg = "UNICARE_ACCOUNT_COMMODITYDETAILSJG";

	// order
	public static final String obligation = "UNICARE_ACCOUNT_OBLIGATION";
	public static final String outOrder = "UNICARE_ACCOUNT_OUTORDER";
	public static final String payment = "UNICARE_ACCOUNT_PAYMENT";
	public static final String noPayment = "UNICARE_ACCOUNT_NOPAYMENT";
	public static final String refundList = "UNICARE_ACCOUNT_REFUNDLIST";
	public static final String orderPayFo = "UNICARE_ACCOUNT_ORDERPAYFO";
	public static final String reservationTimeList = "UNICARE_ACCOUNT_RESERVATIONTIMELIST";
	static final String mobileProcessUrl = ApiRoutes.apiBaseUrl + ApiRoutes.mobileProcessPath;
	public static final String reservationAdd = "UNICARE_ACCOUNT_RESERVATIONADD";
	public static final String reservationUpdate = "UNICARE_ACCOUNT_RESERVATIONUPDATE";
	public static final String reservationNum = "UNICARE_ACCOUNT_RESERVATIONNUM";
	public static final String reservationDelete = "UNICARE_ACCOUNT_RESERVATIONDELETE";
	public static final String registrationList = "UNICARE_ACCOUNT_REGISTRATIONLIST";
	public static final String medicalRecordsList = "UNICARE_ACCOUNT_MEDICALRECORDSLIST";
	public static final String updateMedicalRecord = "UNICARE_ACCOUNT_UPDATEMEDICALRECORD";
	public static final String deleteMedicalRecord = "UNICARE_ACCOUNT_DELETEMEDICALRECORD";
	public static final String addMedicalRecord = "UNICARE_ACCOUNT_ADDMEDICALRECORD";
	public static final String examinationList = "UNICARE_ACCOUNT_EXAMINATIONLIST";
	public static final String examination = "UNICARE_ACCOUNT_EXAMINATION";
	public static final String healthRecordListAll = "UNICARE_ACCOUNT_HEALTHRECORDLISTALL";
	public static final String healthRecordList = "UNICARE_ACCOUNT_HEALTHRECORDLIST";
	public static final String addOrder = "UNICARE_ACCOUNT_ADDORDER";
	public static final String recharge = "UNICARE_ACCOUNT_RECHARGE";
	/**
	 * Holds the same code as payment, so either field sends an identical request.
	 */
	public static final String paymentAlt = "UNICARE_ACCOUNT_PAYMENT";
	public static final String refund = "UNICARE_ACCOUNT_REFUND";
	public static final String withdraw = "UNICARE_ACCOUNT_WITHDRAW";

	// other
	public static final String token = "UNICARE_ACCOUNT_TOKEN";
	public static final String evaluate = "UNICARE_ACCOUNT_EVALUATE";
	public static final String evaluateList = "UNICARE_ACCOUNT_EVALUATELIST";
	public static final String chatAuthorize = "UNICARE_ACCOUNT_CHATAUTHORIZE";
	public static final String lastVersion = "UNICARE_ACCOUNT_LASTVERSION";
	public static final String getDictionary = "UNICARE_ACCOUNT_GETDICTIONARY";
	public static final String storeHospitalList = "UNICARE_ACCOUNT_STOREHOSPITALLIST";
	public static final String hospitalOfficeList = "UNICARE_ACCOUNT_HOSPITALCOFFICELIST";
	public static final String hisReservationTimeList = "UNICARE_ACCOUNT_HISRESERVATIONTIMELIST";
	public static final String friendList = "UNICARE_ACCOUNT_FRIENDLIST";
	public static final String addFriend = "UNICARE_ACCOUNT_ADDFRIEND";
	public static final String updateFriend = "UNICARE_ACCOUNT_UPDATEFRIEND";
	public static final String deleteFriend = "UNICARE_ACCOUNT_DELETEFRIEND";
	public static final String myAddress = "UNICARE_ACCOUNT_MYADDRESS";
	public static final String create = "UNICARE_ACCOUNT_CREATON";
	public static final String updateAddressById = "UNICARE_ACCOUNT_MYADDREUPDATEBYID";
	/**
	 * Same value as updateAddressById, so both fields name one route.
	 */
	public static final String updateAddressByIdAlt = "UNICARE_ACCOUNT_MYADDREUPDATEBYID";

	// home
	public static final String bannerList = "UNICARE_ACCOUNT_BANNERLIST";
	public static final String commodityRecommend = "UNICARE_ACCOUNT_COMMODITYRECOMMEND";
	public static final String appDoctorListShowNow = "UNICARE_ACCOUNT_APPDOCTORLISTSHOWNOW";
	public static final String storeList = "UNICARE_ACCOUNT_STORELIST";
	public static final String messageList = "UNICARE_ACCOUNT_MESSAGELIST";
	public static final String clinic = "UNICARE_ACCOUNT_CLINIC";

	// doctor
	public static final String appDoctorList = "UNICARE_ACCOUNT_APPDOCTORLIST";
	public static final String doctorEvaluateList = "UNICARE_ACCOUNT_DOCTOREVALUATELIST";
	public static final String saveEvaluation = "UNICARE_ACCOUNT_SAVEEVALUATION";
	public static final String doctorRecord = "UNICARE_ACCOUNT_DOCTORRECORD";
	public static final String doctorRecordApp = "UNICARE_ACCOUNT_DOCTORRECORDAPP";
	public static final String selectDoctorById = "UNICARE_ACCOUNT_SELECTDOCTORBYID";
	public static final String officeList = "UNICARE_ACCOUNT_OFFICELIST";
	public static final String dateTime = "UNICARE_ACCOUNT_DATETIME";
	public static final String insertDoctorTimeUser = "UNICARE_ACCOUNT_INSERTDOCTORTIMEUSER";
	public static final String reservationDetail = "UNICARE_ACCOUNT_RESERVATIONDETAIL";
	public static final String registrationUpdateTime = "UNICARE_ACCOUNT_REGISTRATIONUPDATETIME";
	static final String imageUploadUrl = ApiRoutes.apiBaseUrl + ApiRoutes.imageUploadPath;
	public static final String selectDoctorList = "UNICARE_ACCOUNT_SELECTDOCTORLIST";
	public static final String updateFinishStatus = "UNICARE_ACCOUNT_UPDATEFINISHSTATUS";
	public static final String selectChatMessageByDoctor = "UNICARE_ACCOUNT_SELECTCHATMESSAGEBYDOCTOR";
	public static final String saveOrUpdateChatMessage = "UNICARE_ACCOUNT_SAVEORUPDATECHATMESSAGE";
	public static final String selectEvaluation = "UNICARE_ACCOUNT_SELECTEVALUATION";
	public static final String selectByTimestamp = "UNICARE_ACCOUNT_SELECTBYTIMESTAMP";
	public static final String selectDoctorListAuthorize = "UNICARE_ACCOUNT_SELECTDOCTORLISTAUTHORIZE";
	public static final String saveCustomerAuthorize = "UNICARE_ACCOUNT_SAVECUSTOMERAUTHORIZE";
	public static final String selectDoctorListClose = "UNICARE_ACCOUNT_SELECTDOCTORLISTCLOSE";
	public static final String selectRecordListCloseByDoctorId = "UNICARE_ACCOUNT_SELECTRECORDLISTCLOSEBYDOCTORID";
	public static final String getComplaintList = "UNICARE_ACCOUNT_GETCOMPLAINTLIST";
	public static final String updateUserInfoLoginDeviceToken = "UNICARE_ACCOUNT_UPDATEUSERINFOLOGINDEVICETOKEN";
	public static final String deleteAppMessage = "UNICARE_ACCOUNT_DELETEAPPMESSAGE";
	/**
	 * Same code as doctorEvaluateList above.
	 */
	public static final String doctorEvaluateListAlt = "UNICARE_ACCOUNT_DOCTOREVALUATELIST";

	// URLs
	private static final String apiBaseUrl = "https://api.healthapp.example/";
	/**
	 * No trailing slash, because mobileProcessUrl uses it as the whole path with nothing appended.
	 */
	private static final String mobileProcessPath = "mobile/process";
	private static final String imageUploadPath = "imageupload/";
	private static final String downloadPath = "download/";
	static final String downloadUrl = ApiRoutes.apiBaseUrl + ApiRoutes.downloadPath;
	/**
	 * These three are complete addresses that are not built from apiBaseUrl. onServer rewrites
	 * them only when a caller passes them through it, as RequestHelper.request does with any url
	 * it is given.
	 */
	public static final String gatewayUrl = "https://admin.healthapp.example/gateway";
	public static final String payTokenUrl = "https://admin.healthapp.example/getPayToken";
	public static final String articleQueryUrl = "http://www.healthapp.example/articleInfo/articQueryInfo/";

	// user
	public static final String loginSubmit = "UNICARE_ACCOUNT_LOGINSUBMIT";

	public static final String regiValidate = "UNICARE_ACCOUNT_REGIVALIDATE";
	public static final String register = "UNICARE_ACCOUNT_REGISTE";
	public static final String updatePwdValidate = "UNICARE_ACCOUNT_UPDATEPWDVALI";
	public static final String updatePwd = "UNICARE_ACCOUNT_UPDATEPWD";

	public static final String logout = "UNICARE_ACCOUNT_LOGINOUT";
	/**
	 * Same code as userInfo in the wallet group.
	 */
	public static final String userInfoAlt = "UNICARE_ACCOUNT_USERINFO";
	public static final String userUpdate = "UNICARE_ACCOUNT_USERUPDATE";

	public static final String updateMobileValidate = "UNICARE_ACCOUNT_UPDATEMOBILEVALI";
	public static final String updateMobile = "UNICARE_ACCOUNT_UPDATEMOBILE";
	public static final String sendValidCode = "UNICARE_ACCOUNT_SENDVALIDCODE";

	public static final String updateWalletPw = "UNICARE_ACCOUNT_UPDATEWALLETPW";
	public static final String chatUserInfoList = "UNICARE_ACCOUNT_CHATUSERINFOLIST";

	public static final String userUpdateLoginPasswd = "UNICARE_ACCOUNT_USERUPDATELOGINPASSWD";

	// 健康资讯
	public static final String articleKindNum = "UNICARE_ACCOUNT_ARTICLEKINDNUM";
	public static final String articleList = "UNICARE_ACCOUNT_ARTICLELIST";
	public static final String articleDetail = "UNICARE_ACCOUNT_ARTICLEDETAIL";
	public static final String articleCommentList = "UNICARE_ACCOUNT_ARTICLECOMMENTLIST";
	public static final String addArticleComment = "UNICARE_ACCOUNT_ADDARTICLECOMMENT";
	public static final String articleCollect = "UNICARE_ACCOUNT_ARTICLECOLLECT";

	/**
	 * The Java system property "app.server" (e.g. http://127.0.0.1:8080) points every server URL
	 * at that host instead; without it the URLs stay as written.
	 */
	static String onServer(String url) {
		// Read on every call, so a property set at run time applies to the next URL built.
		String server = System.getProperty("app.server");
		return server == null ? url : url.replaceFirst("^https?://[^/]+", server);
	}
}
