package config;

import constants.AppConstants;
import storage.AppPaths;

/**
 * Asset folders of the editor, where it saves, and the extra that hands the saved path on.
 */
public class AdConfig {
    public static final String PATTERN_ASSET_DIR = "pattern/";
    public static final String STICKER_ASSET_DIR = "sticker/";
    public static final String SAVE_FOLDER = AppPaths.appFolder;
    public static final String FILE_PREFIX = "collage_";
    public static final String EXTRA_SAVED_PATH = AppConstants.EXTRA_PATH;
}
