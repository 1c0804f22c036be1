/*
 * Declares the app's backend HTTP endpoints as a Retrofit service interface. Retrofit builds the
 * implementation at runtime, and each method only returns a Call, so nothing is sent until the
 * caller runs execute() or enqueue() on it. The annotations set the wire format per method: @Query
 * values go into the URL, @Field values into a form-encoded body, @Part and @PartMap values into a
 * multipart body, and @Path values into the path string. Replies are decoded by the Retrofit
 * instance's converter into APIResponse, Gson JsonObject or JsonArray, ProjectDetailDTO or
 * org.json JSONObject, or kept as a raw ResponseBody. The interface holds no state, and a Call can
 * run only once, so a caller must clone() it to send the same request again.
 */
package com.selrarex.app.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.selrarex.app.dtos.ProjectDetailDTO;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.ResponseBody;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

import org.json.JSONObject;

import retrofit.Call;
import retrofit.http.Body;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.http.PartMap;
import retrofit.http.Path;
import retrofit.http.Query;

public interface APIService {

    /**
     * Takes no arguments and decodes the reply as a loose Gson JsonObject instead of APIResponse,
     * so callers have to read its members by name.
     */
    @GET("api/checkAppVersionAndroid")
    Call<JsonObject> checkAppVersionAndroid();

    /**
     * Posts the same two form keys to the same api/login path as login below. For equal arguments
     * the two methods build identical requests; only their Java parameter names differ.
     */
    @FormUrlEncoded
    @POST("api/login")
    Call<APIResponse> developerLogin(
            @Field("userName") String userName,
            @Field("userPassword") String userPassword);

    /**
     * Each entry of the files map becomes its own multipart part, named by the map key, so the
     * caller decides the part names of the attached files. An empty map sends only the description
     * and sendMail parts. sendMail is a primitive, so that part is always present.
     */
    @Multipart
    @POST("api/listProperty")
    Call<APIResponse> listProperty(
            @Part("description") String description,
            @Part("sendMail") boolean sendMail,
            @PartMap Map<String, RequestBody> files);

    /**
     * Unlike giveFeedback, which sends only a message, this form also carries name, email and
     * contactNumber in the same POST body.
     */
    @POST("api/demoUserFeedback")
    @FormUrlEncoded
    Call<APIResponse> giveFeedbackDemo(
            @Field("name") String name,
            @Field("email") String email,
            @Field("contactNumber") String contactNumber,
            @Field("message") String message);

    /**
     * Has the same multipart shape as listProperty, with caller-named file parts from the map. It
     * posts to api/guestProperty, sends the contact details and userType as separate parts, and
     * has no sendMail part.
     */
    @Multipart
    @POST("api/guestProperty")
    Call<APIResponse> listPropertyDemo(
            @Part("userName") String userName,
            @Part("email") String email,
            @Part("contactNo") String contactNo,
            @Part("userType") String userType,
            @Part("description") String description,
            @PartMap Map<String, RequestBody> files);

    /**
     * The email argument goes out under the form key userName and password under userPassword,
     * exactly as in developerLogin.
     */
    @FormUrlEncoded
    @POST("api/login")
    Call<APIResponse> login(
            @Field("userName") String email,
            @Field("userPassword") String password);

    /**
     * Sends a single form field, message, with no identifying fields in the body.
     */
    @FormUrlEncoded
    @POST("api/feedback")
    Call<APIResponse> giveFeedback(
            @Field("message") String message);

    /**
     * The argument is named email, but the server receives it under the query key userName. A null
     * argument drops the key entirely.
     */
    @GET("api/userProfile")
    Call<APIResponse> userProfile(
            @Query("userName") String email);

    @POST("api/updateProfile")
    Call<APIResponse> updateProfile(
            @Body RequestBody body);

    /**
     * Looks up by the email query key alone. A null email sends a bare request to api/get_user.
     */
    @GET("api/get_user")
    Call<APIResponse> getValidUser(
            @Query("email") String email);

    /**
     * Takes no arguments; the reply is decoded into APIResponse.
     */
    @GET("api/popularKeywords")
    Call<APIResponse> getKeywords();

    /**
     * All three filters are optional query keys, and any passed as null is left out of the URL.
     * getDsPropertyUseList sends the same three keys to api/property_use instead.
     */
    @GET("api/propertyUse")
    Call<APIResponse> getPropertyUseList(
            @Query("propertyType") String propertyType,
            @Query("searchType") String searchType,
            @Query("dealType") String dealType);

    /**
     * Takes no arguments; the reply is decoded into APIResponse.
     */
    @GET("api/listedSince")
    Call<APIResponse> getListedSince();

    /**
     * Takes no arguments and returns the list behind api/city.
     */
    @GET("api/city")
    Call<APIResponse> getCities();

    /**
     * cityId is passed as a String and placed in the query without any check, so a caller can send
     * any text, including an empty one.
     */
    @GET("api/location")
    Call<APIResponse> getLocalitiesByCityId(
            @Query("cityId") String cityId);

    /**
     * Takes no arguments; the reply is decoded into APIResponse.
     */
    @GET("api/propertyInterior")
    Call<APIResponse> getPropertyInterior();

    /**
     * Several Java names differ from the form keys sent: emailId goes out as userId, planId as
     * plan, and the parameter called userId as autoActivate. ckbNewsLetter is a primitive, so it
     * is always sent, as true or false.
     */
    @FormUrlEncoded
    @POST("api/register")
    Call<APIResponse> register(
            @Field("userId") String emailId,
            @Field("name") String name,
            @Field("gender") String gender,
            @Field("mobile") String mobile,
            @Field("password") String password,
            @Field("plan") String planId,
            @Field("reraNo") String reraNo,
            @Field("ckbNewsLetter") boolean ckbNewsLetter,
            @Field("autoActivate") String userId);

    /**
     * Uses the Api/ prefix and snake_case keys. projectId is sent as building_id, reraNo as reraId
     * and companyName as company_name. The status string is forwarded as given.
     */
    @FormUrlEncoded
    @POST("Api/register_for_project")
    Call<APIResponse> register_for_project(
            @Field("building_id") String projectId,
            @Field("name") String name,
            @Field("reraId") String reraNo,
            @Field("company_name") String companyName,
            @Field("mobile") String mobile,
            @Field("email") String email,
            @Field("status") String status);

    /**
     * The gcmKey argument is sent under the form key deviceToken, together with deviceType, in one
     * POST.
     */
    @FormUrlEncoded
    @POST("api/setDeviceToken")
    Call<APIResponse> shareGcmKeyWithServer(
            @Field("deviceToken") String gcmKey,
            @Field("deviceType") String deviceType);

    /**
     * Posts the id and type pair as form fields to api/readNotification.
     */
    @FormUrlEncoded
    @POST("api/readNotification")
    Call<APIResponse> shareNotificationStatus(
            @Field("id") String id,
            @Field("type") String type);

    /**
     * Sends the project as building_id and the user's name, email and mobileNumber under
     * user_name, user_email and user_contact_no. reraId keeps its own key.
     */
    @FormUrlEncoded
    @POST("Api/share_on_website")
    Call<APIResponse> share_on_website(
            @Field("building_id") String projectId,
            @Field("user_name") String name,
            @Field("user_email") String email,
            @Field("user_contact_no") String mobileNumber,
            @Field("reraId") String reraId);

    /**
     * Sends keyword and pageNo to Api/search. pageNo is an int, so it is always in the URL, even
     * when it is zero. getPropertiesByKeyword sends the same two keys to api/getProperties.
     */
    @GET("Api/search")
    Call<APIResponse> getProjectsByKeyword(
            @Query("keyword") String keyword,
            @Query("pageNo") int pageNumber);

    /**
     * Same query keys as getProjectsByKeyword but a different path, and the reply is decoded into
     * APIResponse.
     */
    @GET("api/getProperties")
    Call<APIResponse> getPropertiesByKeyword(
            @Query("keyword") String keyword,
            @Query("pageNo") int pageNumber);

    // search property with keyword in advance search
    @GET("Welcome/advancedSearch")
    Call<JsonObject> getPropertiesByAdvanceSearchKeyword(
            @Query("listedSince") String listedSince,
            @Query("propertyType") String propertyType,
            @Query("dealType") String dealType,
            @Query("posted_by") String postedBy,
            @Query("expectedPriceFrom") String expectedPriceFrom,
            @Query("expectedPriceTo") String expectedPriceTo,
            @Query("propertyInterior") String propertyInterior,
            @Query("builtAreaFrom") String builtAreaFrom,
            @Query("builtAreaTo") String builtAreaTo,
            @Query("zoneId") String zoneId,
            @Query("localityId") String localityId,
            @Query("buildingName") String buildingName,
            @Query("pageNo") int pageNo,
            @Query("isMyProperties") String isMyProperties,
            @Query("user_id") String userId,
            @Query("keyword") String keyword);

    // export properties with search filters & advance search
    @GET("api/properties_excel_export")
    Call<JsonObject> exportPropertiesAsExcelAttachmentAdvanceSearch(
            @Query("propertyType") String propertyType,
            @Query("dealType") String dealType,
            @Query("expectedPriceFrom") String expectedPriceFrom,
            @Query("expectedPriceTo") String expectedPriceTo,
            @Query("builtAreaFrom") String builtAreaFrom,
            @Query("builtAreaTo") String builtAreaTo,
            @Query("zoneId") String zoneId,
            @Query("localityId") String localityId,
            @Query("clientEmailId") String clientEmailId,
            @Query("sendCopyToMe") boolean sendCopyToMe,
            @Query("user_id") String user_id,
            @Query("posted_by") String posted_by,
            @Query("propertyId") String propertyId,
            @Query("com_res_type") String subPropertyUse,
            @Query("keyword") String keyword,
            @Query("companyName") String companyName,
            @Query("userName") String userName,
            @Query("mobileNo") String mobileNo,
            @Query("emailId") String emailId,
            @Query("website") String website,
            @Query("reraId") String reraId,
            @Query("memberEmailId") String memberEmailId);

    // export selected properties by id
    @GET("api/properties_excel_export")
    Call<JsonObject> exportPropertiesShort(
            @Query("propertyId") String propertyId,
            @Query("clientEmailId") String clientEmailId,
            @Query("sendCopyToMe") boolean sendCopyToMe,
            @Query("user_id") String user_id,
            @Query("companyName") String companyName,
            @Query("userName") String userName,
            @Query("mobileNo") String mobileNo,
            @Query("emailId") String emailId,
            @Query("website") String website,
            @Query("reraId") String reraId,
            @Query("memberEmailId") String memberEmailId);

    // similar properties, ignoring the carpet area filter
    @GET("api/similar_prop_by_ignoring_cArea")
    Call<JsonObject> getSimilarPropByIgnoringcArea(@Query("listedSince") String listedSince,
                                                   @Query("propertyType") String propertyType,
                                                   @Query("dealType") String dealType,
                                                   @Query("posted_by") String postedBy,
                                                   @Query("expectedPriceFrom") String expectedPriceFrom,
                                                   @Query("expectedPriceTo") String expectedPriceTo,
                                                   @Query("propertyInterior") String propertyInterior,
                                                   @Query("builtAreaFrom") String builtAreaFrom,
                                                   @Query("builtAreaTo") String builtAreaTo,
                                                   @Query("zoneId") String zoneId,
                                                   @Query("localityId") String localityId,
                                                   @Query("buildingName") String buildingName,
                                                   @Query("pageNo") int pageNo,
                                                   @Query("isMyProperties") String isMyProperties,
                                                   @Query("user_id") String userId);

    // similar properties, ignoring the zone and locality filters
    @GET("api/similar_prop_by_ignoring_zoneLocalities")
    Call<JsonObject> getSimilarPropByIgnoringZoneLocalities(@Query("listedSince") String listedSince,
                                                   @Query("propertyType") String propertyType,
                                                   @Query("dealType") String dealType,
                                                   @Query("posted_by") String postedBy,
                                                   @Query("expectedPriceFrom") String expectedPriceFrom,
                                                   @Query("expectedPriceTo") String expectedPriceTo,
                                                   @Query("propertyInterior") String propertyInterior,
                                                   @Query("builtAreaFrom") String builtAreaFrom,
                                                   @Query("builtAreaTo") String builtAreaTo,
                                                   @Query("zoneId") String zoneId,
                                                   @Query("localityId") String localityId,
                                                   @Query("buildingName") String buildingName,
                                                   @Query("pageNo") int pageNo,
                                                   @Query("isMyProperties") String isMyProperties,
                                                   @Query("user_id") String userId);

    // similar properties, ignoring the price filter
    @GET("api/similar_prop_by_ignoring_price")
    Call<JsonObject> getSimilarPropByIgnoringPrice(@Query("listedSince") String listedSince,
                                                   @Query("propertyType") String propertyType,
                                                   @Query("dealType") String dealType,
                                                   @Query("posted_by") String postedBy,
                                                   @Query("expectedPriceFrom") String expectedPriceFrom,
                                                   @Query("expectedPriceTo") String expectedPriceTo,
                                                   @Query("propertyInterior") String propertyInterior,
                                                   @Query("builtAreaFrom") String builtAreaFrom,
                                                   @Query("builtAreaTo") String builtAreaTo,
                                                   @Query("zoneId") String zoneId,
                                                   @Query("localityId") String localityId,
                                                   @Query("buildingName") String buildingName,
                                                   @Query("pageNo") int pageNo,
                                                   @Query("isMyProperties") String isMyProperties,
                                                   @Query("user_id") String userId);

    /**
     * The only method decoding straight into ProjectDetailDTO, so the configured converter has to
     * map the reply's keys onto that class. projectId is sent as building_id.
     */
    @GET("Api/building_detail")
    Call<ProjectDetailDTO> getProjectDetails(
            @Query("building_id") String projectId);

    // export properties with keyword
    @GET("api/properties_excel_export")
    Call<JsonObject> exportPropertiesAsExcelAttachmentSearchKeyword(
            @Query("clientEmailId") String clientEmailId,
            @Query("sendCopyToMe") boolean sendCopyToMe,
            @Query("user_id") String user_id,
            @Query("keyword") String keyword,
            @Query("companyName") String companyName,
            @Query("userName") String userName,
            @Query("mobileNo") String mobileNo,
            @Query("emailId") String emailId,
            @Query("website") String website,
            @Query("reraId") String reraId,
            @Query("memberEmailId") String memberEmailId
    );

    // search property with search filters
    @GET("Welcome/advancedSearch")
    Call<JsonObject> getPropertiesByAdvanceSearch(
            @Query("listedSince") String listedSince,
            @Query("propertyType") String propertyType,
            @Query("dealType") String dealType,
            @Query("posted_by") String postedBy,
            @Query("expectedPriceFrom") String expectedPriceFrom,
            @Query("expectedPriceTo") String expectedPriceTo,
            @Query("propertyInterior") String propertyInterior,
            @Query("builtAreaFrom") String builtAreaFrom,
            @Query("builtAreaTo") String builtAreaTo,
            @Query("zoneId") String zoneId,
            @Query("localityId") String localityId,
            @Query("buildingName") String buildingName,
            @Query("pageNo") int pageNo,
            @Query("isMyProperties") String isMyProperties,
            @Query("user_id") String userId,
            @Query("propertyUse") String propertyUse);

    /**
     * Hits the same Welcome/advancedSearch path as the advanced-search methods but sends only
     * isMyProperties and user_id. Every other filter key is absent from the URL.
     */
    @GET("Welcome/advancedSearch")
    Call<JsonObject> getMyProperties(
            @Query("isMyProperties") String isMyProperties,
            @Query("user_id") String userId);

    /**
     * The two booleans and pageNo are primitives and are always sent. Example: page 2 with both
     * flags off adds matchingAlert=false, searchOnlineProperty=false and pageNo=2 to whatever
     * non-null filters are present.
     */
    @GET("api/quickSearch")
    Call<APIResponse> getPropertiesByQuickSearch(
            @Query("propertyType") String propertyType,
            @Query("dealType") String dealType,
            @Query("propertyUse") String propertyUse,
            @Query("cityId") String cityId,
            @Query("expectedPriceFrom") String expectedPriceFrom,
            @Query("expectedPriceTo") String expectedPriceTo,
            @Query("builtAreaFrom") String builtAreaFrom,
            @Query("builtAreaTo") String builtAreaTo,
            @Query("matchingAlert") boolean isEnabledMatchingAlert,
            @Query("searchOnlineProperty") boolean isEnabledSearchOnline,
            @Query("pageNo") int pageNo);

    /**
     * Sends the quick-search filters as a form POST rather than a query. The sendToMe argument
     * goes out under the key sendCopyToMe and, being a primitive, is always present.
     */
    @FormUrlEncoded
    @POST("api/quickExportAllCustomer")
    Call<APIResponse> exportPropertiesAsExcelAttachmentQuickSearch(
            @Field("propertyType") String propertyType,
            @Field("dealType") String dealType,
            @Field("propertyUse") String propertyUse,
            @Field("expectedPriceFrom") String expectedPriceFrom,
            @Field("expectedPriceTo") String expectedPriceTo,
            @Field("builtAreaFrom") String builtAreaFrom,
            @Field("builtAreaTo") String builtAreaTo,
            @Field("cityId") String cityId,
            @Field("clientEmailId") String clientEmailId,
            @Field("memberEmailId") String memberEmailId,
            @Field("sendCopyToMe") boolean sendToMe);

    /**
     * Api/search is also used by getProjectsByKeyword and getMyProjects. The request therefore
     * differs only in which keys are non-null. areaType and pageNo are ints, so they are always
     * included.
     */
    @GET("Api/search")
    Call<APIResponse> getProjects(
            @Query("propertyType") String propertyType,
            @Query("propertyUse") String propertyUse,
            @Query("cityId") String cityId,
            @Query("localityId") String localityId,
            @Query("expectedPriceFrom") String expectedPriceFrom,
            @Query("expectedPriceTo") String expectedPriceTo,
            @Query("builtAreaFrom") String builtAreaFrom,
            @Query("builtAreaTo") String builtAreaTo,
            @Query("areaType") int areaType,
            @Query("possession") String possession,
            @Query("pageNo") int pageNo);

    /**
     * localityIds goes out under the single key localityId as whatever string the caller built.
     * The three booleans are primitives and always present, so export=false is sent on plain
     * lookups.
     */
    @GET("api/getBuildings")
    Call<APIResponse> getBuildingsByLocalityIds(
            @Query("listedSince") String listedSince,
            @Query("propertyType") String propertyType,
            @Query("dealType") String dealType,
            @Query("postedBy") String postedBy,
            @Query("propertyUse") String propertyUse,
            @Query("expectedPriceFrom") String expectedPriceFrom,
            @Query("expectedPriceTo") String expectedPriceTo,
            @Query("propertyInterior") String propertyInterior,
            @Query("builtAreaFrom") String builtAreaFrom,
            @Query("builtAreaTo") String builtAreaTo,
            @Query("areaType") int areaType,
            @Query("cityId") String cityId,
            @Query("localityId") String localityIds,
            @Query("buildingName") String buildingName,
            @Query("matchingAlert") boolean isEnabledMatchingAlert,
            @Query("searchOnlineProperty") boolean isEnabledSearchOnline,
            @Query("export") boolean isExport);


    /**
     * This Welcome/ path takes snake_case keys for type, zone and locality (prop_type, zone_id,
     * locality_id) but camelCase for the price and area bounds. The keys must stay as written.
     */
    @GET("Welcome/getBuildings")
    Call<JsonObject> getBuildingsAdvanceSearch(
            @Query("prop_type") String propertyType,
            @Query("zone_id") String zoneId,
            @Query("locality_id") String localityId,
            @Query("expectedPriceFrom") String expectedPriceFrom,
            @Query("expectedPriceTo") String expectedPriceTo,
            @Query("builtAreaFrom") String builtAreaFrom,
            @Query("builtAreaTo") String builtAreaTo,
            @Query("posted_by") String postedBy,
            @Query("propertyUse") String propertyUse,
            @Query("dealType") String dealType);



    /**
     * Same Welcome/getBuildings path as getBuildingsAdvanceSearch, but with only type, zone,
     * locality and a free-text term key. It is decoded as a JsonObject.
     */
    @GET("Welcome/getBuildings")
    Call<JsonObject> getBuildings(
            @Query("prop_type") String propertyType,
            @Query("zone_id") String zoneId,
            @Query("locality_id") String localityId,
            @Query("term") String term);


    /**
     * Here sendCopyToMe is a String, not a boolean as in the property export methods, so the
     * caller passes the exact text the server receives. A null value omits the key.
     */
    @GET("api/export_to_excel")
    Call<APIResponse> exportProjectsAsExcelAttachment(
            @Query("project_ids") String projectIds,
            @Query("clientEmailId") String clientEmailId,
            @Query("memberEmailId") String memberEmailId,
            @Query("sendCopyToMe") String sendCopyToMe,
            @Query("companyName") String companyName,
            @Query("reraId") String reraId,
            @Query("userName") String userName,
            @Query("mobileNo") String mobileNo,
            @Query("emailId") String emailId,
            @Query("website") String website
    );

    /**
     * Same export path and contact keys as exportProjectsAsExcelAttachment, but it selects
     * projects by keyword instead of project_ids.
     */
    @GET("api/export_to_excel")
    Call<APIResponse> exportProjectsAsExcelAttachmentKeywordSearch(
            @Query("keyword") String keyword,
            @Query("clientEmailId") String clientEmailId,
            @Query("memberEmailId") String memberEmailId,
            @Query("sendCopyToMe") String sendCopyToMe,
            @Query("companyName") String companyName,
            @Query("reraId") String reraId,
            @Query("userName") String userName,
            @Query("mobileNo") String mobileNo,
            @Query("emailId") String emailId,
            @Query("website") String website
    );

    /**
     * Exports by filters instead of ids or keyword. localityIds goes out as localityId, and
     * areaType, an int, is always present. The remaining keys are optional and omitted when null.
     */
    @GET("api/export_to_excel")
    Call<APIResponse> exportAllProjectsAsExcelAttachment(
            @Query("propertyType") String propertyType,
            @Query("propertyUse") String propertyUse,
            @Query("cityId") String cityId,
            @Query("localityId") String localityIds,
            @Query("expectedPriceFrom") String expectedPriceFrom,
            @Query("expectedPriceTo") String expectedPriceTo,
            @Query("builtAreaFrom") String builtAreaFrom,
            @Query("builtAreaTo") String builtAreaTo,
            @Query("areaType") int areaType,
            @Query("possession") String possession,
            @Query("clientEmailId") String clientEmailId,
            @Query("memberEmailId") String memberEmailId,
            @Query("sendCopyToMe") String sendCopyToMe,
            @Query("companyName") String companyName,
            @Query("reraId") String reraId,
            @Query("userName") String userName,
            @Query("mobileNo") String mobileNo,
            @Query("emailId") String emailId,
            @Query("website") String website
    );

    /**
     * Takes no arguments and fetches the full location list in one call.
     */
    @GET("api/getAllLocation")
    Call<APIResponse> getAllLocations();

    /**
     * propertyType is the only key and may be null, in which case the URL carries no query.
     */
    @GET("api/possessionDate")
    Call<APIResponse> getPossessionYears(
            @Query("propertyType") String propertyType);

    // send email to admin
    @POST("api/send_email_notification")
    @FormUrlEncoded
    Call<ResponseBody> sendEmailToAdmin(
            @Field("building_id") String buildingId,
            @Field("user_email") String userEmail,
            @Field("user_message") String userMessage,
            @Field("developer_message") String developerMessage);


    /**
     * The emailId argument is sent under the form key email.
     */
    @POST("api/forgotPassword")
    @FormUrlEncoded
    Call<APIResponse> forgotPassword(
            @Field("email") String emailId);

    /**
     * Both passwords are sent as plain form fields in the POST body, old first and then new.
     */
    @FormUrlEncoded
    @POST("api/changePassword")
    Call<APIResponse> changePassword(
            @Field("oldPassword") String oldPassword,
            @Field("newPassword") String newPassword);

    /**
     * Takes no arguments; the reply is decoded into APIResponse.
     */
    @GET("api/plans")
    Call<APIResponse> getPlans();

    /**
     * Takes no arguments and uses a different path from getPlans. Its result feeds the plan choice
     * that upgradePlan sends.
     */
    @GET("api/getRealtorsPlan")
    Call<APIResponse> getPlansForUpgrade();

    /**
     * Sends only planId as a form field.
     */
    @POST("api/upgradeRealtorsPlan")
    @FormUrlEncoded
    Call<APIResponse> upgradePlan(
            @Field("planId") String planId);

    /**
     * A third use of Api/search, this time with only the email key.
     */
    @GET("Api/search")
    Call<APIResponse> getMyProjects(
            @Query("email") String email);

    /**
     * Fetches a single property by propertyId.
     */
    @GET("api/getProperty")
    Call<APIResponse> getMyListedProperty(
            @Query("propertyId") String propertyId);

    /**
     * pageNo is a primitive int, so every request names a page.
     */
    @GET("api/myProperties")
    Call<APIResponse> getMyListedProperties(
            @Query("pageNo") int pageNo);

    /**
     * isRequestFromNotification is a boxed Boolean. If it is null, Retrofit skips that form field,
     * so the body carries only propertyId.
     */
    @POST("api/deleteProperty")
    @FormUrlEncoded
    Call<APIResponse> deleteMyListedProperty(
            @Field("propertyId") String propertyId,
            @Field("isRequestFromNotification") Boolean isRequestFromNotification);

    /**
     * The only method here whose reply type is org.json's JSONObject rather than a Gson type. The
     * three booleans are primitives, so each flag is always sent, true or false.
     */
    @POST("api/reportProperty")
    @FormUrlEncoded
    Call<JSONObject> reportProperty(
            @Field("propertyId") String propertyId,
            @Field("isProject") boolean isProject,
            @Field("noLongerAvailable") boolean noLongerAvailable,
            @Field("inCorrectDetails") boolean inCorrectDetails,
            @Field("comments") String comments);

    // delists a property
    @POST("api/delistProperty")
    @FormUrlEncoded
    Call<JsonObject> deleteMyProperty(
            @Field("propertyId") String propertyId,
            @Field("user_id") String userId);

    /**
     * Posts to the same api/renewProperty path as renewMyProperty but sends
     * isRequestFromNotification, which is dropped when null. The reply is decoded into
     * APIResponse.
     */
    @POST("api/renewProperty")
    @FormUrlEncoded
    Call<APIResponse> renewMyListedProperty(
            @Field("propertyId") String propertyId,
            @Field("isRequestFromNotification") Boolean isRequestFromNotification);

    /**
     * Same path as renewMyListedProperty, but its second field is user_id and the reply is a Gson
     * JsonObject.
     */
    @POST("api/renewProperty")
    @FormUrlEncoded
    Call<JsonObject> renewMyProperty(
            @Field("propertyId") String propertyId,
            @Field("user_id") String userId);

    /**
     * Renews by projectId alone.
     */
    @POST("api/renewProject")
    @FormUrlEncoded
    Call<APIResponse> renewMyListedProject(
            @Field("projectId") String projectId);

    /**
     * Posts only projectId; no edited values travel in this request.
     */
    @POST("api/editProject")
    @FormUrlEncoded
    Call<APIResponse> editMyListedProject(
            @Field("projectId") String projectId);

    /**
     * Takes no arguments; the call is made as a GET.
     */
    @GET("api/agreeProjectDisclaimer")
    Call<APIResponse> agreeProjectDisclaimer();

    // api for exporting advance search results
    @POST("api/exportProperty")
    @FormUrlEncoded
    Call<APIResponse> exportPropertiedAsExcelAttachment(
            @Field("propertyId") String propertyId,
            @Field("clientEmailId") String clientEmailId,
            @Field("memberEmailId") String memberEmailId,
            @Field("sendCopyToMe") boolean sendCopyToMe
    );

    // api for exporting keyword search results
    @POST("api/exportPropertyKeyword")
    @FormUrlEncoded
    Call<APIResponse> exportPropertiedAsExcelAttachmentKeywordSearch(
            @Field("keyword") String keyword,
            @Field("clientEmailId") String clientEmailId,
            @Field("memberEmailId") String memberEmailId,
            @Field("sendCopyToMe") boolean sendCopyToMe
    );

    /**
     * The final path segment is fixed in the path string, so every call asks for the same list.
     * The reply is decoded as a JsonArray.
     */
    @GET("Welcome/getZone/10")
    Call<JsonArray> getDsCities();

    @GET("Welcome/getLocality/{zone_id}")
    Call<JsonArray> getDsLocalitiesByCityId(@Path("zone_id") String zoneId);

    /**
     * building_id is substituted into the path segment rather than sent as a query.
     */
    @GET("Welcome/getBuildlingPlans/{building_id}")
    Call<JsonObject> getBuildlingPlans(@Path("building_id") String building_id);

    /**
     * Sends the same three query keys as getPropertyUseList, but to api/property_use.
     */
    @GET("api/property_use")
    Call<APIResponse> getDsPropertyUseList(
            @Query("propertyType") String propertyType,
            @Query("searchType") String searchType,
            @Query("dealType") String dealType);

    // send sms
    @GET("get/")
    Call<ResponseBody> sendSms(
            @Query("userid") String userId,
            @Query("accountid") String accountId,
            @Query("to") String mobile,
            @Query("senderid") String senderId,
            @Query("hashkey") String key,
            @Query("msg") String message);

    // flag project
    @POST("Api/flag_property")
    @FormUrlEncoded
    Call<ResponseBody> reportProject(
            @Field("building_id") String buildingId,
            @Field("noLongerAvailable") boolean noLongerAvailable,
            @Field("inCorrectDetails") boolean inCorrectDetails,
            @Field("comment") String comment);


    /**
     * Takes no arguments. The result supplies values for the residentialTypes field that propEntry
     * and propUpdate send.
     */
    @GET("Welcome/getResidentialTypes")
    Call<JsonObject> getResidentialTypes();

    /**
     * Takes no arguments. The result supplies values for the commercialTypes field that propEntry
     * and propUpdate send.
     */
    @GET("Welcome/getCommercialTypes")
    Call<JsonObject> getCommercialTypes();

    /**
     * Sends 24 string form fields in one POST, and any null argument is left out of the body. Keys
     * such as owner_email_adrress and email_adrress1 must keep their exact spelling, since they
     * are the literal field names sent.
     */
    @FormUrlEncoded
    @POST("Welcome/apiPropEntry")
    Call<JsonObject> propEntry(@Field("user_id") String user_id,
                               @Field("prop_type") String prop_type,
                               @Field("want_to") String want_to,
                               @Field("building_name") String building_name,
                               @Field("building_id_no") String building_id_no,
                               @Field("city_1_1") String city_1_1,
                               @Field("zone_1_1") String zone_1_1,
                               @Field("locality_1_1") String locality_1_1,
                               @Field("landmark") String landmark,
                               @Field("carpet_area") String carpet_area,
                               @Field("total_price") String total_price,
                               @Field("cost_per_unit") String cost_per_unit,
                               @Field("deposit") String deposit,
                               @Field("description") String description,
                               @Field("posted_by") String posted_by,
                               @Field("owner_name") String owner_name,
                               @Field("owner_email_adrress") String owner_email_adrress,
                               @Field("owner_mobile_no") String owner_mobile_no,
                               @Field("realtor_name") String realtor_name,
                               @Field("email_adrress1") String email_adrress1,
                               @Field("mobile_no1") String mobile_no1,
                               @Field("added_by") String added_by,
                               @Field("commercialTypes") String commercialTypes,
                               @Field("residentialTypes") String residentialTypes
    );

    /**
     * Carries the same 24 keys as propEntry plus prop_id and the file list, as multipart parts.
     * The caller must wrap every text value in an okhttp3 RequestBody before calling.
     */
    @Multipart
    @POST("Welcome/apiPropUpdate")
    Call<JsonObject> propUpdate(@Part("prop_id") okhttp3.RequestBody prop_id,
                                @Part("user_id") okhttp3.RequestBody user_id,
                                @Part("prop_type") okhttp3.RequestBody prop_type,
                                @Part("want_to") okhttp3.RequestBody want_to,
                                @Part("building_name") okhttp3.RequestBody building_name,
                                @Part("building_id_no") okhttp3.RequestBody building_id_no,
                                @Part("city_1_1") okhttp3.RequestBody city_1_1,
                                @Part("zone_1_1") okhttp3.RequestBody zone_1_1,
                                @Part("locality_1_1") okhttp3.RequestBody locality_1_1,
                                @Part("landmark") okhttp3.RequestBody landmark,
                                @Part("carpet_area") okhttp3.RequestBody carpet_area,
                                @Part("total_price") okhttp3.RequestBody total_price,
                                @Part("cost_per_unit") okhttp3.RequestBody cost_per_unit,
                                @Part("deposit") okhttp3.RequestBody deposit,
                                @Part("description") okhttp3.RequestBody description,
                                @Part("posted_by") okhttp3.RequestBody posted_by,
                                @Part("owner_name") okhttp3.RequestBody owner_name,
                                @Part("owner_email_adrress") okhttp3.RequestBody owner_email_adrress,
                                @Part("owner_mobile_no") okhttp3.RequestBody owner_mobile_no,
                                @Part("realtor_name") okhttp3.RequestBody realtor_name,
                                @Part("email_adrress1") okhttp3.RequestBody email_adrress1,
                                @Part("mobile_no1") okhttp3.RequestBody mobile_no1,
                                @Part("added_by") okhttp3.RequestBody added_by,
                                @Part("commercialTypes") okhttp3.RequestBody commercialTypes,
                                @Part("residentialTypes") okhttp3.RequestBody residentialTypes,
                                @Part("property_files") List<MultipartBody.Part> files);

    /**
     * Fetches one property by the prop_id query key.
     */
    @GET("Welcome/apiPropEdit")
    Call<JsonObject> getprop(@Query("prop_id") String prop_id);

    /**
     * Both ids are form fields, so one call removes a single image of one property.
     */
    @FormUrlEncoded
    @POST("Welcome/apiImageDelete")
    Call<JsonObject> propertyImageDelete(@Field("prop_id") String prop_id,
                                         @Field("img_id") String img_id);
}
