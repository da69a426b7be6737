package pb;

/**
 * Two-byte checksum over a frame of characters.
 */
public abstract class Checksum {
    public static char compute(char[] buffer, int bufferSize) {
        int accumalted = 0;
        for (char i = 0; i < bufferSize; i++) {
            // Accumulate the buffer
            accumalted += buffer[i];
        }
        // Spread the low 14 bits of the sum over two bytes of 7 bits each.
        // 0x3f80 is 0b 0011 1111 1000 0000, 0x7f is 0b 0000 0000 0111 1111.
        int blob = (accumalted & 0x00003f80) << 1 | (accumalted & 0x0000007f);
        // Make the low byte non zero. 0xff is 0b 0000 0000 1111 1111
        if ((blob & 0x000000ff) == 0) {
            blob |= 0x00000001; // 0b 0000 0000 0000 0001
        }
        // Make the high byte non zero.
        if ((blob & 0x0000ff00) == 0) {
            blob |= 0x00000100; // 0b 0000 0001 0000 0000
        }
        return (char) blob;
    }
}
