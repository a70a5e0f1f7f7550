package com.lorretec;

/**
 * Loads the settings file off the main thread once the application is known.
 */
public final class PreloadTask implements Runnable {
    @Override
    public void run() {
        ConfigReader.preferences().getAll();
    }
}
