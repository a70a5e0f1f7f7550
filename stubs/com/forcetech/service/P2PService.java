// Stand-in for the native p2p engine's P2PService: a bound service that hands out a plain Binder.
package com.forcetech.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

public class P2PService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return new Binder();
    }
}
