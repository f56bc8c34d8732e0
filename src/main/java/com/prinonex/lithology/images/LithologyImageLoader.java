/*
 * Hands out one lazily created, shared LithologyImageLoader through getInstance; the private
 * constructor keeps other classes from creating their own.
 */
package com.prinonex.lithology.images;

public class LithologyImageLoader {
    private static LithologyImageLoader _singleton;
    
    private LithologyImageLoader(){
        
    }
    
    public static LithologyImageLoader getInstance(){
        if(_singleton == null)
            _singleton = new LithologyImageLoader();
        return _singleton;
    }
}
