package com.pelvatix.ads;

/**
 * Supplied by the library's caller: holds one loaded ad and hands out its controller
 * (an inline.AdController for inline ads, null when it has none).
 */
public interface AdFactory {
    /**
     * InlineAdView casts this to AdController without a check.
     */
    Object getController();

    /** Frees the ad; the factory is not used afterwards. */
    void destroy();
}
