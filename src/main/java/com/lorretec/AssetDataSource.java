/*
 * Serves ijk's random reads from one in-memory copy of the descriptor's bytes. getSize and every
 * readAt share the array loaded on the first call, so the whole asset stays in memory for the
 * object's lifetime.
 */
package com.lorretec;

import android.content.res.AssetFileDescriptor;

import java.io.IOException;
import java.io.InputStream;

import tv.danmaku.ijk.media.player.misc.IMediaDataSource;

// the player's bytes from an asset/resource descriptor, read in full on first use
public class AssetDataSource implements IMediaDataSource {
    private final AssetFileDescriptor fd;
    private byte[] data;

    public AssetDataSource(AssetFileDescriptor fd) {
        this.fd = fd;
    }

    private byte[] data() throws IOException {
        if (data == null) {
            try (InputStream in = fd.createInputStream()) {
                data = in.readAllBytes();
            }
        }
        return data;
    }

    @Override
    public int readAt(long position, byte[] buffer, int offset, int size) throws IOException {
        byte[] bytes = data();
        if (position >= bytes.length) {
            return -1;
        }
        // With 10 bytes, position 8 and size 4, it copies 2 bytes. A position of 10 or more
        // returns -1, the end of data.
        int count = (int) Math.min(size, bytes.length - position);
        System.arraycopy(bytes, (int) position, buffer, offset, count);
        return count;
    }

    @Override
    public long getSize() throws IOException {
        return data().length;
    }

    @Override
    public void close() throws IOException {
        fd.close();
    }
}
