/*
 * Supplies a second layout resource for a LoadSir status view.
 */
package com.lorretec;

import com.kingja.loadsir.callback.Callback;
import com.mygithub0.tv0.osdXg.R;

public class StatusCallbackAlt extends Callback {
    @Override
    public int onCreateView() {
        return R.layout.layout008f;
    }
}
