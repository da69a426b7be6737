package pb;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PacketEncoderTest {
    private static PacketEncoder identityEncoder() {
        PacketEncoder encoder = new PacketEncoder();
        encoder.mPattern = new char[256];
        for (char c = 0; c < 256; c++) encoder.mPattern[c] = c;
        return encoder;
    }

    private static PrintController stoppedPrinter() {
        PrintController printer = new PrintController();
        printer.setFinished(true);
        return printer;
    }

    @Test
    public void checksumSpreadsFourteenBitsOverTwoNonZeroBytes() {
        // 2 + 'a' + 'b' + 'c' + 'd' = 396 = 0x18C -> 0x030C
        assertEquals(0x030C, Checksum.compute(new char[]{2, 'a', 'b', 'c', 'd', 0, 0}, 7));
        // A sum of 0x80 would give a zero low byte, which is set to 1.
        assertEquals(0x0101, Checksum.compute(new char[]{0x80}, 1));
    }

    @Test
    public void asciiFrameIsLengthDataAndChecksum() throws Exception {
        String frame = identityEncoder().encode(stoppedPrinter(), "ab", "cd");
        assertEquals("\u0002abcd\u0003\u000C", frame);
    }

    @Test
    public void chineseFirstStringIsLeftOutOfTheFrame() throws Exception {
        String frame = identityEncoder().encode(stoppedPrinter(), "网", "cd");
        // Length byte 0, then "cd" and its checksum: 0 + 'c' + 'd' = 199 = 0xC7 -> 0x0147
        assertEquals("\u0000cd\u0001\u0047", frame);
    }

    @Test
    public void nonAsciiSecondStringIsEncodedByItsUtf8Bytes() throws Exception {
        String frame = identityEncoder().encode(stoppedPrinter(), "ab", "\u00e9");
        // 2 + 'a' + 'b' + 0xC3 + 0xA9 = 561 = 0x231 -> 0x0431
        assertEquals("\u0002ab\u00C3\u00A9\u0004\u0031", frame);
    }

    @Test
    public void longAsciiFrameDropsAsManyLeadingBytesAsItsLengthByteLeavesOut() throws Exception {
        // 10 + 20 bytes is one over the 29 a frame holds, so str1's first byte ("a") is dropped.
        String frame = identityEncoder().encode(stoppedPrinter(), "abcdefghij", "0123456789ABCDEFGHIJ");
        assertEquals("\u0009bcdefghij0123456789ABCDEFGHIJ\u0010\u0063", frame.substring(0, 32));
    }

    @Test
    public void longAsciiFrameEndsAtItsChecksum() throws Exception {
        String frame = identityEncoder().encode(stoppedPrinter(), "abcdefghijkl", "0123456789ABCDEFGHIJ");
        // The first three bytes of "abcdefghijkl" are dropped; nothing follows the checksum.
        assertEquals("\u0009defghijkl0123456789ABCDEFGHIJ\u0010\u0075", frame);
    }

    @Test(expected = IllegalArgumentException.class)
    public void secondStringTooLongForAFrameIsRefused() throws Exception {
        identityEncoder().encode(stoppedPrinter(), "ab", "0123456789ABCDEFGHIJ0123456789");
    }
}
