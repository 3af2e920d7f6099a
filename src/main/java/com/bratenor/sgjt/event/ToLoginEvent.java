/*
 * Empty marker event: only its type carries any meaning.
 */
package com.bratenor.sgjt.event;

public class ToLoginEvent {
}
