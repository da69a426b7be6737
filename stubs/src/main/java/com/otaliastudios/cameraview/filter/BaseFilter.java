package com.otaliastudios.cameraview.filter;

/**
 * Stand-in for the CameraView library's base filter. The stand-in draws no GL preview, so the
 * filter only keeps its shader and the transform it is given.
 */
public abstract class BaseFilter implements Filter {
    private static final String DEFAULT_FRAGMENT_SHADER = "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float;\n"
            + "varying vec2 vTextureCoord;\n"
            + "uniform samplerExternalOES sTexture;\n"
            + "void main() {\n"
            + "  gl_FragColor = texture2D(sTexture, vTextureCoord);\n"
            + "}\n";

    protected String createDefaultFragmentShader() {
        return DEFAULT_FRAGMENT_SHADER;
    }

    @Override
    public void onPreDraw(long timestampUs, float[] transformMatrix) {
    }

    /** A new instance of the same filter, for a snapshot or recording. */
    protected BaseFilter onCopy() {
        try {
            return getClass().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
