/*
 * Holds the app's server endpoints as public static strings. Some are full URLs and others are
 * bare paths that callers must join to a host themselves. Base_Url is read once from
 * Settings.getUrls() when the class loads, and the fields built from it are concatenated in that
 * same static initialization, so each keeps the host seen at that moment. None of the fields is
 * final, so any code can reassign them at runtime.
 */
package ottx.alqatech.com.ottx.Utils;

public class Config {


    public static String Create_Customer_Url = "/customer/create_customer";

    /**
     * Element 2 of the array from Settings.getUrls(), read during class initialization; that array
     * needs at least three entries or loading Config throws. Fields that prepend Base_Url must
     * stay below this line, because static fields initialize in text order and one placed above
     * would see null and build a string starting with "null".
     */
    public static String Base_Url = Settings.getUrls()[2];

    public static String Sms_Verification_Url = "/security/sms_verification";

    public static String Notify_users = "/security/notify_new_user";

    /**
     * Concatenated at class load, so reassigning Base_Url later leaves this and every other
     * derived URL pointing at the old host.
     */
    public static String Get_Balance_Url = Base_Url + "/customer/get_balance";

    public static String Get_Top_Destination_Rates = Base_Url + "/customer/get_top_destination_rates";

    public static String Get_Single_Destination_Rates = Base_Url + "/customer/get_destination_rates_by_country";

    public static String Live_Support_Url = Base_Url + "/status/support_email";

    public static String Contact_Sync_Url = "/customer/contact_sync";

    public static String GROUP_AVATAR_UPLOAD = "http://appdev.group-app.example/file_upload/group_upload.php";

    public static String CREATE_CHAT_GROUP = "/groupchat/create_group";

    public static String SendPushAddress = "/pushnotify/send_push_notification";

    public static String SEND_DELIVERY_RECEIPT = "/node_push/send_delivery_receipt";

    public static String GET_CHAT_GROUP = "/groupchat/get_group_and_participants";

    public static String Buy_Credit_Url = "http://appdev.group-app.example/publicapi/index.php/user/login/login_for_add_balance";

    public static String HttpLastSeenStatus = "/status/get_last_status";

    public static String HttpAllowLastSeenStatus = Base_Url + "/status/update_allow_my_last_seen_status";

    /**
     * Ends in "?id=", so the caller appends the group id directly; id 17 gives Base_Url +
     * "/groupchat/add_user_to_group?id=17".
     */
    public static String ADD_MEMBER_TO_GROUP = Base_Url + "/groupchat/add_user_to_group?id=";

    public static String HttpGcmRegIdSubmit = "/security/add_device_guids";

    public static String EDIT_GROUP = "/groupchat/edit_group";

    public static String FETCH_CONFIGURATIONS_API = "/getAppInfo/1.0";

    public static String Update_Customer_Info = "/customer/update_profile";

    /**
     * Ends in "user_id=" and carries no host, so the caller adds the host in front and the user id
     * at the end.
     */
    public static String Fetch_profile_thumb = "/customer/fetch_user_profile_thumb?user_id=";

    public static String CHECK_PROFILE_PICTURE_EXIST = "/customer/user_profile_image_exist?user_id=";

    public static String HttpCreateMeetingUrl = Base_Url + "/conference/create_meeting";

    public static String HttpGetAllMeetingUrl = Base_Url + "/conference/get_my_meetings";

    public static String HttpDeleteMeetingUrl = Base_Url + "/conference/delete_meeting";

    public static String HttpAcceptReject = Base_Url + "/conference/accept_reject_meeting";

    public static String VOIP_API_SEND = "http://appdev.voice-app.example/voip/api/send";

    public static String Terms_And_Policies = "http://voice-app.example/terms_of_services";

    public static String Privacy_And_Policies = "http://voice-app.example/privacy_policy";

    public static String Get_Blocked_Contacts = "/contacts/get_blocked_contacts";

    public static String UpdatePrivacySettings = "/node_push/save_privacy_setting";

    /**
     * Holds the same path string as Create_Customer_Url, but the two are separate fields, so
     * editing one does not change the other.
     */
    public static String CHANGE_NUMBER_API = "/customer/create_customer";

    public static String Add_Contact_For_Block = "/contacts/create_block_contact";

    public static String Delete_Contact_For_Block = "/contacts/remove_block_contact";

    public static String Get_Customer_Profile_Info = "/customer/get_customer_profile";

    public static String WebLogin = "http://voice-app.example/privacy_policy";

    public static String GROUP_AVATAR_DOWNLOAD = "http://appdev.group-app.example/file_upload/download_file.php?file=";

    public static String CALL_RATES_AND_HISTORY = "http://voice-app.example/privacy_policy";

    public static String SET_EMAIL_FOR_PASS_CODE = "/customer/send_verification_code";

    public static String SEND_VERIFICATION_CODE_PASSCODE = "/customer/validate_verification_code";

    public static String UPDATE_PASS_CODE_DATA = "/customer/update_privacy_data";

    public static String UPDATE_CUSTOMER_SETTINGS = "/customer/update_customer_setting";



    public static String AMAZON_S3_BUCKET_URL = "https://media-storage-dev.example/public/";


}
