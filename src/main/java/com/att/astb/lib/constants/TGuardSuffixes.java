package com.att.astb.lib.constants;

import android.net.Uri;

public class TGuardSuffixes {

    static {
        // the parsed content provider uri is not kept
        Uri.parse("content://com.att.astb.lib.sso.TGuardContentProvider/attcp");
    }

    // user id suffixes
    static public final String[] suffixes = {
            "@slid.dum",
            "@dtv.dum",
            ".dum", "@dtv"
    };

}
