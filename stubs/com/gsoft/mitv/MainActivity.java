// Stand-in for the native mitv engine's bound service (named MainActivity): it hands out a plain Binder.
package com.gsoft.mitv;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

public class MainActivity extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return new Binder();
    }
}
