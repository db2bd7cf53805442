package ottx.alqatech.com.ottx;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.wimmessenger";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "Whatsup";
  public static final String APP_ID = "app.id.wim";
  public static final String CHAT_DOMAIN = "chatdev.chatapp.example";
  public static final String CHAT_SERVER = "chatdev.chatapp.example";
  public static final String SIP_URL = "clan.voipco.example";
  public static final String CHAT_FILE_UPLOAD_URL = "https://appdev.chatapp.example/file_upload/upload.php";
  public static final String PROFILE_IMAGE_URL = "https://appdev.chatapp.example/uploads/profile/picture/";
  public static final String PROFILE_AVATAR_URL = "http://appdev.chatapp.example/publicapi/uploads/profile/picture/";
  public static final String PROFILE_IMAGE_THUMB_URL = "https://appdev.chatapp.example/uploads/profile/picture/small/";
  public static final String BASE_URLK = "chat.chatapp.example";
  public static final String API_URL = "https://appdev.chatapp.example/index.php";
  public static final String GROUP_DOMAIN = "@conference.chat.chatapp.example";
  public static final int CHAT_PORT = 5222;
  public static final int SIP_PORT = 6060;
  public static final int TLS_PORT = 6061;
  public static final String BILLING_SERVER = "http://app.billing.example/billing";
  public static final String PRIVACY_POLICY = "http://chatapp.example/privacy_policy";
  public static final String TERMS_OF_SERVICES = "http://chatapp.example/terms_of_services";
  public static final boolean TLS_ENABLED = false;
  public static final String CONT_AUTH = "com.call.app.foneapp.datacontainers.provider.Calls";
  public static final String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";
  public static final int VERSION_CODE = 56;
  public static final String VERSION_NAME = "1.1.37";
}
