package com.yc.basis.utils.channel;

import android.content.Context;

import org.json.JSONObject;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Reads the channel that Walle writes into the installed APK's signing block: the ID-value pair
 * 0x71777777 holding UTF-8 JSON such as {"channel":"huawei"}.
 */
public class WalleChannelReader {

    private static final int CHANNEL_ID = 0x71777777;
    private static final int EOCD_MAGIC = 0x06054b50;
    private static final byte[] BLOCK_MAGIC = "APK Sig Block 42".getBytes(StandardCharsets.US_ASCII);

    /** The channel, or null when the APK has none (or can't be read). */
    public static String getChannel(Context context) {
        try (RandomAccessFile apk = new RandomAccessFile(context.getApplicationInfo().sourceDir, "r")) {
            // End of central directory: 22 bytes plus a comment of up to 65535 bytes, at the end.
            long length = apk.length();
            // At most 22 + 65535 bytes, or the whole file when it is shorter.
            int tail = (int) Math.min(length, 22 + 0xFFFF);
            ByteBuffer end = read(apk, length - tail, tail);
            int eocd = -1;
            // Scans backwards from the last offset where a 22-byte record fits, so the match
            // nearest the end wins.
            for (int i = tail - 22; i >= 0; i--) {
                if (end.getInt(i) == EOCD_MAGIC) {
                    eocd = i;
                    break;
                }
            }
            if (eocd < 0) return null;
            // Offset 16 of the EOCD holds the central directory start, an unsigned 32-bit value
            // widened without sign.
            long centralDir = end.getInt(eocd + 16) & 0xFFFFFFFFL;
            // The signing block ends just before the central directory: size (8), magic (16).
            if (centralDir < 32) return null;
            ByteBuffer footer = read(apk, centralDir - 24, 24);
            byte[] magic = new byte[16];
            footer.position(8);
            footer.get(magic);
            if (!Arrays.equals(magic, BLOCK_MAGIC)) return null;
            // The size counts everything after the leading size field: the pairs plus this 24-byte
            // footer.
            long size = footer.getLong(0);
            // Rejects a size too small for the footer, one that would start before the file, or
            // one too big for a single array.
            if (size < 24 || size > centralDir - 8 || size > Integer.MAX_VALUE) return null;
            // Pairs: length (8, counting the ID), ID (4), value.
            ByteBuffer pairs = read(apk, centralDir - size, (int) (size - 24));
            while (pairs.remaining() >= 12) {
                long pairLength = pairs.getLong();
                // The length is checked before allocating, so a corrupt length ends with null
                // instead of a huge array.
                if (pairLength < 4 || pairLength > pairs.remaining()) return null;
                int id = pairs.getInt();
                byte[] value = new byte[(int) pairLength - 4];
                pairs.get(value);
                if (id == CHANNEL_ID) {
                    // A missing "channel" key gives null.
                    return new JSONObject(new String(value, StandardCharsets.UTF_8)).optString("channel", null);
                }
            }
        } catch (Exception e) {
            // Any read or JSON error counts as no channel.
            return null;
        }
        return null;
    }

    private static ByteBuffer read(RandomAccessFile file, long position, int count) throws IOException {
        byte[] bytes = new byte[count];
        file.seek(position);
        file.readFully(bytes);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }
}
