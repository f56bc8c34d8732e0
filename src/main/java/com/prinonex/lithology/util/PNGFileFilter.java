package com.prinonex.lithology.util;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter for rock type images: shows folders, so the user can move between them, and
 * PNG files, whatever the case of their extension.
 */
public class PNGFileFilter extends FileFilter {

    @Override
    public boolean accept(File f) {
        return f.isDirectory() || f.getName().toLowerCase().endsWith(".png");
    }

    @Override
    public String getDescription() {
        return "PNG Images (*.png)";
    }
}
