/*
 * When the NetBeans platform restores this module at startup, it initializes the shared
 * RockTypesRegistry instance and prints progress messages to standard output.
 */
package com.prinonex.xkria.lithology.mod;

import com.prinonex.lithology.util.RockTypesRegistry;

import org.openide.modules.ModuleInstall;

public class Installer extends ModuleInstall {

    @Override
    public void restored() {
        _initializeRockTypes();
    }

    private void _initializeRockTypes() {

        RockTypesRegistry.getInstance().initialize();
        System.out.println("Initialized Rock Types ..........................");
        
        System.out.println("Initialized Rock Equations..........................");
        
    }
   
}
