package pb;

/**
 * Sends two strings as a sequence of UDP packet lengths until it is finished.
 */
public class PrintController {
    public static int startCode = 0x04E0;
    public static int mDataCode = 0x03E0; // 992
    public int counter = 50000;
    public boolean finished = false;
    public int delay = 20; // ms

    public final boolean containsChinese(String text) {
        for (char c : text.toCharArray()) {
            if (c >= 0x4E00 && c <= 0x9FBB) {
                return true;
            }
        }
        return false;
    }

    static public boolean isChineseText(PrintController printer, String text) {
        return printer.containsChinese(text);
    }

    static public char checksum(char[] buffer, int length) {
        return computeChecksum(buffer, length);
    }

    public static char computeChecksum(char[] buffer, int length) {
        char cursor = 0;
        int sum = 0;
        while (cursor < length) {
            char value = buffer[cursor];
            sum += value;
            ++cursor;
        }
        return (char) (((sum & 0x00003F80) << 1) | (sum & 0x7F));
    }

    static public boolean isFinished(PrintController printer) { return printer.finished; }

    static public int setCounter(PrintController printer, int value) {
        printer.counter = value;
        return printer.counter;
    }

    static public int nextCounter(PrintController printer) { return printer.counter++; }

    static public int getStartCode() {
        return startCode;
    }

    static public int getDataCode() {
        return mDataCode;
    }

    static public int getDelay(PrintController printer) {
        return printer.delay;
    }

    /**
     * Starts a thread that repeatedly sends the encoded strings until finished.
     */
    public void sendText(final String str1, final String str2) {
        class SendingText implements Runnable {
            @Override
            public void run() {
                UdpSender sender = new UdpSender();
                /* Buffers */
                char[] buffer0 = new char[50];
                char[] buffer1 = new char[100];

                // Convert str1 and str2 to char arrays
                char[] str1chars = str1.toCharArray();
                char[] str2chars = str2.toCharArray();

                // str1 is only sent when it contains no Chinese characters
                boolean hasNoChinese = !isChineseText(PrintController.this, str1);
                char lenStr1 = 0;
                if (hasNoChinese) {
                    lenStr1 = (char) str1chars.length;
                    for (char i = 0; i < lenStr1; i++) {
                        buffer0[i] = (char) (str1chars[i] - 0x20);
                    }
                }
                char lenStr2 = (char) str2chars.length;

                /* Encode the buffer1 */
                char frameLength;
                int offset;
                if (hasNoChinese) {
                    /*
                     * Length 1B | Type 1 1B | DataLength lenStr1 1B | DataLength lenStr2 1B |
                     * Data lenStr1 Bytes | Data lenStr2 Bytes | Checksum 2B
                     */
                    offset = 3;

                    frameLength = (char) (lenStr1 + 4 + lenStr2 + 2); // Frame length

                    buffer1[0] = frameLength;

                    buffer1[1] = 1;

                    buffer1[2] = lenStr1; // Length of str1

                    buffer1[offset++] = lenStr2; // Length of str2

                    int i = 0;

                    // Encode str1
                    while (i < lenStr1) {
                        buffer1[offset++] = buffer0[i];
                        i++;
                    }

                    i = 0; // reset var i
                    while (i < lenStr2) {
                        buffer1[offset] = (char) (str2chars[i] - 0x20);
                        ++offset;
                        ++i;
                    }
                }

                /*
                 * Length 1B | Type 0 1B | DataLength lenStr2 1B | Data lenStr2 Bytes | Checksum 2B
                 */
                else {
                    frameLength = (char) (lenStr1 + 3 + lenStr2 + 2); // Frame length

                    buffer1[0] = frameLength; // Frame length

                    buffer1[1] = 0;

                    offset = 2;

                    buffer1[offset++] = lenStr2; // Length of str2

                    int i = 0;
                    while (i < lenStr1) {
                        buffer1[offset++] = buffer0[i];
                        i++;
                    }

                    // Encode str2
                    i = 0;
                    while (i < lenStr2) {
                        buffer1[offset] = (char) (str2chars[i] - 0x20);
                        ++offset;
                        ++i;
                    }

                }

                // Write the checksum
                char checksum = checksum(buffer1, frameLength - 2);
                buffer1[offset] = (char) ((checksum & 0xFF00) >> 8);
                buffer1[offset + 1] = (char) (checksum & 0x7F);

                // Offset each byte by its position within its group of eight
                for (char j = 0; j < frameLength; j++) {
                    buffer1[j] += (char) ((j % 8 + 2) << 7);
                }

                /* Main loop */
                while (!isFinished(PrintController.this)) {
                    setCounter(PrintController.this, 50000); // counter

                    try {
                        // Send the start marker three times
                        sender.send(getStartCode(), nextCounter(PrintController.this));
                        Thread.sleep(getDelay(PrintController.this));

                        sender.send(getStartCode(), nextCounter(PrintController.this));
                        Thread.sleep(getDelay(PrintController.this));
                        sender.send(getStartCode(), nextCounter(PrintController.this));
                        Thread.sleep(getDelay(PrintController.this));

                        // Send frame data
                        int k = 1; // group index
                        for (int j = 0; j < frameLength; j++) {
                            sender.send(buffer1[j], nextCounter(PrintController.this));
                            Thread.sleep(getDelay(PrintController.this));

                            // After every eight bytes, send the group marker
                            if (j % 8 == 7) {
                                sender.send(mDataCode + k, nextCounter(PrintController.this));
                                Thread.sleep(getDelay(PrintController.this));

                                // We need to send the same value again
                                sender.send(mDataCode + k, nextCounter(PrintController.this));
                                Thread.sleep(getDelay(PrintController.this));
                                ++k;
                            }
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                sender.getSocket().close();
            }
        }

        new Thread(new SendingText()).start();
    }

    public void setFinished(boolean val) {
        finished = val;
    }
}
