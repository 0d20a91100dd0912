package unnamed;

/**
 * YouTube account and video fields.
 */

public enum YouTubeField {
    /**
     * Ordinals follow this order, so reordering changes the value ordinal() returns.
     */
    YT_ACCOUNT_EMAIL,
    YT_TITLE,
    YT_DESC,
    YT_PRIVACY_STATUS;
}
