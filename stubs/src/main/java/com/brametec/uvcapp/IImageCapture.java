/*
 * Options and results carry only a file, and ERROR_CAMERA_CLOSED is the only error code defined
 * here.
 */
package com.brametec.uvcapp;

import java.io.File;

/**
 * Stand-in for the UVC library's still-capture types: where a picture goes and how the result is
 * reported.
 */
public interface IImageCapture {
    int ERROR_CAMERA_CLOSED = 2;

    final class OutputFileOptions {
        public final File file;

        private OutputFileOptions(File file) {
            this.file = file;
        }

        public static final class Builder {
            private final File file;

            public Builder(File file) {
                this.file = file;
            }

            public OutputFileOptions build() {
                return new OutputFileOptions(file);
            }
        }
    }

    final class OutputFileResults {
        public final File savedFile;

        public OutputFileResults(File savedFile) {
            this.savedFile = savedFile;
        }
    }

    interface OnImageCaptureCallback {
        void onImageSaved(OutputFileResults outputFileResults);

        void onError(int imageCaptureError, String message, Throwable cause);
    }
}
