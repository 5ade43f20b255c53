/*
 * Empty class with no fields or methods, distinguished only by type.
 */
package com.quavora.chat.event;

public class CheckVersionEvent {
}
