/*
 * Asks an ordered list of image header parsers for an image's orientation or its image type, read
 * from a file descriptor, a stream or a ByteBuffer. Each public getter wraps its source in a
 * callback that feeds the source to one parser and then restores it. runOrientationParsers or
 * runTypeParsers then walks the list and stops at the first parser that recognizes the data.
 * Restoring the source between attempts lets each parser start from the beginning: the stream
 * variants rely on mark/reset and the descriptor variants on rewinding the descriptor.
 */
package com.bumptech.glide.load;

import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

public abstract class ImageHeaderParsers {
    /**
     * Each parser gets a fresh buffered stream over the rewound descriptor, so how far one parser
     * reads into the file does not affect the next parser.
     */
    public static int getOrientationFromFd(List<ImageHeaderParser> list, final ParcelFileDescriptorRewinder rewinder, final ArrayPool pool) throws IOException {
        return runOrientationParsers(list, new ParserIntCallback() {
            @Override
            public int parseOrientation(ImageHeaderParser imageHeaderParser) throws IOException {
                RecyclableBufferedInputStream recyclableBufferedInputStream = null;
                int orientation;
                try {
                    // rewindAndGet() is called before the stream opens, so reading starts at the
                    // beginning of the file even if an earlier reader moved the descriptor
                    // position.
                    recyclableBufferedInputStream = new RecyclableBufferedInputStream(new FileInputStream(rewinder.rewindAndGet().getFileDescriptor()), pool);
                    orientation = imageHeaderParser.getOrientation(recyclableBufferedInputStream, pool);
                } catch (Throwable th) {
                    if (recyclableBufferedInputStream != null) {
                        try {
                            recyclableBufferedInputStream.close();
                        } catch (IOException unused) {
                        }
                    }
                    rewinder.rewindAndGet();
                    throw th;
                }
                try {
                    recyclableBufferedInputStream.close();
                } catch (IOException unused) {
                }
                // Rewinding after a successful parse leaves the descriptor at the start for the
                // next parser or for whoever reads the file afterward.
                rewinder.rewindAndGet();
                return orientation;
            }
        });
    }

    /**
     * A null stream yields -1, the same value that means no parser found an orientation.
     */
    public static int getOrientationFromStream(List<ImageHeaderParser> list, InputStream inputStream, final ArrayPool pool) throws IOException {
        if (inputStream == null) {
            return -1;
        }
        // Streams without mark support are wrapped in a pooled buffered stream, so reset() can
        // return to the start between parsers.
        if (!inputStream.markSupported()) {
            inputStream = new RecyclableBufferedInputStream(inputStream, pool);
        }
        // The mark is set once, before any parser runs. Its read limit bounds how far a parser may
        // read and still have reset() return to this position.
        inputStream.mark(5242880);
        final InputStream inputStream2 = inputStream;
        return runOrientationParsers(list, new ParserIntCallback() {
            @Override
            public int parseOrientation(ImageHeaderParser imageHeaderParser) throws IOException {
                try {
                    return imageHeaderParser.getOrientation(inputStream2, pool);
                } finally {
                    // reset() runs in finally, so the next parser, or the caller, sees the stream
                    // at the marked position even when a parser throws.
                    inputStream2.reset();
                }
            }
        });
    }

    /**
     * A null buffer returns -1. Every parser receives the same ByteBuffer instance, and no
     * position is saved or restored here between parsers.
     */
    public static int getOrientationFromBuffer(List<ImageHeaderParser> list, final ByteBuffer buffer, final ArrayPool pool) throws IOException {
        if (buffer == null) {
            return -1;
        }
        return runOrientationParsers(list, new ParserIntCallback() {
            @Override
            public int parseOrientation(ImageHeaderParser imageHeaderParser) throws IOException {
                return imageHeaderParser.getOrientation(buffer, pool);
            }
        });
    }

    /**
     * Calls the parsers in list order and returns the first result other than -1. For example,
     * answers -1 then 6 return 6 without calling any later parser. An empty list, or every parser
     * answering -1, returns -1. An IOException from a parser ends the loop and propagates.
     */
    public static int runOrientationParsers(List<ImageHeaderParser> list, ParserIntCallback parserIntCallback) throws IOException {
        int size = list.size();
        for (int i = 0; i < size; i++) {
            int parseOrientation = parserIntCallback.parseOrientation(list.get(i));
            if (parseOrientation != -1) {
                return parseOrientation;
            }
        }
        return -1;
    }

    /**
     * Follows the same open, parse, close and rewind sequence as getOrientationFromFd, but asks
     * each parser for the type.
     */
    public static ImageHeaderParser.ImageType getImageTypeFromFd(List<ImageHeaderParser> list, final ParcelFileDescriptorRewinder rewinder, final ArrayPool pool) throws IOException {
        return runTypeParsers(list, new ParserTypeCallback() {
            @Override
            public ImageHeaderParser.ImageType parseType(ImageHeaderParser imageHeaderParser) throws IOException {
                RecyclableBufferedInputStream recyclableBufferedInputStream = null;
                ImageHeaderParser.ImageType type;
                try {
                    recyclableBufferedInputStream = new RecyclableBufferedInputStream(new FileInputStream(rewinder.rewindAndGet().getFileDescriptor()), pool);
                    type = imageHeaderParser.getType(recyclableBufferedInputStream);
                } catch (Throwable th) {
                    if (recyclableBufferedInputStream != null) {
                        try {
                            recyclableBufferedInputStream.close();
                        } catch (IOException unused) {
                        }
                    }
                    rewinder.rewindAndGet();
                    throw th;
                }
                try {
                    recyclableBufferedInputStream.close();
                } catch (IOException unused) {
                }
                rewinder.rewindAndGet();
                return type;
            }
        });
    }

    /**
     * A null stream yields UNKNOWN. Otherwise this uses the same scheme as
     * getOrientationFromStream: mark once, then reset after each parser.
     */
    public static ImageHeaderParser.ImageType getImageTypeFromStream(List<ImageHeaderParser> list, InputStream inputStream, final ArrayPool pool) throws IOException {
        if (inputStream == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        if (!inputStream.markSupported()) {
            inputStream = new RecyclableBufferedInputStream(inputStream, pool);
        }
        inputStream.mark(5242880);
        final InputStream inputStream2 = inputStream;
        return runTypeParsers(list, new ParserTypeCallback() {
            @Override
            public ImageHeaderParser.ImageType parseType(ImageHeaderParser imageHeaderParser) throws IOException {
                try {
                    return imageHeaderParser.getType(inputStream2);
                } finally {
                    inputStream2.reset();
                }
            }
        });
    }

    public static ImageHeaderParser.ImageType getImageTypeFromBuffer(List<ImageHeaderParser> list, final ByteBuffer buffer) throws IOException {
        if (buffer == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        return runTypeParsers(list, new ParserTypeCallback() {
            @Override
            public ImageHeaderParser.ImageType parseType(ImageHeaderParser imageHeaderParser) throws IOException {
                return imageHeaderParser.getType(buffer);
            }
        });
    }

    /**
     * Returns the first type other than UNKNOWN in list order. An empty list, or every parser
     * answering UNKNOWN, gives UNKNOWN.
     */
    public static ImageHeaderParser.ImageType runTypeParsers(List<ImageHeaderParser> list, ParserTypeCallback parserTypeCallback) throws IOException {
        int size = list.size();
        for (int i = 0; i < size; i++) {
            ImageHeaderParser.ImageType parseType = parserTypeCallback.parseType(list.get(i));
            if (parseType != ImageHeaderParser.ImageType.UNKNOWN) {
                return parseType;
            }
        }
        return ImageHeaderParser.ImageType.UNKNOWN;
    }

    /**
     * Binds one source to a single parser call, so runOrientationParsers can iterate the list
     * without knowing where the bytes come from.
     */
    public interface ParserIntCallback {
        int parseOrientation(ImageHeaderParser imageHeaderParser) throws IOException;
    }

    public interface ParserTypeCallback {
        ImageHeaderParser.ImageType parseType(ImageHeaderParser imageHeaderParser) throws IOException;
    }
}
