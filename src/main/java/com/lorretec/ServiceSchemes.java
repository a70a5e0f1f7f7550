package com.lorretec;

import android.content.ComponentName;
import android.net.Uri;

import java.util.Locale;

/** The scheme each bound proxy service handles: P2PService .. P9PService "p2p" .. "p9p"; the mitv service ("mitv") all others. */
public final class ServiceSchemes {
    public static String fromUrl(String url) {
        String scheme = Uri.parse(url).getScheme().toLowerCase(Locale.ROOT);
        return scheme.matches("p[2-9]p") ? scheme : "mitv";
    }

    public static String fromComponent(ComponentName name) {
        String cls = name.getClassName();
        cls = cls.substring(cls.lastIndexOf('.') + 1);
        return cls.endsWith("PService") ? cls.substring(0, 3).toLowerCase(Locale.ROOT) : "mitv";
    }
}
