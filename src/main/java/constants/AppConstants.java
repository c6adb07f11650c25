package constants;

/**
 * Keys and names shared by the screens that show a saved collage.
 */
public class AppConstants {
    public static final String EXTRA_PATH = "extra_image_path";
    public static final String FOLDER_NAME = "SelfieCollage";
    public static final String INSTAGRAM_SHARE_PKG = "com.instagram.android";
    public static final String FACEBOOK_SHARE_PKG = "com.facebook.katana";
}
