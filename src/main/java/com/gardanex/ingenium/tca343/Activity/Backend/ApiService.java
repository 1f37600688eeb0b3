/*
 * Declares the app's HTTP calls as a Retrofit interface: Retrofit generates the implementation and
 * resolves each relative path against the base URL of the Retrofit instance that creates it. Most
 * methods are form-encoded POSTs whose String arguments become body fields named by @Field, a few
 * are parameterless GETs, and one GET sends @Query parameters instead. Every method returns an
 * unstarted Call, which sends nothing until the caller runs it once with execute or enqueue; that
 * instance's converter turns the response body into the declared type. The interface keeps no
 * state and imposes no call order; ids such as client_id, client_user_id and token recur as fields
 * across many calls, and because every argument is a String, the caller serialises lists, numbers
 * and flags itself.
 */
package com.gardanex.ingenium.tca343.Activity.Backend;

import com.gardanex.ingenium.tca343.Activity.Model.BatchList;
import com.gardanex.ingenium.tca343.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.tca343.Activity.Model.ResponsePreviousAttendance;
import com.gardanex.ingenium.tca343.Activity.Model.ResponseTestAnalysis;
import com.gardanex.ingenium.tca343.Activity.Model.ResponseYouTubeDetails;
import com.gardanex.ingenium.tca343.Activity.Model.SamplePaperResponse;
import com.gardanex.ingenium.tca343.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.tca343.Activity.Model.SignUpResponse;
import com.gardanex.ingenium.tca343.Activity.Model.TestQuestionResponse;
import com.gardanex.ingenium.tca343.Activity.Model.VerifyOTPResponse;
import com.gardanex.ingenium.tca343.Model.SuccessResponse;
import com.gardanex.ingenium.tca343.Model.response.CourseTitleResponse;
import com.gardanex.ingenium.tca343.Model.response.applycoupon.ApplyCouponResponse;
import com.gardanex.ingenium.tca343.Model.response.contentList.ContentResponse;
import com.gardanex.ingenium.tca343.Model.response.conversation.ConversationResponse;
import com.gardanex.ingenium.tca343.Model.response.coupondetail.CourseCouponDetailResponse;
import com.gardanex.ingenium.tca343.Model.response.coursedetail.CourseDetailResponse;
import com.gardanex.ingenium.tca343.Model.response.displayinfo.DisplayInfoResponse;
import com.gardanex.ingenium.tca343.Model.response.dynamiccards.DynamicCardResponse;
import com.gardanex.ingenium.tca343.Model.response.forgetuser.ForgetUserResponse;
import com.gardanex.ingenium.tca343.Model.response.liveclass.LiveTestResponse;
import com.gardanex.ingenium.tca343.Model.response.loginNumber.LoginNumberResponse;
import com.gardanex.ingenium.tca343.Model.response.orderid.OrderIdResponse;
import com.gardanex.ingenium.tca343.Model.response.questionList.QuestionListResponse;
import com.gardanex.ingenium.tca343.Model.response.razorpaycredentials.RazorPayCredentialResponse;
import com.gardanex.ingenium.tca343.Model.response.recentcourse.RecentCourseResponse;
import com.gardanex.ingenium.tca343.Model.response.teachercourselist.TeacherCourseListResponse;
import java.util.Map;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/** Retrofit endpoints of the institute portal (form-encoded POSTs) and the YouTube Data API {@code videos} call. */
public interface ApiService {

    /**
     * Sends contact, otp and user_id as one form-encoded body when the Call runs; a Call executes
     * once, so a retry after failure needs clone() rather than a second execute.
     */
    @FormUrlEncoded
    @POST("verifyOTP")
    Call<VerifyOTPResponse> verifyOTP(
            @Field("contact") String contact,
            @Field("otp") String otp,
            @Field("user_id") String userId);

    /**
     * Unlike the two lookups below, this identifies the account by username rather than by contact
     * number, and app_hash travels as an ordinary form field beside it.
     */
    @FormUrlEncoded
    @POST("forgotPassword")
    Call<SignUpAfterOtpResponse> forgotPassword(
            @Field("username") String username,
            @Field("app_hash") String appHash);

    /**
     * Has the same three fields, in the same order, as getUsersOfNumber below, but a different
     * response type, so the two cannot be interchanged by editing only the path string.
     */
    @FormUrlEncoded
    @POST("forgotUserName")
    Call<ForgetUserResponse> forgotUserName(
            @Field("contact") String contact,
            @Field("country_code") String countryCode,
            @Field("client_id") String clientId);

    @FormUrlEncoded
    @POST("getUsersOfNumber")
    Call<LoginNumberResponse> getUsersOfNumber(
            @Field("contact") String contact,
            @Field("country_code") String countryCode,
            @Field("client_id") String clientId);

    /**
     * login and setPassword take identical parameters and return the same model; only the path
     * separates them, so pointing one at the other's path compiles and runs with no type error.
     */
    @FormUrlEncoded
    @POST("login")
    Call<SignUpAfterOtpResponse> login(
            @Field("user_id") String userId,
            @Field("password") String password,
            @Field("client_id") String clientId);

    @FormUrlEncoded
    @POST("setPassword")
    Call<SignUpAfterOtpResponse> setPassword(
            @Field("user_id") String userId,
            @Field("password") String password,
            @Field("client_id") String clientId);

    /**
     * Sends no client_id, unlike setPassword, and binds its body to SuccessResponse rather than
     * SignUpAfterOtpResponse.
     */
    @FormUrlEncoded
    @POST("resetPassword")
    Call<SuccessResponse> resetPassword(
            @Field("user_id") String userId,
            @Field("password") String password);

    /**
     * is_admin is a String, so the caller chooses its textual form; Retrofit sends whatever text
     * it gets, and a null argument is left out of the body entirely rather than sent as an empty
     * value.
     */
    @FormUrlEncoded
    @POST("getRecentDataLatest")
    Call<SignUpAfterOtpResponse> getRecentDataLatest(
            @Field("client_user_id") String clientUserId,
            @Field("client_id") String clientId,
            @Field("is_admin") String isAdmin,
            @Field("token") String token);

    @GET("getDynamicCards")
    Call<DynamicCardResponse> getDynamicCards();

    @FormUrlEncoded
    @POST("getHomepageContent")
    Call<DisplayInfoResponse> getHomepageContent(@Field("client_id") String clientId);

    /**
     * All fifteen values are positional Strings, so swapping two arguments compiles silently and
     * sends each under the other's key; a null argument drops that key from the body, while an
     * empty string sends it with no value, e.g. city= .
     */
    @FormUrlEncoded
    @POST("editHomepageDetails")
    Call<SuccessResponse> editHomepageDetails(
            @Field("client_tag_line") String clientTagLine,
            @Field("about_us") String aboutUs,
            @Field("client_email") String clientEmail,
            @Field("client_contact") String clientContact,
            @Field("location") String location,
            @Field("city") String city,
            @Field("state") String state,
            @Field("facebook_link") String facebookLink,
            @Field("instagram_link") String instagramLink,
            @Field("whatsapp_link") String whatsappLink,
            @Field("linkedin_link") String linkedinLink,
            @Field("youtube_link") String youtubeLink,
            @Field("telegram_link") String telegramLink,
            @Field("other_link") String otherLink,
            @Field("client_id") String clientId);

    @FormUrlEncoded
    @POST("getRecentCourses")
    Call<RecentCourseResponse> getRecentCourses(@Field("client_user_id") String clientUserId);

    @FormUrlEncoded
    @POST("getCourseDetails")
    Call<CourseDetailResponse> getCourseDetails(
            @Field("course_id") String courseId,
            @Field("client_id") String clientId);

    @FormUrlEncoded
    @POST("getSectionContent")
    Call<ContentResponse> getSectionContent(@Field("section_id") String sectionId);

    /**
     * Mixes test, payment and environment fields in one request; production_or_development is the
     * same field name getRazorPayCredentials sends, so a change to its accepted values touches
     * both calls.
     */
    @FormUrlEncoded
    @POST("getTestStatusForStudent")
    Call<SignUpAfterOtpResponse> getTestStatusForStudent(
            @Field("test_id") String testId,
            @Field("client_user_id") String clientUserId,
            @Field("is_paid") String isPaid,
            @Field("payment_id") String paymentId,
            @Field("production_or_development") String productionOrDevelopment);

    /**
     * coupon_id may be passed as null, in which case Retrofit omits that key and the body carries
     * only course_id and client_user_id.
     */
    @FormUrlEncoded
    @POST("subscribeStudentToCourse")
    Call<SuccessResponse> subscribeStudentToCourse(
            @Field("course_id") String courseId,
            @Field("client_user_id") String clientUserId,
            @Field("coupon_id") String couponId);

    @FormUrlEncoded
    @POST("addCourse")
    Call<CourseTitleResponse> addCourse(
            @Field("course_title") String courseTitle,
            @Field("client_user_id") String clientUserId);

    @FormUrlEncoded
    @POST("getCoursesOfCoachingLatest")
    Call<TeacherCourseListResponse> getCoursesOfCoachingLatest(
            @Field("client_id") String clientId,
            @Field("client_user_id") String clientUserId,
            @Field("is_admin") String isAdmin);

    @FormUrlEncoded
    @POST("getPublishedCoursesOfCoaching")
    Call<TeacherCourseListResponse> getPublishedCoursesOfCoaching(@Field("client_id") String clientId);

    @FormUrlEncoded
    @POST("getRecentTestOfStudent")
    Call<LiveTestResponse> getRecentTestOfStudent(@Field("client_user_id") String clientUserId);

    /**
     * This and the next three calls share the exact field pair client_user_id and token and the
     * ClassSubjectResponse type, differing only in path; the same model also backs many teacher
     * and admin calls further down, so changing it affects all of them.
     */
    @FormUrlEncoded
    @POST("getHomeworkOfStudent")
    Call<ClassSubjectResponse> getHomeworkOfStudent(
            @Field("client_user_id") String clientUserId,
            @Field("token") String token);

    @FormUrlEncoded
    @POST("getAdaptiveHomeworkOfStudent")
    Call<ClassSubjectResponse> getAdaptiveHomeworkOfStudent(
            @Field("client_user_id") String clientUserId,
            @Field("token") String token);

    @FormUrlEncoded
    @POST("getAttachmentsOfStudent")
    Call<ClassSubjectResponse> getAttachmentsOfStudent(
            @Field("client_user_id") String clientUserId,
            @Field("token") String token);

    @FormUrlEncoded
    @POST("getAllTestOfStudent")
    Call<ClassSubjectResponse> getAllTestOfStudent(
            @Field("client_user_id") String clientUserId,
            @Field("token") String token);

    /**
     * Takes test_id before client_user_id, the reverse of submitTest and its neighbours; because
     * both are Strings, swapping them compiles and sends each id under the other's name.
     */
    @FormUrlEncoded
    @POST("getTestQuestionList")
    Call<QuestionListResponse> getTestQuestionList(
            @Field("test_id") String testId,
            @Field("client_user_id") String clientUserId,
            @Field("language_type") String languageType);

    @FormUrlEncoded
    @POST("getDemoTestEndTime")
    Call<SignUpAfterOtpResponse> getDemoTestEndTime(
            @Field("test_id") String testId,
            @Field("client_user_id") String clientUserId);

    @FormUrlEncoded
    @POST("getTestAvailability")
    Call<SignUpAfterOtpResponse> getTestAvailability(@Field("test_id") String testId);

    /**
     * submitTest and updateTestStatus have identical fields, order and return type, so only the
     * path distinguishes them; test_status is free text sent exactly as given.
     */
    @FormUrlEncoded
    @POST("submitTest")
    Call<SignUpAfterOtpResponse> submitTest(
            @Field("client_user_id") String clientUserId,
            @Field("test_id") String testId,
            @Field("test_status") String testStatus);

    @FormUrlEncoded
    @POST("updateTestStatus")
    Call<SignUpAfterOtpResponse> updateTestStatus(
            @Field("client_user_id") String clientUserId,
            @Field("test_id") String testId,
            @Field("test_status") String testStatus);

    /**
     * answers is a single form field, so a structured answer set must be serialised to one string
     * first; Retrofit percent-encodes it on send, e.g. {"q":1} goes out as %7B%22q%22%3A1%7D, so
     * callers must not pre-encode it.
     */
    @FormUrlEncoded
    @POST("studentTestActivity")
    Call<SignUpAfterOtpResponse> studentTestActivity(
            @Field("client_user_id") String clientUserId,
            @Field("test_id") String testId,
            @Field("answers") String answers);

    /**
     * Sends the same two fields as getSubjectAnalysisOfTestForStudent below but binds the body to
     * its own ResponseTestAnalysis model instead of ClassSubjectResponse.
     */
    @FormUrlEncoded
    @POST("getTestAnalysisForStudent")
    Call<ResponseTestAnalysis> getTestAnalysisForStudent(
            @Field("test_id") String testId,
            @Field("client_user_id") String clientUserId);

    @FormUrlEncoded
    @POST("getSubjectAnalysisOfTestForStudent")
    Call<ClassSubjectResponse> getSubjectAnalysisOfTestForStudent(
            @Field("test_id") String testId,
            @Field("client_user_id") String clientUserId);

    @FormUrlEncoded
    @POST("getTestQuestions")
    Call<TestQuestionResponse> getTestQuestions(@Field("test_id") String testId);

    /**
     * no_of_question is a String, so a count of 25 is passed as "25"; chapter_array is likewise
     * pre-serialised text, e.g. [3,7] becomes %5B3%2C7%5D on the wire.
     */
    @FormUrlEncoded
    @POST("getQuestionsForChapters")
    Call<ClassSubjectResponse> getQuestionsForChapters(
            @Field("chapter_array") String chapterArray,
            @Field("no_of_question") String noOfQuestion);

    /**
     * The body is typed as a raw Map, so callers cast its entries themselves and get no
     * compile-time check on keys or value types; the two variants below share that return type.
     */
    @FormUrlEncoded
    @POST("addTestFromHomeWorkCreator")
    Call<Map> addTestFromHomeWorkCreator(
            @Field("chapter_array") String chapterArray,
            @Field("client_user_id") String clientUserId,
            @Field("test_exists") String testExists,
            @Field("question_ids") String questionIds,
            @Field("class_subject_id_list") String classSubjectIdList,
            @Field("client_id") String clientId,
            @Field("language_type") String languageType);

    /**
     * Adds test_id and test_name but drops language_type compared with the variant above, while
     * the third variant sends only test_exists, test_id and test_name.
     */
    @FormUrlEncoded
    @POST("addTestFromHomeWorkCreator2")
    Call<Map> addTestFromHomeWorkCreator2(
            @Field("chapter_array") String chapterArray,
            @Field("client_user_id") String clientUserId,
            @Field("test_exists") String testExists,
            @Field("question_ids") String questionIds,
            @Field("class_subject_id_list") String classSubjectIdList,
            @Field("client_id") String clientId,
            @Field("test_id") String testId,
            @Field("test_name") String testName);

    @FormUrlEncoded
    @POST("addTestFromHomeWorkCreator3")
    Call<Map> addTestFromHomeWorkCreator3(
            @Field("test_exists") String testExists,
            @Field("test_id") String testId,
            @Field("test_name") String testName);

    /**
     * question_ids is one field holding every id, so the caller joins them into a single string;
     * an empty string still sends the key, whereas null leaves only test_id in the body.
     */
    @FormUrlEncoded
    @POST("deleteMultipleQuestionFromTest")
    Call<Map> deleteMultipleQuestionFromTest(
            @Field("question_ids") String questionIds,
            @Field("test_id") String testId);

    /**
     * Each filter is a separate nullable field; a null filter such as class_id is dropped from the
     * body rather than sent empty, so passing null and passing "" produce different requests.
     */
    @FormUrlEncoded
    @POST("getSentAssignmentsUsingFilter")
    Call<ClassSubjectResponse> getSentAssignmentsUsingFilter(
            @Field("client_user_id") String clientUserId,
            @Field("class_id") String classId,
            @Field("client_batch_id") String clientBatchId,
            @Field("is_admin") String isAdmin,
            @Field("client_id") String clientId,
            @Field("test_type") String testType,
            @Field("token") String token);

    /**
     * test_date and total_marks are plain Strings whose format the caller decides; nothing on this
     * side checks that the date parses or that the marks are numeric.
     */
    @FormUrlEncoded
    @POST("addOfflineTest")
    Call<SignUpAfterOtpResponse> addOfflineTest(
            @Field("description") String description,
            @Field("test_date") String testDate,
            @Field("test_name") String testName,
            @Field("total_marks") String totalMarks,
            @Field("client_batch_ids") String clientBatchIds,
            @Field("client_user_id") String clientUserId,
            @Field("subject_array") String subjectArray);

    @GET("getClasses")
    Call<ClassSubjectResponse> getClasses();

    @FormUrlEncoded
    @POST("getPapers")
    Call<SamplePaperResponse> getPapers(
            @Field("paper_type_id") String paperTypeId,
            @Field("class_id") String classId,
            @Field("client_user_id") String clientUserId,
            @Field("has_class") String hasClass);

    @FormUrlEncoded
    @POST("submitPaperActivity")
    Call<ClassSubjectResponse> submitPaperActivity(
            @Field("client_user_id") String clientUserId,
            @Field("paper_type_id") String paperTypeId);

    @FormUrlEncoded
    @POST("getAllNoticesOfUser")
    Call<ClassSubjectResponse> getAllNoticesOfUser(
            @Field("client_user_id") String clientUserId,
            @Field("client_id") String clientId,
            @Field("is_admin") String isAdmin,
            @Field("token") String token);

    /**
     * Identifies the notice by notice_id alone, with no user, client or token field in the body.
     */
    @FormUrlEncoded
    @POST("deleteNotice")
    Call<SuccessResponse> deleteNotice(@Field("notice_id") String noticeId);

    @FormUrlEncoded
    @POST("editNotice")
    Call<SuccessResponse> editNotice(
            @Field("notice_id") String noticeId,
            @Field("notice_message") String noticeMessage,
            @Field("client_id") String clientId);

    /**
     * Matches sendNoticeToBatch field for field except that it has no client_batch_ids; both
     * return SignUpAfterOtpResponse, unlike the sendNotification calls below.
     */
    @FormUrlEncoded
    @POST("sendNoticeToEveryone")
    Call<SignUpAfterOtpResponse> sendNoticeToEveryone(
            @Field("notice_message") String noticeMessage,
            @Field("client_user_id") String clientUserId,
            @Field("client_id") String clientId,
            @Field("notice_type") String noticeType);

    @FormUrlEncoded
    @POST("sendNoticeToBatch")
    Call<SignUpAfterOtpResponse> sendNoticeToBatch(
            @Field("notice_message") String noticeMessage,
            @Field("client_batch_ids") String clientBatchIds,
            @Field("client_user_id") String clientUserId,
            @Field("client_id") String clientId,
            @Field("notice_type") String noticeType);

    /**
     * The three sendNotification calls share message, title, type, topics, client_id and
     * client_user_id; the batch variant adds client_batch_ids and the user variant
     * client_user_ids, each placed fourth, just before topics.
     */
    @FormUrlEncoded
    @POST("sendNotificationForInstitute")
    Call<ClassSubjectResponse> sendNotificationForInstitute(
            @Field("notice_message") String noticeMessage,
            @Field("title") String title,
            @Field("notification_type") String notificationType,
            @Field("topics") String topics,
            @Field("client_id") String clientId,
            @Field("client_user_id") String clientUserId);

    @FormUrlEncoded
    @POST("sendNotificationForBatch")
    Call<ClassSubjectResponse> sendNotificationForBatch(
            @Field("notice_message") String noticeMessage,
            @Field("title") String title,
            @Field("notification_type") String notificationType,
            @Field("client_batch_ids") String clientBatchIds,
            @Field("topics") String topics,
            @Field("client_id") String clientId,
            @Field("client_user_id") String clientUserId);

    @FormUrlEncoded
    @POST("sendNotificationForUser")
    Call<ClassSubjectResponse> sendNotificationForUser(
            @Field("notice_message") String noticeMessage,
            @Field("title") String title,
            @Field("notification_type") String notificationType,
            @Field("client_user_ids") String clientUserIds,
            @Field("topics") String topics,
            @Field("client_id") String clientId,
            @Field("client_user_id") String clientUserId);

    /**
     * The sendNoticeMessage calls carry app_name but no client_user_id field, unlike the
     * sendNotice calls, and bind to ClassSubjectResponse instead of SignUpAfterOtpResponse.
     */
    @FormUrlEncoded
    @POST("sendNoticeMessageToEveryone")
    Call<ClassSubjectResponse> sendNoticeMessageToEveryone(
            @Field("notice_message") String noticeMessage,
            @Field("client_id") String clientId,
            @Field("app_name") String appName);

    @FormUrlEncoded
    @POST("sendNoticeMessageToStudents")
    Call<ClassSubjectResponse> sendNoticeMessageToStudents(
            @Field("notice_message") String noticeMessage,
            @Field("client_batch_ids") String clientBatchIds,
            @Field("client_id") String clientId,
            @Field("app_name") String appName);

    /**
     * Bound to BatchList, the same model as getAllLiveStreamsForTeacherForAttendance and
     * getBatchesOfTeacher, so a change to BatchList affects all three calls.
     */
    @FormUrlEncoded
    @POST("getStudentsOfBatch")
    Call<BatchList> getStudentsOfBatch(@Field("client_batch_id") String clientBatchId);

    /**
     * attendance_array carries the whole batch's attendance as one pre-serialised string;
     * getAttendanceOfBatch reads by the same client_batch_id field name.
     */
    @FormUrlEncoded
    @POST("submitOrUpdateAttendance")
    Call<SignUpAfterOtpResponse> submitOrUpdateAttendance(
            @Field("attendance_array") String attendanceArray,
            @Field("client_batch_id") String clientBatchId,
            @Field("client_user_id") String clientUserId);

    @FormUrlEncoded
    @POST("getAttendanceOfBatch")
    Call<ResponsePreviousAttendance> getAttendanceOfBatch(@Field("client_batch_id") String clientBatchId);

    /**
     * user_array is declared as a String, so it is sent as one key; declaring it as a List would
     * instead make Retrofit repeat the user_array key once per element. value and is_updated are
     * opaque text sent as given.
     */
    @FormUrlEncoded
    @POST("sendAttendanceMessageToParent")
    Call<ClassSubjectResponse> sendAttendanceMessageToParent(
            @Field("value") String value,
            @Field("user_array") String userArray,
            @Field("app_name") String appName,
            @Field("client_id") String clientId,
            @Field("is_updated") String isUpdated);

    @FormUrlEncoded
    @POST("getAllLiveStreamsForTeacherForAttendance")
    Call<BatchList> getAllLiveStreamsForTeacherForAttendance(@Field("client_user_id") String clientUserId);

    @FormUrlEncoded
    @POST("getFeeDataForStudent")
    Call<SignUpAfterOtpResponse> getFeeDataForStudent(
            @Field("client_user_id") String clientUserId,
            @Field("token") String token);

    @FormUrlEncoded
    @POST("allowFeePayment")
    Call<SignUpAfterOtpResponse> allowFeePayment(@Field("client_id") String clientId);

    @FormUrlEncoded
    @POST("getRazorPayCredentials")
    Call<RazorPayCredentialResponse> getRazorPayCredentials(
            @Field("production_or_development") String productionOrDevelopment,
            @Field("client_id") String clientId);

    /**
     * amount is a String, so its unit and format are fixed by the caller, e.g. "1500" is sent as
     * amount=1500 untouched; the body shares OrderIdResponse with createRazorpayCourseOrder.
     */
    @FormUrlEncoded
    @POST("createRazorpayFeeOrder")
    Call<OrderIdResponse> createRazorpayFeeOrder(
            @Field("user_fee_id") String userFeeId,
            @Field("client_user_id") String clientUserId,
            @Field("client_id") String clientId,
            @Field("amount") String amount);

    /**
     * Identifies the fee by both user_fee_id and fee_order_id; user_fee_id is the same field name
     * createRazorpayFeeOrder and fetchOrderById send.
     */
    @FormUrlEncoded
    @POST("waiveFeeOfStudent")
    Call<SignUpAfterOtpResponse> waiveFeeOfStudent(
            @Field("status") String status,
            @Field("user_fee_id") String userFeeId,
            @Field("fee_order_id") String feeOrderId,
            @Field("client_user_id") String clientUserId);

    /**
     * Takes client_id first and user_fee_id last, an order that differs from
     * createRazorpayFeeOrder; with all-String parameters a misplaced id still compiles.
     */
    @FormUrlEncoded
    @POST("fetchOrderById")
    Call<SignUpAfterOtpResponse> fetchOrderById(
            @Field("client_id") String clientId,
            @Field("order_id") String orderId,
            @Field("user_fee_id") String userFeeId);

    @FormUrlEncoded
    @POST("notifyStudentForFee")
    Call<SignUpAfterOtpResponse> notifyStudentForFee(
            @Field("user_id") String userId,
            @Field("title") String title,
            @Field("topic") String topic,
            @Field("client_user_id") String clientUserId,
            @Field("client_id") String clientId,
            @Field("receiver_id") String receiverId);

    @GET("getFeeTags")
    Call<ClassSubjectResponse> getFeeTags();

    /**
     * Sends the coupon_code text itself, whereas getCouponInformation, addcouponToCourse and
     * deleteCoupon below identify a coupon by coupon_id.
     */
    @FormUrlEncoded
    @POST("checkCouponCode")
    Call<ApplyCouponResponse> checkCouponCode(
            @Field("client_id") String clientId,
            @Field("course_id") String courseId,
            @Field("coupon_code") String couponCode,
            @Field("client_user_id") String clientUserId);

    /**
     * coupon_id here is the same field subscribeStudentToCourse sends; a null coupon omits the
     * key, leaving course_id, client_user_id and amount in the body.
     */
    @FormUrlEncoded
    @POST("createRazorpayCourseOrder")
    Call<OrderIdResponse> createRazorpayCourseOrder(
            @Field("course_id") String courseId,
            @Field("client_user_id") String clientUserId,
            @Field("coupon_id") String couponId,
            @Field("amount") String amount);

    /**
     * Unlike fetchOrderById, it sends no client_id and names its second id course_order_id.
     */
    @FormUrlEncoded
    @POST("fetchOrderByIDForCourse")
    Call<SignUpAfterOtpResponse> fetchOrderByIDForCourse(
            @Field("order_id") String orderId,
            @Field("course_order_id") String courseOrderId);

    @FormUrlEncoded
    @POST("getCouponInformation")
    Call<CourseCouponDetailResponse> getCouponInformation(
            @Field("client_id") String clientId,
            @Field("coupon_id") String couponId);

    /**
     * selected_courses and unselected_courses are two separately serialised strings sent in the
     * same body, so both lists must be built before the call.
     */
    @FormUrlEncoded
    @POST("addcouponToCourse")
    Call<SuccessResponse> addcouponToCourse(
            @Field("coupon_id") String couponId,
            @Field("selected_courses") String selectedCourses,
            @Field("unselected_courses") String unselectedCourses);

    @FormUrlEncoded
    @POST("deleteCoupon")
    Call<SuccessResponse> deleteCoupon(@Field("coupon_id") String couponId);

    /**
     * Bound to SignUpResponse, the same model as the two credential GETs further down, so a change
     * to that model affects all three.
     */
    @FormUrlEncoded
    @POST("getFilters")
    Call<SignUpResponse> getFilters(@Field("client_id") String clientId);

    /**
     * role_id and status are optional filters like class_id; nulls drop out of the body, so a call
     * with only client_id and token set sends just those two keys.
     */
    @FormUrlEncoded
    @POST("getUsersUsingFilter")
    Call<ClassSubjectResponse> getUsersUsingFilter(
            @Field("class_id") String classId,
            @Field("client_id") String clientId,
            @Field("status") String status,
            @Field("client_batch_id") String clientBatchId,
            @Field("role_id") String roleId,
            @Field("token") String token);

    @FormUrlEncoded
    @POST("getBatchesUsingFilter")
    Call<ClassSubjectResponse> getBatchesUsingFilter(
            @Field("class_id") String classId,
            @Field("client_id") String clientId,
            @Field("subject_id") String subjectId);

    /**
     * Every user to delete travels in the single user_array field; the body carries no client_id
     * or token.
     */
    @FormUrlEncoded
    @POST("bulkUserDelete")
    Call<ClassSubjectResponse> bulkUserDelete(@Field("user_array") String userArray);

    @FormUrlEncoded
    @POST("getAllBatchesOfCoaching")
    Call<ClassSubjectResponse> getAllBatchesOfCoaching(@Field("client_id") String clientId);

    @FormUrlEncoded
    @POST("getAllBatchesOfTeacherAdmin")
    Call<ClassSubjectResponse> getAllBatchesOfTeacherAdmin(
            @Field("client_id") String clientId,
            @Field("is_admin") String isAdmin,
            @Field("client_user_id") String clientUserId);

    @FormUrlEncoded
    @POST("getBatchesOfTeacher")
    Call<BatchList> getBatchesOfTeacher(
            @Field("client_user_id") String clientUserId,
            @Field("token") String token);

    @FormUrlEncoded
    @POST("getClassWithBatchesOfTeacher")
    Call<ClassSubjectResponse> getClassWithBatchesOfTeacher(@Field("client_user_id") String clientUserId);

    /**
     * Has exactly the same eight fields, order and return type as addMultipleUsersFromCRM, so only
     * the path differs; plan_type sits between plan_array and one_time_plan_array, an order
     * editFeePlanOfStudent does not follow.
     */
    @FormUrlEncoded
    @POST("addMultipleUsersInWhitelist")
    Call<SignUpAfterOtpResponse> addMultipleUsersInWhitelist(
            @Field("client_user_id") String clientUserId,
            @Field("plan_array") String planArray,
            @Field("plan_type") String planType,
            @Field("one_time_plan_array") String oneTimePlanArray,
            @Field("client_id") String clientId,
            @Field("user_details") String userDetails,
            @Field("role_ids") String roleIds,
            @Field("client_batch_ids") String clientBatchIds);

    @FormUrlEncoded
    @POST("addMultipleUsersFromCRM")
    Call<SignUpAfterOtpResponse> addMultipleUsersFromCRM(
            @Field("client_user_id") String clientUserId,
            @Field("plan_array") String planArray,
            @Field("plan_type") String planType,
            @Field("one_time_plan_array") String oneTimePlanArray,
            @Field("client_id") String clientId,
            @Field("user_details") String userDetails,
            @Field("role_ids") String roleIds,
            @Field("client_batch_ids") String clientBatchIds);

    /**
     * Keeps the last four fields of the two calls above, in the same order, but drops
     * client_user_id and the three plan fields.
     */
    @FormUrlEncoded
    @POST("addMultipleTeacherOrAdminInWhitelist")
    Call<SignUpAfterOtpResponse> addMultipleTeacherOrAdminInWhitelist(
            @Field("client_id") String clientId,
            @Field("user_details") String userDetails,
            @Field("role_ids") String roleIds,
            @Field("client_batch_ids") String clientBatchIds);

    @FormUrlEncoded
    @POST("EditBatch")
    Call<ClassSubjectResponse> EditBatch(
            @Field("client_batch_id") String clientBatchId,
            @Field("batch_name") String batchName);

    /**
     * Returns SuccessResponse while EditBatch returns ClassSubjectResponse, so the two batch
     * operations are read through different models.
     */
    @FormUrlEncoded
    @POST("deleteBatch")
    Call<SuccessResponse> deleteBatch(
            @Field("client_batch_id") String clientBatchId,
            @Field("client_user_id") String clientUserId,
            @Field("client_id") String clientId);

    /**
     * The analysis calls from here down to getOverallAnalysisOfClass differ in which scope fields
     * they send, but each passes token last and returns ClassSubjectResponse.
     */
    @FormUrlEncoded
    @POST("getAssignmentAnalysisUsingFilter")
    Call<ClassSubjectResponse> getAssignmentAnalysisUsingFilter(
            @Field("client_user_id") String clientUserId,
            @Field("class_id") String classId,
            @Field("client_id") String clientId,
            @Field("client_batch_id") String clientBatchId,
            @Field("token") String token);

    @FormUrlEncoded
    @POST("getOverallAnalysisUsingFilter")
    Call<ClassSubjectResponse> getOverallAnalysisUsingFilter(
            @Field("class_id") String classId,
            @Field("client_id") String clientId,
            @Field("client_batch_id") String clientBatchId,
            @Field("token") String token);

    @FormUrlEncoded
    @POST("getOverallAnalysisOfAllTeachersOfCoachingOfClass")
    Call<ClassSubjectResponse> getOverallAnalysisOfAllTeachersOfCoachingOfClass(
            @Field("client_id") String clientId,
            @Field("class_id") String classId,
            @Field("token") String token);

    @FormUrlEncoded
    @POST("getOverallAnalysisOfAllStudentsOfCoachingOfClass")
    Call<ClassSubjectResponse> getOverallAnalysisOfAllStudentsOfCoachingOfClass(
            @Field("client_id") String clientId,
            @Field("class_id") String classId,
            @Field("token") String token);

    @FormUrlEncoded
    @POST("getOverallAnalysisOfAllTeachersOfBatch")
    Call<ClassSubjectResponse> getOverallAnalysisOfAllTeachersOfBatch(
            @Field("client_batch_id") String clientBatchId,
            @Field("token") String token);

    @FormUrlEncoded
    @POST("getOverallAnalysisOfBatch")
    Call<ClassSubjectResponse> getOverallAnalysisOfBatch(
            @Field("client_batch_id") String clientBatchId,
            @Field("token") String token);

    @FormUrlEncoded
    @POST("getOverallAnalysisOfClass")
    Call<ClassSubjectResponse> getOverallAnalysisOfClass(
            @Field("client_user_id") String clientUserId,
            @Field("class_id") String classId,
            @Field("token") String token);

    @FormUrlEncoded
    @POST("getSentHomeworksOfClassOfTeacher")
    Call<ClassSubjectResponse> getSentHomeworksOfClassOfTeacher(
            @Field("client_user_id") String clientUserId,
            @Field("class_id") String classId,
            @Field("client_id") String clientId,
            @Field("token") String token);

    @FormUrlEncoded
    @POST("getSentBatchHomeworksOfTeacher")
    Call<ClassSubjectResponse> getSentBatchHomeworksOfTeacher(
            @Field("client_user_id") String clientUserId,
            @Field("client_batch_id") String clientBatchId,
            @Field("client_id") String clientId,
            @Field("token") String token);

    /**
     * page is a String, so the caller converts a page number itself, e.g. 2 becomes page=2; a null
     * page drops the key instead of defaulting to any value.
     */
    @FormUrlEncoded
    @POST("getChtOfConversation")
    Call<ConversationResponse> getChtOfConversation(
            @Field("client_user_id") String clientUserId,
            @Field("conversation_id") String conversationId,
            @Field("page") String page);

    @GET("getAwsCredentialsWithBucketConfiguration")
    Call<SignUpResponse> getAwsCredentialsWithBucketConfiguration();

    @GET("getGCPCredentials")
    Call<SignUpResponse> getGCPCredentials();

    @GET("getAllVideos")
    Call<ClassSubjectResponse> getAllVideos();

    /**
     * The relative path videos resolves against the base URL of the Retrofit instance that creates
     * this proxy, by the same rule as every other path here; key, part and id become query
     * parameters, and a null one is left out of the URL.
     */
    @GET("videos")
    Call<ResponseYouTubeDetails> getDetailOfVideo(
            @Query("key") String key,
            @Query("part") String part,
            @Query("id") String id);

    /**
     * video_details carries the whole record as one serialised string, which Retrofit
     * percent-encodes on send.
     */
    @FormUrlEncoded
    @POST("addVideoDetails")
    Call<SignUpAfterOtpResponse> addVideoDetails(@Field("video_details") String videoDetails);

    @FormUrlEncoded
    @POST("joinLiveStream")
    Call<SignUpAfterOtpResponse> joinLiveStream(@Field("stream_id") String streamId, @Field("token") String token);

    /**
     * Names its stream field bbb_stream_id, unlike joinLiveStream's stream_id; status is sent as
     * given.
     */
    @FormUrlEncoded
    @POST("changeRecordingStatus")
    Call<SignUpAfterOtpResponse> changeRecordingStatus(
            @Field("bbb_stream_id") String bbbStreamId,
            @Field("status") String status);

    @FormUrlEncoded
    @POST("getStatisticsOfCourse")
    Call<com.gardanex.ingenium.tca343.Model.response.statisticscourse.StatisticsCourseResponse> getStatisticsOfCourse(
            @Field("course_id") String courseId);

    @FormUrlEncoded
    @POST("getConversationsOfUser")
    Call<com.gardanex.ingenium.tca343.Model.response.ChatListResponse> getConversationsOfUser(
            @Field("client_user_id") String clientUserId);

    @FormUrlEncoded
    @POST("getStudyBinFolders")
    Call<com.gardanex.ingenium.tca343.Model.response.doclist.DocListResponse> getStudyBinFolders(
            @Field("client_id") String clientId);

    @FormUrlEncoded
    @POST("getStudyBinFiles")
    Call<com.gardanex.ingenium.tca343.Model.response.fileresponse.FileResponse> getStudyBinFiles(
            @Field("client_id") String clientId,
            @Field("folder_id") String folderId);

    /**
     * Sends both present_folder_id and folder_id as Strings, so a swapped pair compiles unnoticed;
     * operation is free text that nothing on this side validates.
     */
    @FormUrlEncoded
    @POST("copyOrMoveStudyBinFile")
    Call<SignUpAfterOtpResponse> copyOrMoveStudyBinFile(
            @Field("client_id") String clientId,
            @Field("present_folder_id") String presentFolderId,
            @Field("file_id") String fileId,
            @Field("folder_id") String folderId,
            @Field("operation") String operation);

    @FormUrlEncoded
    @POST("getLiveClasses")
    Call<SignUpAfterOtpResponse> getLiveClasses(@Field("client_user_id") String clientUserId);

    @FormUrlEncoded
    @POST("getClassesWithSubjects")
    Call<ClassSubjectResponse> getClassesWithSubjects(@Field("client_id") String clientId);

    /**
     * class_subject_id_list is the same field name sent by the addTestFromHomeWorkCreator calls
     * and sendAssignmentToBatches, so its serialised form is shared with them.
     */
    @FormUrlEncoded
    @POST("getChaptersOfClassSubjects")
    Call<ClassSubjectResponse> getChaptersOfClassSubjects(@Field("class_subject_id_list") String classSubjectIdList);

    /**
     * Ten positional Strings, test_id first and client_id last; a misordered argument compiles and
     * goes out under another field's name, and due_date's format is left to the caller.
     */
    @FormUrlEncoded
    @POST("sendAssignmentToBatches")
    Call<SignUpAfterOtpResponse> sendAssignmentToBatches(
            @Field("test_id") String testId,
            @Field("test_name") String testName,
            @Field("question_array") String questionArray,
            @Field("class_subject_id_list") String classSubjectIdList,
            @Field("chapter_array") String chapterArray,
            @Field("language_type") String languageType,
            @Field("client_batch_ids") String clientBatchIds,
            @Field("due_date") String dueDate,
            @Field("client_user_id") String clientUserId,
            @Field("client_id") String clientId);

    @FormUrlEncoded
    @POST("getDraftAssignmentsOfTeacher")
    Call<ClassSubjectResponse> getDraftAssignmentsOfTeacher(
            @Field("client_user_id") String clientUserId,
            @Field("is_admin") String isAdmin,
            @Field("client_id") String clientId,
            @Field("token") String token);

    /**
     * Shares ResponsePreviousAttendance with getAttendanceOfBatch; the extra date field is text
     * whose format the caller chooses.
     */
    @FormUrlEncoded
    @POST("getAttendanceOfBatchDateWise")
    Call<ResponsePreviousAttendance> getAttendanceOfBatchDateWise(
            @Field("client_batch_id") String clientBatchId,
            @Field("date") String date);

    @FormUrlEncoded
    @POST("getAllSubmittedTestsOfStudent")
    Call<ClassSubjectResponse> getAllSubmittedTestsOfStudent(
            @Field("client_user_id") String clientUserId,
            @Field("token") String token);

    @FormUrlEncoded
    @POST("getSubmissionsOfTest")
    Call<ClassSubjectResponse> getSubmissionsOfTest(
            @Field("test_id") String testId,
            @Field("token") String token);

    @FormUrlEncoded
    @POST("getParentsOfBatches")
    Call<ClassSubjectResponse> getParentsOfBatches(
            @Field("client_batch_ids") String clientBatchIds,
            @Field("client_id") String clientId);

    /**
     * Has both client_user_ids and client_user_id, names one letter apart; both are Strings, so
     * swapping them is not caught by the compiler.
     */
    @FormUrlEncoded
    @POST("sendNoticeToParents")
    Call<SignUpAfterOtpResponse> sendNoticeToParents(
            @Field("notice_message") String noticeMessage,
            @Field("client_user_ids") String clientUserIds,
            @Field("client_user_id") String clientUserId,
            @Field("client_id") String clientId,
            @Field("notice_type") String noticeType);

    @FormUrlEncoded
    @POST("sendNoticeMessageToParents")
    Call<ClassSubjectResponse> sendNoticeMessageToParents(
            @Field("notice_message") String noticeMessage,
            @Field("client_user_ids") String clientUserIds,
            @Field("client_id") String clientId,
            @Field("app_name") String appName);

    @FormUrlEncoded
    @POST("getFeeDataForAdmin")
    Call<SignUpAfterOtpResponse> getFeeDataForAdmin(
            @Field("client_id") String clientId,
            @Field("token") String token);

    @FormUrlEncoded
    @POST("getFeeDataOfBatch")
    Call<SignUpAfterOtpResponse> getFeeDataOfBatch(
            @Field("client_batch_id") String clientBatchId,
            @Field("token") String token);

    /**
     * Carries two user ids, client_user_id and teacher_client_user_id, plus the three plan fields
     * used by the whitelist calls but with plan_type placed first.
     */
    @FormUrlEncoded
    @POST("editFeePlanOfStudent")
    Call<SignUpAfterOtpResponse> editFeePlanOfStudent(
            @Field("client_user_id") String clientUserId,
            @Field("plan_type") String planType,
            @Field("plan_array") String planArray,
            @Field("one_time_plan_array") String oneTimePlanArray,
            @Field("teacher_client_user_id") String teacherClientUserId,
            @Field("token") String token);

    @FormUrlEncoded
    @POST("getBatchesOfUser")
    Call<ClassSubjectResponse> getBatchesOfUser(@Field("client_user_id") String clientUserId);

    @FormUrlEncoded
    @POST("getInquiryForm")
    Call<com.gardanex.ingenium.tca343.Model.response.inquiryform.InquiryFormResponse> getInquiryForm(
            @Field("client_id") String clientId);

    /**
     * Sends user_id and client_user_id alongside mobile and country_code; answers is one
     * serialised field, as in studentTestActivity.
     */
    @FormUrlEncoded
    @POST("submitInquiryForm")
    Call<SignUpAfterOtpResponse> submitInquiryForm(
            @Field("user_id") String userId,
            @Field("client_user_id") String clientUserId,
            @Field("mobile") String mobile,
            @Field("country_code") String countryCode,
            @Field("client_id") String clientId,
            @Field("answers") String answers);

    @FormUrlEncoded
    @POST("getPaperTypes")
    Call<ClassSubjectResponse> getPaperTypes(@Field("client_id") String clientId);

    @FormUrlEncoded
    @POST("getCouponsOfCoaching")
    Call<ClassSubjectResponse> getCouponsOfCoaching(@Field("client_id") String clientId);

    /**
     * test_ids packs every id into one field; getSectionContent reads a section by the same
     * section_id field name.
     */
    @FormUrlEncoded
    @POST("addTestsToSection")
    Call<SuccessResponse> addTestsToSection(
            @Field("section_id") String sectionId,
            @Field("test_ids") String testIds);
}
