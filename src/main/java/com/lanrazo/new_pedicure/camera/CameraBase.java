/*
 * Empty abstract base class with no members, so it places no requirements on subclasses.
 */
package com.lanrazo.new_pedicure.camera;

public abstract class CameraBase {
}
