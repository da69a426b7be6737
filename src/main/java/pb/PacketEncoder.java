package pb;

import java.io.UnsupportedEncodingException;

public class PacketEncoder {
    public char[] mPattern = {}; // Encoding pattern

    /**
     * Starts sending the two strings through the given controller and encodes them into a frame
     * of pattern characters followed by a two-byte checksum.
     */
    public String encode(PrintController printer, String str1, String str2)
            throws UnsupportedEncodingException {
        char[] buffer0 = new char[str1.getBytes("UTF-8").length + 3
                + str2.getBytes("UTF-8").length];
        int frameSize = buffer0.length; // `str1length + str2length + 3`
        int pos;                        // Current position inside the buffer
        int lengthOfStrings = str1.getBytes("UTF-8").length
                + str2.getBytes("UTF-8").length;
        int realLength = lengthOfStrings;
        printer.sendText(str1, str2);
        lengthOfStrings += 3; // Length byte plus two checksum bytes

        // If str1 contains non-ASCII bytes, only str2 is encoded. Frames longer than 32
        // characters have the start of str1 dropped; a str2 too long for a frame on its own fails.
        if (lengthOfStrings <= 32) {
        /* Ascii case */
            boolean isChinese = false;
            // Check if str1 is plain ASCII
            for (byte b : str1.getBytes()) {
                if (b < 0) {
                    isChinese = true;
                    break;
                }
            }
            if (!isChinese) {
                buffer0[0] = (char) str1.getBytes("UTF-8").length; // A string length byte.
                pos = 1; // Data starts after the length byte

                // Encode str1
                for (byte b : str1.getBytes()) {
                    buffer0[pos] = mPattern[b];
                    ++pos;
                }

                // Encode str2
                for (byte b : str2.getBytes("UTF-8")) {
                    buffer0[pos] = mPattern[b & 0xFF];
                    ++pos;
                }

                char checksum = Checksum.compute(buffer0, frameSize);
                buffer0[pos] = (char) ((checksum & 0xFF00) >> 8); // High 8 bits, put at final pos
                buffer0[pos + 1] = (char) (checksum & 0xFF);      // Low 8 bits, put at final pos
            } else {
                /* Chinese case */
                buffer0[0] = '\0'; // str1 is not sent, its length byte is zero
                int offset = 1;

                // Encode str2
                for (byte b : str2.getBytes("UTF-8")) {
                    buffer0[offset] = mPattern[b & 0xFF];
                    ++offset;
                }

                // Compute checksum
                char checksum = Checksum.compute(buffer0, frameSize);
                pos = offset;
                buffer0[pos] = (char) ((checksum & 0xFF00) >> 8);
                ++pos;
                buffer0[pos] = (char) (checksum & 0xFF);
                frameSize = offset + 2;
            }
        } else {
        /* The frame is too large for the encoder */
            realLength -= 29; // Number of leading str1 bytes to drop
            if (realLength <= str1.getBytes("UTF-8").length) {
                boolean isChinese = false;
                for (byte b : str1.getBytes()) {
                    if (b < 0) {
                        isChinese = true;
                        break;
                    }
                }
                if (!isChinese) {
                    /* Ascii case and the frame is too large for the encoder */
                    buffer0[0] = (char) (str1.getBytes("UTF-8").length - realLength);
                    pos = 1;
                    int counter = 0;
                    // Truncate the start of str1
                    for (byte b : str1.getBytes("UTF-8")) {
                        if (++counter > realLength) {
                            buffer0[pos] = mPattern[b];
                            ++pos;
                        }
                    }
                    // Copy str2
                    for (byte b : str2.getBytes("UTF-8")) {
                        buffer0[pos] = mPattern[b & 0xFF];
                        ++pos;
                    }
                    // Compute checksum
                    char checksum = Checksum.compute(buffer0, frameSize);
                    buffer0[pos] = (char) ((checksum & 0xFF00) >> 8);
                    buffer0[pos + 1] = (char) (checksum & 0xFF);
                    frameSize = pos + 2; // Frame ends after the checksum
                } else {
                    /* Chinese case and the frame is too large for the encoder */
                    buffer0[0] = '\0'; // str1 is not sent, its length byte is zero
                    pos = 1;
                    for (byte b : str2.getBytes("UTF-8")) {
                        buffer0[pos] = mPattern[b & 0xFF];
                        ++pos;
                    }

                    char checksum = Checksum.compute(buffer0, frameSize); // Compute frame checksum
                    buffer0[pos] = (char) ((checksum & 0xFF00) >> 8);
                    buffer0[pos + 1] = (char) (checksum & 0xFF);
                    frameSize = pos + 2; // Frame ends after the checksum
                }
            } else {
                throw new IllegalArgumentException("str2 does not fit in a frame");
            }
        }
        // Copy the buffers to the returned string buffer
        return new String(buffer0, 0, frameSize);
    }
}
