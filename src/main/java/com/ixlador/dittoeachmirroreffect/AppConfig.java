package com.ixlador.dittoeachmirroreffect;

/**
 * Values shared by the screens.
 */
public class AppConfig {
    /**
     * The text ShareActivity puts into its share intents beside the image.
     */
    public static String shareMessage = "Created with the Ditto Mirror app";
}
