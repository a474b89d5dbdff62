/*
 * Pairs an int type code with a payload; the no-argument constructor leaves type at 0.
 */
package com.caltarel.bean.event;

public class AddressEvent<T> {
    public T obj;
    public int type;
    public AddressEvent(){

    }
    public AddressEvent(int type){
        this.type = type;
    }
}
