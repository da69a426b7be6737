/*
 * Single-field holder for a string id, with no behavior of its own.
 */
package com.lanrazo.new_pedicure.mode;

public class ModeId {
    public String id;
}
