// Plain stand-in for the embedded python engine's loader: keeps the application it is given.
package com.undcover.freedom.pyramid;

import android.app.Application;

public class PythonLoader {
    private static final PythonLoader instance = new PythonLoader();
    private Application application;

    public static PythonLoader getInstance() {
        return instance;
    }

    public void setApplication(Application application) {
        this.application = application;
    }
}
