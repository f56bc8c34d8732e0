// Stand-in for the host application's ComponentUpdatable.
package com.prinonex.interfaces;

/**
 * A track of the well log view that can reload its data from the project.
 */
public interface ComponentUpdatable {

    void update();
}
