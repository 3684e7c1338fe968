package com.albeza.shop_library.utils;

/**
 * Where the floating customer-service bubble sits on screen (x and y in pixels), shared by every
 * screen; -1 until the first screen places it from the display size.
 */
public class ABConfig {

    public static float screenWidth = -1f;

    public static float screenHeight = -1f;
}
