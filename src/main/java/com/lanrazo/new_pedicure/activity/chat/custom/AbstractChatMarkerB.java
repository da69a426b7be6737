/*
 * Empty abstract class with no fields, methods or constructors declared.
 */
package com.lanrazo.new_pedicure.activity.chat.custom;

public abstract class AbstractChatMarkerB {
    
}
