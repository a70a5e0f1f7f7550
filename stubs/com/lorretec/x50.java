// Stand-in for the permission-request library's callback: OooO00o = denied (never ask again?), OooO0O0 = granted (all?).
package com.lorretec;

import java.util.List;

public interface x50 {
    void OooO00o(List<String> denied, boolean never);

    void OooO0O0(List<String> granted, boolean all);
}
