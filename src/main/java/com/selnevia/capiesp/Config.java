package com.selnevia.capiesp;

/**
 * App-wide settings. The "Sonido" check box on the level choice sets sound.
 */
public class Config {
    public static boolean sound = true;
}
