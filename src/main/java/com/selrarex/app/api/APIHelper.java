/*
 * Wraps each backend request the app makes, plus one SMS gateway, behind callback methods. It uses
 * two Retrofit services built in the constructor from a shared Gson and a main-looper executor, so
 * callbacks run on the UI thread; only the backend service adds the stored user's token. Most
 * public methods build a Call and pass it to enqueue with either a target type or one of the
 * MESSAGE and PROP_ID markers. enqueue unwraps the reply into an APIResponse, checks its success
 * flag and lets convertData shape the data. Bare arrays go through enqueueArray, and
 * getProjectDetailsById and sendSms read their replies themselves. Failures handed to a caller
 * carry only a message string: the server's when it sent one, otherwise the app's generic text.
 */
package com.selrarex.app.api;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.selrarex.app.App;
import com.selrarex.app.R;
import com.selrarex.app.dtos.ProjectDTO;
import com.selrarex.app.dtos.ProjectDetailDTO;
import com.selrarex.app.dtos.Property;
import com.selrarex.app.dtos.PropertyDTO;
import com.selrarex.app.dtos.UserDTO;
import com.selrarex.app.models.Plan;
import com.selrarex.app.models.PossessionYear;
import com.selrarex.app.models.UpgradePlanDTO;
import com.selrarex.app.models.property_search.Buildings;
import com.selrarex.app.models.property_search.BuldingPlan;
import com.selrarex.app.models.property_search.City;
import com.selrarex.app.models.property_search.DefultPlan;
import com.selrarex.app.models.property_search.ListedSince;
import com.selrarex.app.models.property_search.Locality;
import com.selrarex.app.models.property_search.PropertyInterior;
import com.selrarex.app.models.property_search.PropertyUse;
import com.selrarex.app.utils.Logger;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

import okhttp3.MultipartBody;
import okio.Buffer;
import retrofit.Call;
import retrofit.Callback;
import retrofit.Converter;
import retrofit.GsonConverterFactory;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * The one way screens talk to the backend and the SMS gateway. Every method sends its APIService
 * request and hands the caller the type it expects, on the main thread. onFailure always gets an
 * Error with readable text.
 */
public class APIHelper {

    /**
     * Through enqueue, enqueueArray and getProjectDetailsById, exactly one of these two methods
     * runs per request, posted to the main thread by the callback executor.
     */
    public interface OnRequestComplete<T> {
        void onSuccess(T response);

        void onFailure(APIResponse.Error error);
    }

    /**
     * This string-only callback is used by sendEmailToAdmin; its onFailure receives just the text
     * of the APIResponse.Error.
     */
    public interface ICallBack {
        void onSuccess(String response);

        void onFailure(String error);
    }

    /**
     * Marks a call whose caller wants the server's message rather than the data.
     */
    private static final Type MESSAGE = new Type() {
    };

    /**
     * Marks a call whose caller wants the prop_id held in the data object.
     */
    private static final Type PROP_ID = new Type() {
    };

    /**
     * This okhttp 2 media type labels the image parts built for updateProfile and
     * listPropertyDemo, whatever the file really holds.
     */
    private static final MediaType IMAGE_JPEG = MediaType.parse("image/jpeg");
    /**
     * These okhttp3 media types serve propUpdate only; OkHttp3BodyConverterFactory later copies
     * those bodies into okhttp 2 bodies, which keeps these content types.
     */
    private static final okhttp3.MediaType IMAGE_JPEG_3 = okhttp3.MediaType.parse("image/jpeg");
    private static final okhttp3.MediaType TEXT_PLAIN_3 = okhttp3.MediaType.parse("text/plain; charset=utf-8");

    /**
     * Read on each request by the interceptor and by getUserEmail, so the current stored user is
     * used rather than a copy taken at construction.
     */
    private final App mApp;
    /**
     * This one Gson instance backs both Retrofit converters and all manual parsing in enqueue,
     * enqueueArray, toAPIResponse and readErrorMessage, so the JSONObject adapter applies
     * everywhere.
     */
    private final Gson gson;
    /**
     * These hold the backend calls and the gateway calls. They share the APIService interface but
     * differ in base URL, client and converters.
     */
    private final APIService apiService;
    private final APIService smsService;

    /**
     * Builds both services once. Callers should reuse the instance, because each construction
     * creates new OkHttpClients and Retrofit proxies.
     */
    public APIHelper(final App app) {
        mApp = app;

        gson = new GsonBuilder()
                .registerTypeAdapter(JSONObject.class, new JSONObjectDeserializer())
                .create();

        // Only the backend service uses this client, so the token interceptor never touches
        // gateway requests.
        OkHttpClient okHttpClient = new OkHttpClient();
        // The session: the stored user's token goes with every request.
        okHttpClient.interceptors().add(new Interceptor() {
            // The user is read at request time, so a login or logout affects the next request
            // without rebuilding the service.
            @Override
            public com.squareup.okhttp.Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                UserDTO user = mApp.getPreferences().getUser();
                // With no stored user or an empty token, the request goes out unchanged. The token
                // itself is sent as the whole Authorization value, with no scheme prefix.
                if (user != null && !TextUtils.isEmpty(user.getToken())) {
                    request = request.newBuilder().header("Authorization", user.getToken()).build();
                }
                return chain.proceed(request);
            }
        });

        // Retrofit runs callbacks on callbackExecutor. Posting them to a Handler on the main
        // looper lets callers touch views directly in onSuccess and onFailure.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        Executor mainThreadExecutor = new Executor() {
            @Override
            public void execute(Runnable command) {
                mainHandler.post(command);
            }
        };

        // A system property of that name overrides the string resource for the base URL. The
        // okhttp3 factory is added before Gson because Retrofit uses the first factory that
        // returns a converter; Gson would otherwise claim the okhttp3 bodies of propUpdate and
        // serialize them as JSON.
        apiService = new Retrofit.Builder()
                .baseUrl(System.getProperty("selrarex.api_base_url", app.getString(R.string.api_base_url)))
                .addConverterFactory(new OkHttp3BodyConverterFactory())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(okHttpClient)
                .callbackExecutor(mainThreadExecutor)
                .build()
                .create(APIService.class);

        // The gateway is another party's host, so it gets no session header.
        smsService = new Retrofit.Builder()
                .baseUrl(System.getProperty("selrarex.sms_gateway_url", app.getString(R.string.sms_gateway_url)))
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(new OkHttpClient())
                .callbackExecutor(mainThreadExecutor)
                .build()
                .create(APIService.class);
    }

    /* Account
     ------------------------------------------------------------------------------------------------*/

    public void login(String email, String password, OnRequestComplete<UserDTO> callback) {
        // The login reply's data is parsed into UserDTO. A missing data object yields null, which
        // enqueue reports as a failure.
        enqueue(apiService.login(email, password), UserDTO.class, callback);
    }

    public void developerLogin(String userName, String userPassword, OnRequestComplete<UserDTO> callback) {
        enqueue(apiService.developerLogin(userName, userPassword), UserDTO.class, callback);
    }

    public void userProfile(String email, OnRequestComplete<UserDTO> callback) {
        enqueue(apiService.userProfile(email), UserDTO.class, callback);
    }

    public void forgotPassword(String email, OnRequestComplete<String> callback) {
        // MESSAGE makes convertData return the server's message. It falls back to the data as
        // text, and then to an empty string.
        enqueue(apiService.forgotPassword(email), MESSAGE, callback);
    }

    public void changePassword(String oldPassword, String newPassword, OnRequestComplete<String> callback) {
        enqueue(apiService.changePassword(oldPassword, newPassword), MESSAGE, callback);
    }

    public void registerSelrarex(UserDTO user, OnRequestComplete<String> callback) {
        // Arguments are positional, so this order must match the parameters of APIService.register
        // one for one.
        enqueue(apiService.register(user.getEmail(), user.getName(), user.getGender(), user.getMobileNo(),
                user.getPassword(), user.getPlanId(), user.getReraId(),
                user.isSubscribeToNewsLetterAndEvents(), user.getUserId()), MESSAGE, callback);
    }

    /**
     * Sends the editable profile fields and, when given, the new picture as one multipart form.
     */
    public void updateProfile(UserDTO user, File profilePic, OnRequestComplete<UserDTO> callback) {
        // textOf sends each null field as an empty string, so all six text fields are always
        // present in the form.
        MultipartBuilder builder = new MultipartBuilder().type(MultipartBuilder.FORM)
                .addFormDataPart("name", textOf(user.getName()))
                .addFormDataPart("address", textOf(user.getAddress()))
                .addFormDataPart("companyName", textOf(user.getCompanyName()))
                .addFormDataPart("companyLocation", textOf(user.getCompanyLocation()))
                .addFormDataPart("mobileNo", textOf(user.getMobileNo()))
                .addFormDataPart("website", textOf(user.getWebsite()));
        // The picture part is optional; without a file, only the text fields are sent.
        if (profilePic != null) {
            builder.addFormDataPart("profilePic", profilePic.getName(), RequestBody.create(IMAGE_JPEG, profilePic));
        }
        enqueue(apiService.updateProfile(builder.build()), UserDTO.class, callback);
    }

    public void getValidUser(String email, OnRequestComplete<String> callback) {
        enqueue(apiService.getValidUser(email), MESSAGE, callback);
    }

    public void checkAppVersionAndroid(OnRequestComplete<JsonObject> callback) {
        // JsonObject as the target means the data object comes back as a raw Gson tree, left for
        // the caller to read.
        enqueue(apiService.checkAppVersionAndroid(), JsonObject.class, callback);
    }

    public void getPlans(OnRequestComplete<ArrayList<Plan>> callback) {
        // The anonymous TypeToken keeps the element type, which Gson needs to build Plan objects.
        // It also lets convertData spot the ArrayList raw type and give an empty list when data is
        // absent.
        enqueue(apiService.getPlans(), new TypeToken<ArrayList<Plan>>() {
        }.getType(), callback);
    }

    public void getPlansForUpgrade(OnRequestComplete<UpgradePlanDTO> callback) {
        enqueue(apiService.getPlansForUpgrade(), UpgradePlanDTO.class, callback);
    }

    public void upgradePlan(String planId, OnRequestComplete<String> callback) {
        enqueue(apiService.upgradePlan(planId), MESSAGE, callback);
    }

    public void agreeProjectDisclaimer(OnRequestComplete<String> callback) {
        enqueue(apiService.agreeProjectDisclaimer(), MESSAGE, callback);
    }

    public void giveFeedback(String message, OnRequestComplete<String> callback) {
        enqueue(apiService.giveFeedback(message), MESSAGE, callback);
    }

    public void giveFeedbackDemo(String name, String email, String contactNumber, String message,
                                 OnRequestComplete<String> callback) {
        enqueue(apiService.giveFeedbackDemo(name, email, contactNumber, message), MESSAGE, callback);
    }

    public void shareGcmKeyWithServer(String gcmKey, String deviceType, OnRequestComplete<String> callback) {
        enqueue(apiService.shareGcmKeyWithServer(gcmKey, deviceType), MESSAGE, callback);
    }

    public void shareNotificationStatus(String id, String type, OnRequestComplete<String> callback) {
        enqueue(apiService.shareNotificationStatus(id, type), MESSAGE, callback);
    }

    /* Property search
     ------------------------------------------------------------------------------------------------*/

    /**
     * Welcome/advancedSearch takes either a keyword or a propertyUse filter: a non-empty keyword
     * selects the keyword variant.
     */
    public void getPropertiesByAdvanceSearch(String listedSince, String propertyType, String dealType,
                                             String postedBy, String expectedPriceFrom, String expectedPriceTo,
                                             String propertyInterior, String builtAreaFrom, String builtAreaTo,
                                             String zoneId, String localityId, String buildingName, int pageNo,
                                             String isMyProperties, String userId, String keyword,
                                             String propertyUse, OnRequestComplete<PropertyDTO> callback) {
        // TextUtils.isEmpty treats null and "" alike. So a non-empty keyword drops propertyUse
        // from the request, and an empty keyword drops the keyword instead.
        if (!TextUtils.isEmpty(keyword)) {
            enqueue(apiService.getPropertiesByAdvanceSearchKeyword(listedSince, propertyType, dealType, postedBy,
                    expectedPriceFrom, expectedPriceTo, propertyInterior, builtAreaFrom, builtAreaTo, zoneId,
                    localityId, buildingName, pageNo, isMyProperties, userId, keyword), PropertyDTO.class, callback);
        } else {
            enqueue(apiService.getPropertiesByAdvanceSearch(listedSince, propertyType, dealType, postedBy,
                    expectedPriceFrom, expectedPriceTo, propertyInterior, builtAreaFrom, builtAreaTo, zoneId,
                    localityId, buildingName, pageNo, isMyProperties, userId, propertyUse), PropertyDTO.class, callback);
        }
    }

    /**
     * Takes the same filter set as the advanced search, minus keyword and propertyUse, and sends
     * it to its own endpoint.
     */
    public void getSimilarPropByIgnoringcArea(String listedSince, String propertyType, String dealType,
                                              String postedBy, String expectedPriceFrom, String expectedPriceTo,
                                              String propertyInterior, String builtAreaFrom, String builtAreaTo,
                                              String zoneId, String localityId, String buildingName, int pageNo,
                                              String isMyProperties, String userId,
                                              OnRequestComplete<PropertyDTO> callback) {
        enqueue(apiService.getSimilarPropByIgnoringcArea(listedSince, propertyType, dealType, postedBy,
                expectedPriceFrom, expectedPriceTo, propertyInterior, builtAreaFrom, builtAreaTo, zoneId,
                localityId, buildingName, pageNo, isMyProperties, userId), PropertyDTO.class, callback);
    }

    public void getSimilarPropByIgnoringPrice(String listedSince, String propertyType, String dealType,
                                              String postedBy, String expectedPriceFrom, String expectedPriceTo,
                                              String propertyInterior, String builtAreaFrom, String builtAreaTo,
                                              String zoneId, String localityId, String buildingName, int pageNo,
                                              String isMyProperties, String userId,
                                              OnRequestComplete<PropertyDTO> callback) {
        enqueue(apiService.getSimilarPropByIgnoringPrice(listedSince, propertyType, dealType, postedBy,
                expectedPriceFrom, expectedPriceTo, propertyInterior, builtAreaFrom, builtAreaTo, zoneId,
                localityId, buildingName, pageNo, isMyProperties, userId), PropertyDTO.class, callback);
    }

    public void getSimilarPropByIgnoringZoneLocalities(String listedSince, String propertyType, String dealType,
                                                       String postedBy, String expectedPriceFrom,
                                                       String expectedPriceTo, String propertyInterior,
                                                       String builtAreaFrom, String builtAreaTo, String zoneId,
                                                       String localityId, String buildingName, int pageNo,
                                                       String isMyProperties, String userId,
                                                       OnRequestComplete<PropertyDTO> callback) {
        enqueue(apiService.getSimilarPropByIgnoringZoneLocalities(listedSince, propertyType, dealType, postedBy,
                expectedPriceFrom, expectedPriceTo, propertyInterior, builtAreaFrom, builtAreaTo, zoneId,
                localityId, buildingName, pageNo, isMyProperties, userId), PropertyDTO.class, callback);
    }

    public void getMyProperties(String isMyProperties, String userId, OnRequestComplete<PropertyDTO> callback) {
        // isMyProperties and userId are passed through as the caller gives them; nothing here
        // fills them from the stored user.
        enqueue(apiService.getMyProperties(isMyProperties, userId), PropertyDTO.class, callback);
    }

    public void getPropertiesByKeyword(String keyword, int pageNo, OnRequestComplete<PropertyDTO> callback) {
        enqueue(apiService.getPropertiesByKeyword(keyword, pageNo), PropertyDTO.class, callback);
    }

    public void getPropertiesByQuickSearch(String propertyType, String dealType, String propertyUse, String cityId,
                                           String expectedPriceFrom, String expectedPriceTo, String builtAreaFrom,
                                           String builtAreaTo, boolean isEnabledMatchingAlert,
                                           boolean isEnabledSearchOnline, int pageNo,
                                           OnRequestComplete<PropertyDTO> callback) {
        enqueue(apiService.getPropertiesByQuickSearch(propertyType, dealType, propertyUse, cityId, expectedPriceFrom,
                expectedPriceTo, builtAreaFrom, builtAreaTo, isEnabledMatchingAlert, isEnabledSearchOnline, pageNo),
                PropertyDTO.class, callback);
    }

    public void getListedSince(OnRequestComplete<ArrayList<ListedSince>> callback) {
        enqueue(apiService.getListedSince(), new TypeToken<ArrayList<ListedSince>>() {
        }.getType(), callback);
    }

    public void getPropertyInterior(OnRequestComplete<ArrayList<PropertyInterior>> callback) {
        enqueue(apiService.getPropertyInterior(), new TypeToken<ArrayList<PropertyInterior>>() {
        }.getType(), callback);
    }

    public void getPropertyUseList(String propertyType, String searchType, String dealType,
                                   OnRequestComplete<ArrayList<PropertyUse>> callback) {
        enqueue(apiService.getPropertyUseList(propertyType, searchType, dealType),
                new TypeToken<ArrayList<PropertyUse>>() {
                }.getType(), callback);
    }

    public void getDsPropertyUseList(String propertyType, String searchType, String dealType,
                                     OnRequestComplete<ArrayList<PropertyUse>> callback) {
        enqueue(apiService.getDsPropertyUseList(propertyType, searchType, dealType),
                new TypeToken<ArrayList<PropertyUse>>() {
                }.getType(), callback);
    }

    public void getDsCities(OnRequestComplete<ArrayList<City>> callback) {
        // This goes through enqueueArray, so no success flag or message is checked. A null body is
        // treated as an empty city list.
        enqueueArray(apiService.getDsCities(), new TypeToken<ArrayList<City>>() {
        }.getType(), callback);
    }

    public void getDsLocalitiesByCity(String cityId, OnRequestComplete<ArrayList<Locality>> callback) {
        // This also uses enqueueArray; a non-2xx reply still reports the server's wrapped message
        // when the error body carries one.
        enqueueArray(apiService.getDsLocalitiesByCityId(cityId), new TypeToken<ArrayList<Locality>>() {
        }.getType(), callback);
    }

    public void getBuildings(String propertyType, String zoneId, String localityId, String term,
                             OnRequestComplete<ArrayList<Buildings>> callback) {
        enqueue(apiService.getBuildings(propertyType, zoneId, localityId, term),
                new TypeToken<ArrayList<Buildings>>() {
                }.getType(), callback);
    }

    public void getBuildingsAdvanceSearch(String propertyType, String zoneId, String localityId,
                                          String expectedPriceFrom, String expectedPriceTo, String builtAreaFrom,
                                          String builtAreaTo, String postedBy, String propertyUse, String dealType,
                                          OnRequestComplete<ArrayList<Buildings>> callback) {
        enqueue(apiService.getBuildingsAdvanceSearch(propertyType, zoneId, localityId, expectedPriceFrom,
                expectedPriceTo, builtAreaFrom, builtAreaTo, postedBy, propertyUse, dealType),
                new TypeToken<ArrayList<Buildings>>() {
                }.getType(), callback);
    }

    public void getBuildlingPlans(String buildingId, OnRequestComplete<ArrayList<BuldingPlan>> callback) {
        enqueue(apiService.getBuildlingPlans(buildingId), new TypeToken<ArrayList<BuldingPlan>>() {
        }.getType(), callback);
    }

    /**
     * "commercial" (any case) reads the commercial types; anything else the residential ones.
     */
    public void getResidentialTypes(String type, OnRequestComplete<ArrayList<DefultPlan>> callback) {
        // One list type serves both branches, since both endpoints answer with DefultPlan lists.
        Type listType = new TypeToken<ArrayList<DefultPlan>>() {
        }.getType();
        // equalsIgnoreCase accepts null, so a null type picks the residential list. For example,
        // "Commercial" and "COMMERCIAL" both pick the commercial one.
        if ("commercial".equalsIgnoreCase(type)) {
            enqueue(apiService.getCommercialTypes(), listType, callback);
        } else {
            enqueue(apiService.getResidentialTypes(), listType, callback);
        }
    }

    public void getKeywords(OnRequestComplete<ArrayList<String>> callback) {
        enqueue(apiService.getKeywords(), new TypeToken<ArrayList<String>>() {
        }.getType(), callback);
    }

    public void reportProperty(String propertyId, boolean isProject, boolean noLongerAvailable,
                               boolean inCorrectDetails, String comments, OnRequestComplete<String> callback) {
        // The MESSAGE marker means the caller receives the server's confirmation text, not the
        // report data.
        enqueue(apiService.reportProperty(propertyId, isProject, noLongerAvailable, inCorrectDetails, comments),
                MESSAGE, callback);
    }

    /* Property export
     ------------------------------------------------------------------------------------------------*/

    public void exportPropertiesShort(String propertyId, String clientEmailId, boolean sendCopyToMe, String userId,
                                      String companyName, String userName, String mobileNo, String emailId,
                                      String website, String reraId, String memberEmailId,
                                      OnRequestComplete<String> callback) {
        // Exports answer with a message only; this method and the export methods below all use
        // MESSAGE.
        enqueue(apiService.exportPropertiesShort(propertyId, clientEmailId, sendCopyToMe, userId, companyName,
                userName, mobileNo, emailId, website, reraId, memberEmailId), MESSAGE, callback);
    }

    public void exportPropertiesAsExcelAttachmentAdvanceSearch(String propertyType, String dealType,
                                                               String expectedPriceFrom, String expectedPriceTo,
                                                               String builtAreaFrom, String builtAreaTo,
                                                               String zoneId, String localityId,
                                                               String clientEmailId, boolean sendCopyToMe,
                                                               String userId, String postedBy, String propertyId,
                                                               String subPropertyUse, String keyword,
                                                               String companyName, String userName,
                                                               String mobileNo, String emailId, String website,
                                                               String reraId, String memberEmailId,
                                                               OnRequestComplete<String> callback) {
        enqueue(apiService.exportPropertiesAsExcelAttachmentAdvanceSearch(propertyType, dealType, expectedPriceFrom,
                expectedPriceTo, builtAreaFrom, builtAreaTo, zoneId, localityId, clientEmailId, sendCopyToMe,
                userId, postedBy, propertyId, subPropertyUse, keyword, companyName, userName, mobileNo, emailId,
                website, reraId, memberEmailId), MESSAGE, callback);
    }

    public void exportPropertiesAsExcelAttachmentSearchKeyword(String clientEmailId, boolean sendCopyToMe,
                                                               String userId, String keyword, String companyName,
                                                               String userName, String mobileNo, String emailId,
                                                               String website, String reraId, String memberEmailId,
                                                               OnRequestComplete<String> callback) {
        enqueue(apiService.exportPropertiesAsExcelAttachmentSearchKeyword(clientEmailId, sendCopyToMe, userId,
                keyword, companyName, userName, mobileNo, emailId, website, reraId, memberEmailId), MESSAGE, callback);
    }

    /* My listings
     ------------------------------------------------------------------------------------------------*/

    public void deleteMyListedProperty(String propertyId, boolean isRequestFromNotification,
                                       OnRequestComplete<String> callback) {
        enqueue(apiService.deleteMyListedProperty(propertyId, isRequestFromNotification), MESSAGE, callback);
    }

    public void renewMyListedProperty(String propertyId, boolean isRequestFromNotification,
                                      OnRequestComplete<String> callback) {
        enqueue(apiService.renewMyListedProperty(propertyId, isRequestFromNotification), MESSAGE, callback);
    }

    /**
     * Sends the stored user's email as user_id.
     */
    public void renewMyProperty(String propertyId, OnRequestComplete<String> callback) {
        // When no user is stored, getUserEmail returns null and that null is passed to the service
        // as user_id.
        enqueue(apiService.renewMyProperty(propertyId, getUserEmail()), MESSAGE, callback);
    }

    /**
     * Sends the stored user's email as user_id.
     */
    public void deletePropertyById(String propertyId, OnRequestComplete<String> callback) {
        enqueue(apiService.deleteMyProperty(propertyId, getUserEmail()), MESSAGE, callback);
    }

    public void renewMyListedProject(String projectId, OnRequestComplete<String> callback) {
        enqueue(apiService.renewMyListedProject(projectId), MESSAGE, callback);
    }

    public void editMyListedProject(String projectId, OnRequestComplete<String> callback) {
        enqueue(apiService.editMyListedProject(projectId), MESSAGE, callback);
    }

    /**
     * Each picked image goes as its own part, image1, image2 and so on, carrying its file name.
     */
    public void listPropertyDemo(String userName, String email, String contactNo, String userType,
                                 String description, List<String> imagePaths, OnRequestComplete callback) {
        Map<String, RequestBody> files = new HashMap<>();
        // With null imagePaths the map stays empty and only the text fields are sent.
        if (imagePaths != null) {
            // Numbering starts at 1 and counts every path, so three paths give image1, image2 and
            // image3.
            int index = 1;
            for (String path : imagePaths) {
                File file = new File(path);
                // The part map writes name="<key>", so the file name rides in the key.
                files.put("image" + index + "\"; filename=\"" + file.getName(), RequestBody.create(IMAGE_JPEG, file));
                index++;
            }
        }
        enqueue(apiService.listPropertyDemo(userName, email, contactNo, userType, description, files), MESSAGE, callback);
    }

    /* Post property
     ------------------------------------------------------------------------------------------------*/

    /**
     * Hands the caller the new property's id.
     */
    public void propEntry(String user_id, String prop_type, String want_to, String building_name,
                          String building_id_no, String city_1_1, String zone_1_1, String locality_1_1,
                          String landmark, String carpet_area, String total_price, String cost_per_unit,
                          String deposit, String description, String posted_by, String owner_name,
                          String owner_email_adrress, String owner_mobile_no, String realtor_name,
                          String email_adrress1, String mobile_no1, String added_by, String commercialTypes,
                          String residentialTypes, OnRequestComplete<String> callback) {
        // Success needs a data object holding prop_id. Without it, convertData returns null and
        // enqueue calls onFailure with the server's message or the generic text.
        enqueue(apiService.propEntry(user_id, prop_type, want_to, building_name, building_id_no, city_1_1, zone_1_1,
                locality_1_1, landmark, carpet_area, total_price, cost_per_unit, deposit, description, posted_by,
                owner_name, owner_email_adrress, owner_mobile_no, realtor_name, email_adrress1, mobile_no1, added_by,
                commercialTypes, residentialTypes), PROP_ID, callback);
    }

    /**
     * Text parts go as plain text; the images travel together in the property_files part.
     */
    public void propUpdate(String prop_id, String user_id, String prop_type, String want_to, String building_name,
                           String building_id_no, String city_1_1, String zone_1_1, String locality_1_1,
                           String landmark, String carpet_area, String total_price, String cost_per_unit,
                           String deposit, String description, String posted_by, String owner_name,
                           String owner_email_adrress, String owner_mobile_no, String realtor_name,
                           String email_adrress1, String mobile_no1, String added_by, String commercialTypes,
                           String residentialTypes, List<String> imagePaths, OnRequestComplete<String> callback) {
        // With no paths the list stays null rather than empty.
        List<MultipartBody.Part> files = null;
        if (imagePaths != null && !imagePaths.isEmpty()) {
            files = new ArrayList<>();
            for (String path : imagePaths) {
                File file = new File(path);
                // The headers given here are copied into the mixed body by the converter factory.
                // Content type comes from IMAGE_JPEG_3 through the body, not from these headers.
                files.add(MultipartBody.Part.create(
                        okhttp3.Headers.of("Content-Disposition", "file; filename=\"" + file.getName() + "\""),
                        okhttp3.RequestBody.create(IMAGE_JPEG_3, file)));
            }
        }
        // Each text field becomes a UTF-8 plain text body, with null sent as an empty string.
        // PROP_ID means this reply must also carry prop_id in its data to count as a success.
        enqueue(apiService.propUpdate(text(prop_id), text(user_id), text(prop_type), text(want_to),
                text(building_name), text(building_id_no), text(city_1_1), text(zone_1_1), text(locality_1_1),
                text(landmark), text(carpet_area), text(total_price), text(cost_per_unit), text(deposit),
                text(description), text(posted_by), text(owner_name), text(owner_email_adrress),
                text(owner_mobile_no), text(realtor_name), text(email_adrress1), text(mobile_no1), text(added_by),
                text(commercialTypes), text(residentialTypes), files), PROP_ID, callback);
    }

    public void getprop(String prop_id, OnRequestComplete<Property> callback) {
        // Property is parsed straight from the data object; absent data gives null and so a
        // failure.
        enqueue(apiService.getprop(prop_id), Property.class, callback);
    }

    public void propertyImageDelete(String prop_id, String img_id, OnRequestComplete<String> callback) {
        enqueue(apiService.propertyImageDelete(prop_id, img_id), MESSAGE, callback);
    }

    /* Projects
     ------------------------------------------------------------------------------------------------*/

    public void getProjects(String propertyType, String propertyUse, String cityId, String localityId,
                            String expectedPriceFrom, String expectedPriceTo, String builtAreaFrom,
                            String builtAreaTo, int areaType, String possession, int pageNo,
                            OnRequestComplete<ProjectDTO> callback) {
        enqueue(apiService.getProjects(propertyType, propertyUse, cityId, localityId, expectedPriceFrom,
                expectedPriceTo, builtAreaFrom, builtAreaTo, areaType, possession, pageNo), ProjectDTO.class, callback);
    }

    public void getProjectsByKeyword(String keyword, int pageNo, OnRequestComplete<ProjectDTO> callback) {
        enqueue(apiService.getProjectsByKeyword(keyword, pageNo), ProjectDTO.class, callback);
    }

    public void getMyProjects(String email, OnRequestComplete<ProjectDTO> callback) {
        enqueue(apiService.getMyProjects(email), ProjectDTO.class, callback);
    }

    /**
     * Api/building_detail answers with the bare object, not the wrapper.
     */
    public void getProjectDetailsById(String projectId, final OnRequestComplete<ProjectDetailDTO> callback) {
        // The body goes to onSuccess as it is: no success flag or message is read, and the MESSAGE
        // and PROP_ID markers do not apply.
        apiService.getProjectDetails(projectId).enqueue(new Callback<ProjectDetailDTO>() {
            @Override
            public void onResponse(Response<ProjectDetailDTO> response, Retrofit retrofit) {
                if (response.isSuccess()) {
                    callback.onSuccess(response.body());
                } else {
                    // HTTP errors still use readErrorMessage, so a wrapped error body gives the
                    // server's text here too.
                    callback.onFailure(new APIResponse.Error(readErrorMessage(response)));
                }
            }

            @Override
            public void onFailure(Throwable t) {
                callback.onFailure(networkError(t));
            }
        });
    }

    public void getPossessionYears(String propertyType, OnRequestComplete<ArrayList<PossessionYear>> callback) {
        // An absent data field becomes an empty PossessionYear list, not a failure, because the
        // target is an ArrayList type.
        enqueue(apiService.getPossessionYears(propertyType), new TypeToken<ArrayList<PossessionYear>>() {
        }.getType(), callback);
    }

    public void reportProject(String buildingId, boolean noLongerAvailable, boolean inCorrectDetails,
                              String comment, OnRequestComplete<String> callback) {
        enqueue(apiService.reportProject(buildingId, noLongerAvailable, inCorrectDetails, comment), MESSAGE, callback);
    }

    public void register_for_project(String projectId, String name, String reraNo, String companyName,
                                     String mobile, String email, String status,
                                     OnRequestComplete<String> callback) {
        enqueue(apiService.register_for_project(projectId, name, reraNo, companyName, mobile, email, status),
                MESSAGE, callback);
    }

    public void share_on_website(String projectId, String name, String email, String mobileNumber, String reraId,
                                 OnRequestComplete<String> callback) {
        enqueue(apiService.share_on_website(projectId, name, email, mobileNumber, reraId), MESSAGE, callback);
    }

    /**
     * Callers pass the developer's text before the user's; on the wire user_message comes first.
     */
    public void sendEmailToAdmin(String buildingId, String userEmail, String developerMessage, String userMessage,
                                 final ICallBack callBack) {
        enqueue(apiService.sendEmailToAdmin(buildingId, userEmail, userMessage, developerMessage), MESSAGE,
                new OnRequestComplete<String>() {
                    @Override
                    public void onSuccess(String response) {
                        callBack.onSuccess(response);
                    }

                    @Override
                    public void onFailure(APIResponse.Error error) {
                        callBack.onFailure(error.getMessage());
                    }
                });
    }

    /* Project export
     ------------------------------------------------------------------------------------------------*/

    public void exportProjectsAsExcelAttachment(String projectIds, String clientEmailId, String memberEmailId,
                                                String sendCopyToMe, String companyName, String reraId,
                                                String userName, String mobileNo, String emailId, String website,
                                                OnRequestComplete<String> callback) {
        // sendCopyToMe is a String here, unlike the boolean in the property exports, and is passed
        // on unchanged.
        enqueue(apiService.exportProjectsAsExcelAttachment(projectIds, clientEmailId, memberEmailId, sendCopyToMe,
                companyName, reraId, userName, mobileNo, emailId, website), MESSAGE, callback);
    }

    public void exportProjectsAsExcelAttachmentKeywordSearch(String keyword, String clientEmailId,
                                                             String memberEmailId, String sendCopyToMe,
                                                             String companyName, String reraId, String userName,
                                                             String mobileNo, String emailId, String website,
                                                             OnRequestComplete<String> callback) {
        enqueue(apiService.exportProjectsAsExcelAttachmentKeywordSearch(keyword, clientEmailId, memberEmailId,
                sendCopyToMe, companyName, reraId, userName, mobileNo, emailId, website), MESSAGE, callback);
    }

    public void exportAllProjectsAsExcelAttachment(String propertyType, String propertyUse, String cityId,
                                                   String localityIds, String expectedPriceFrom,
                                                   String expectedPriceTo, String builtAreaFrom,
                                                   String builtAreaTo, int areaType, String possession,
                                                   String clientEmailId, String memberEmailId,
                                                   String sendCopyToMe, String companyName, String reraId,
                                                   String userName, String mobileNo, String emailId,
                                                   String website, OnRequestComplete<String> callback) {
        // localityIds is passed as one string; any joining of several ids is left to the caller.
        enqueue(apiService.exportAllProjectsAsExcelAttachment(propertyType, propertyUse, cityId, localityIds,
                expectedPriceFrom, expectedPriceTo, builtAreaFrom, builtAreaTo, areaType, possession, clientEmailId,
                memberEmailId, sendCopyToMe, companyName, reraId, userName, mobileNo, emailId, website),
                MESSAGE, callback);
    }

    /* SMS gateway
     ------------------------------------------------------------------------------------------------*/

    /**
     * Fire and forget: the gateway's answer is not read.
     */
    public void sendSms(String userId, String accountId, String mobile, String senderId, String key,
                        String message) {
        // No callback reaches the caller. HTTP errors land in onResponse and are ignored, and
        // network failures are only logged.
        smsService.sendSms(userId, accountId, mobile, senderId, key, message).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Response<ResponseBody> response, Retrofit retrofit) {
            }

            @Override
            public void onFailure(Throwable t) {
                Logger.error("APIHelper : sendSms : " + t.getMessage());
            }
        });
    }

    public void sendSmsToDeveloper(String userId, String accountId, String mobile, String senderId, String key,
                                   String message, OnRequestComplete<String> callback) {
        // The same gateway call, but through enqueue, so the gateway's reply must parse as the
        // wrapper. A plain text reply makes Gson throw, and the caller gets the generic error.
        enqueue(smsService.sendSms(userId, accountId, mobile, senderId, key, message), MESSAGE, callback);
    }

    /* Plumbing
     ------------------------------------------------------------------------------------------------*/

    /**
     * Sends a call answered with the wrapper (as APIResponse, JsonObject, org.json JSONObject or a
     * raw body) and hands the caller its data converted to dataType, or the message for MESSAGE.
     */
    private <R, T> void enqueue(Call<R> call, final Type dataType, final OnRequestComplete<T> callback) {
        // Every branch below calls exactly one callback method and returns, so callers never see
        // both or neither.
        call.enqueue(new Callback<R>() {
            @Override
            public void onResponse(Response<R> response, Retrofit retrofit) {
                // Non-2xx replies never reach toAPIResponse; their text comes from
                // readErrorMessage.
                if (!response.isSuccess()) {
                    callback.onFailure(new APIResponse.Error(readErrorMessage(response)));
                    return;
                }
                APIResponse apiResponse;
                T result;
                try {
                    // This may throw while reading a raw body or parsing JSON. The catch below
                    // turns any such exception into the generic error.
                    apiResponse = toAPIResponse(response.body());
                    // A null body or a body of an unhandled type ends here, with the generic text.
                    if (apiResponse == null) {
                        callback.onFailure(defaultError());
                        return;
                    }
                    // An HTTP 200 can still be a failure when the wrapper's flag says so. The
                    // server's message is shown if it is not empty.
                    if (!apiResponse.isSuccess()) {
                        callback.onFailure(new APIResponse.Error(
                                TextUtils.isEmpty(apiResponse.getMessage()) ? defaultMessage() : apiResponse.getMessage()));
                        return;
                    }
                    // Conversion runs inside the try, so a data shape that does not match dataType
                    // becomes the generic error instead of a crash.
                    result = convertData(apiResponse, dataType);
                } catch (Exception e) {
                    Logger.error("APIHelper : " + e.getMessage());
                    callback.onFailure(defaultError());
                    return;
                }
                // A null result means missing data for a non-list type, or a missing prop_id; the
                // server's message or the generic text explains it. MESSAGE results are never
                // null, since convertData falls back to "".
                if (result == null && dataType != MESSAGE) {
                    callback.onFailure(new APIResponse.Error(
                            TextUtils.isEmpty(apiResponse.getMessage()) ? defaultMessage() : apiResponse.getMessage()));
                    return;
                }
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(Throwable t) {
                // The Throwable is only logged; the caller gets the generic text, never the
                // exception's own message.
                callback.onFailure(networkError(t));
            }
        });
    }

    /**
     * Sends a call answered with a bare JSON array and hands the caller the converted list.
     */
    private <T> void enqueueArray(Call<JsonArray> call, final Type listType, final OnRequestComplete<T> callback) {
        call.enqueue(new Callback<JsonArray>() {
            @Override
            public void onResponse(Response<JsonArray> response, Retrofit retrofit) {
                if (!response.isSuccess()) {
                    callback.onFailure(new APIResponse.Error(readErrorMessage(response)));
                    return;
                }
                T result;
                try {
                    // Parsing "[]" with the same list type gives an empty list of the right type.
                    // For example, a null body with ArrayList<City> yields an empty
                    // ArrayList<City>.
                    result = response.body() == null
                            ? gson.<T>fromJson("[]", listType)
                            : gson.<T>fromJson(response.body(), listType);
                } catch (Exception e) {
                    Logger.error("APIHelper : " + e.getMessage());
                    callback.onFailure(defaultError());
                    return;
                }
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(Throwable t) {
                callback.onFailure(networkError(t));
            }
        });
    }

    /**
     * Reduces each body shape Retrofit may produce to one APIResponse, so enqueue does not depend
     * on how APIService declares its return types.
     */
    private APIResponse toAPIResponse(Object body) throws IOException {
        if (body == null) {
            return null;
        }
        // The order of checks matters only in that each branch returns. JsonObject and JsonArray
        // are both caught by the JsonElement check.
        if (body instanceof APIResponse) {
            return (APIResponse) body;
        }
        if (body instanceof JsonElement) {
            return gson.fromJson((JsonElement) body, APIResponse.class);
        }
        if (body instanceof JSONObject) {
            // The org.json object is re-serialized to text and parsed again by Gson.
            return gson.fromJson(body.toString(), APIResponse.class);
        }
        if (body instanceof ResponseBody) {
            // ResponseBody.string() reads and consumes the stream, so the body can be read only
            // once.
            return gson.fromJson(((ResponseBody) body).string(), APIResponse.class);
        }
        // Any other body type yields null, which enqueue reports as the generic error.
        return null;
    }

    @SuppressWarnings("unchecked")
    private <T> T convertData(APIResponse apiResponse, Type dataType) {
        JsonElement data = apiResponse.getData();
        // Both a missing field and an explicit JSON null count as no data.
        boolean noData = data == null || data.isJsonNull();
        if (dataType == MESSAGE) {
            // The message wins even when data is present. For example, message "Saved" with any
            // data gives "Saved"; no message with data "ok" gives ok; no message and no data gives
            // "".
            if (apiResponse.getMessage() != null || noData) {
                return (T) (apiResponse.getMessage() == null ? "" : apiResponse.getMessage());
            }
            // getAsString keeps primitives free of JSON quotes, so "ok" arrives as ok. Objects and
            // arrays arrive as their JSON text.
            return (T) (data.isJsonPrimitive() ? data.getAsString() : data.toString());
        }
        if (dataType == PROP_ID) {
            // getAsString also converts a number, so data {"prop_id": 42} yields "42". Data that
            // is not an object, or lacks the key, yields null.
            if (!noData && data.isJsonObject() && data.getAsJsonObject().has("prop_id")) {
                return (T) data.getAsJsonObject().get("prop_id").getAsString();
            }
            return null;
        }
        if (noData) {
            // An absent list is an empty one.
            if (TypeToken.get(dataType).getRawType() == ArrayList.class) {
                return gson.fromJson("[]", dataType);
            }
            return null;
        }
        // Gson errors from a mismatched shape propagate to enqueue's catch block.
        return gson.fromJson(data, dataType);
    }

    /**
     * The server's message from an error body when it sent the wrapper, else the generic text.
     */
    private String readErrorMessage(Response<?> response) {
        // A read or parse error in the error body is only logged, and the generic text is
        // returned.
        try {
            ResponseBody errorBody = response.errorBody();
            if (errorBody != null) {
                // The error body is consumed here and cannot be read again. A non-JSON body, such
                // as an HTML error page, makes Gson throw and leads to the generic text.
                APIResponse apiResponse = gson.fromJson(errorBody.string(), APIResponse.class);
                // An empty message is treated like none, so the user never sees a blank error.
                if (apiResponse != null && !TextUtils.isEmpty(apiResponse.getMessage())) {
                    return apiResponse.getMessage();
                }
            }
        } catch (Exception e) {
            Logger.error("APIHelper : " + e.getMessage());
        }
        return defaultMessage();
    }

    private APIResponse.Error networkError(Throwable t) {
        Logger.error("APIHelper : " + t.getMessage());
        return defaultError();
    }

    private APIResponse.Error defaultError() {
        return new APIResponse.Error(defaultMessage());
    }

    private String defaultMessage() {
        // The generic text comes from the string resource error_something_went_wrong and is read
        // at each call.
        return mApp.getString(R.string.error_something_went_wrong);
    }

    private String getUserEmail() {
        UserDTO user = mApp.getPreferences().getUser();
        // A null user gives a null email, which callers pass on as it is.
        return user == null ? null : user.getEmail();
    }

    private static String textOf(String value) {
        // Turns null into an empty string so form parts always have a value.
        return value == null ? "" : value;
    }

    private static okhttp3.RequestBody text(String value) {
        // Builds the okhttp3 text parts of propUpdate, which the converter factory later copies
        // into okhttp 2 bodies.
        return okhttp3.RequestBody.create(TEXT_PLAIN_3, textOf(value));
    }

    /**
     * Lets org.json's JSONObject be read from a reply (reportProperty).
     */
    private static class JSONObjectDeserializer implements JsonDeserializer<JSONObject> {
        /**
         * Converts through the JSON text, re-parsing Gson's tree with org.json. A JSONException is
         * wrapped as JsonParseException, so callers catch one Gson exception type.
         */
        @Override
        public JSONObject deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                throws JsonParseException {
            try {
                return new JSONObject(json.toString());
            } catch (JSONException e) {
                throw new JsonParseException(e);
            }
        }
    }

    /**
     * Retrofit here sends com.squareup.okhttp bodies only. This turns the okhttp3 bodies of
     * propUpdate into them: a single okhttp3 RequestBody is copied as it is, and a list of okhttp3
     * multipart parts becomes one multipart/mixed body holding those parts.
     */
    private static class OkHttp3BodyConverterFactory extends Converter.Factory {

        /**
         * Returns a converter only for okhttp3 request bodies or an exact
         * List<MultipartBody.Part>; anything else goes on to the Gson factory.
         */
        @Override
        public Converter<?, RequestBody> toRequestBody(Type type, Annotation[] annotations) {
            // This matches only a declared Class that is okhttp3.RequestBody or a subclass; a
            // parameterized or wildcard type does not match here.
            if (type instanceof Class && okhttp3.RequestBody.class.isAssignableFrom((Class<?>) type)) {
                return new Converter<okhttp3.RequestBody, RequestBody>() {
                    @Override
                    public RequestBody convert(okhttp3.RequestBody value) throws IOException {
                        return copy(value);
                    }
                };
            }
            // The raw type must be List itself and the element type exactly MultipartBody.Part, so
            // a parameter declared as ArrayList is not matched.
            if (type instanceof ParameterizedType
                    && ((ParameterizedType) type).getRawType() == List.class
                    && ((ParameterizedType) type).getActualTypeArguments()[0] == MultipartBody.Part.class) {
                return new Converter<List<MultipartBody.Part>, RequestBody>() {
                    @Override
                    public RequestBody convert(List<MultipartBody.Part> parts) throws IOException {
                        // A multipart/mixed body holds the image parts, each keeping the
                        // Content-Disposition header set in propUpdate.
                        MultipartBuilder builder = new MultipartBuilder().type(MultipartBuilder.MIXED);
                        for (MultipartBody.Part part : parts) {
                            Headers.Builder headers = new Headers.Builder();
                            // The two libraries' Headers types differ, so each name and value pair
                            // is copied one by one in its original order.
                            if (part.headers() != null) {
                                for (int i = 0; i < part.headers().size(); i++) {
                                    headers.add(part.headers().name(i), part.headers().value(i));
                                }
                            }
                            builder.addPart(headers.build(), copy(part.body()));
                        }
                        return builder.build();
                    }
                };
            }
            // null tells Retrofit this factory does not handle the type.
            return null;
        }

        /**
         * The whole body, an image file included, is read into memory before being wrapped as an
         * okhttp 2 body.
         */
        private static RequestBody copy(okhttp3.RequestBody body) throws IOException {
            Buffer buffer = new Buffer();
            body.writeTo(buffer);
            // The okhttp3 media type is re-parsed from its text into the okhttp 2 type; a missing
            // type stays null.
            MediaType contentType = body.contentType() == null ? null : MediaType.parse(body.contentType().toString());
            return RequestBody.create(contentType, buffer.readByteArray());
        }
    }
}
