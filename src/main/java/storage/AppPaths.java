package storage;

import constants.AppConstants;

/**
 * The album folder, relative to external storage.
 */
public class AppPaths {
    public static final String appFolder = "/" + AppConstants.FOLDER_NAME;
}
