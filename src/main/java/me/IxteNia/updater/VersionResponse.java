package me.IxteNia.updater;

/**
 * Response type for a call to check for an update.
 */
public enum VersionResponse {

    /**
     * The server is running the latest version.
     */
    LATEST,

    /**
     * A newer version is available.
     */
    FOUND_NEW,

    /**
     * The version check could not be completed.
     */
    UNAVAILABLE;
}
