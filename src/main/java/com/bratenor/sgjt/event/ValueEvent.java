/*
 * Immutable event carrying one int value, fixed at construction with no setter.
 */
package com.bratenor.sgjt.event;

public final class ValueEvent {
        private int value;

        public ValueEvent(int value){
                this.value = value;
        }

        public int getValue(){
                return value;
        }
}
