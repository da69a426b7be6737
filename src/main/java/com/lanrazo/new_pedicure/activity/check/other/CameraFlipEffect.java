/*
 * A CameraView filter that mirrors and/or rotates the camera image in quarter turns by changing
 * the texture transform matrix before each draw. It uses the library's default fragment shader, so
 * only the transform changes. Rotation and mirror are plain fields set from outside and are
 * carried over when the filter is copied.
 */
package com.lanrazo.new_pedicure.activity.check.other;

import android.opengl.Matrix;

import com.otaliastudios.cameraview.filter.BaseFilter;

public class CameraFlipEffect extends BaseFilter {

    private int rotation = 0;
    private boolean mirror = false;

    @Override
    public String getFragmentShader() {
        return createDefaultFragmentShader();
    }

    public void setRotation(int rotation) {
        // The rotation is normalised into 0..359, then rounded to the nearest multiple of 90. For
        // example, -100 becomes 260, 260/90 ≈ 2.89 rounds to 3, and the result is 270; 350 rounds
        // to 4, giving 360.
        rotation = ((rotation % 360) + 360) % 360;
        this.rotation = rotation;
        if (rotation % 90 != 0) {
            int ceil = Math.round(rotation / 90f);
            this.rotation = ceil * 90;
        }
    }

    public int getRotation() {
        return this.rotation;
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }

    public boolean isMirror() {
        return mirror;
    }

    @Override
    protected BaseFilter onCopy() {
        // The copy made by BaseFilter gets this filter's rotation and mirror state as well.
        CameraFlipEffect copy = (CameraFlipEffect) super.onCopy();
        copy.rotation = rotation;
        copy.mirror = mirror;
        return copy;
    }

    @Override
    public void onPreDraw(long timestampUs, float[] transformMatrix) {
        // When neither option is set, the matrix is passed through untouched.
        if (mirror || rotation != 0) {
            // Moving the origin to the texture centre (0.5, 0.5) makes the flip and the rotation
            // happen about the middle of the image rather than its corner. The closing translate
            // moves the origin back.
            Matrix.translateM(transformMatrix, 0, .5F, .5F, 0F);
            if (mirror) {
                // Scaling x by -1 flips the image horizontally.
                Matrix.scaleM(transformMatrix, 0, -1, 1, 1);
            }

            if (rotation != 0) {
                // Rotates by the stored degrees about the z axis, that is, in the image plane.
                Matrix.rotateM(transformMatrix, 0, rotation, 0, 0, 1);
            }

            Matrix.translateM(transformMatrix, 0, -.5F, -.5F, 0F);
        }
        super.onPreDraw(timestampUs, transformMatrix);
    }
}
