// Stand-in for the host application's HDFImageHandlar.
package com.prinonex.common.utils;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Base64;

import javax.imageio.ImageIO;

/**
 * Turns images into text that can be kept in the project store.
 */
public class HDFImageHandlar {

    private HDFImageHandlar() {
    }

    /**
     * The image file re-encoded in the given format (e.g. "png"), as Base64 text.
     */
    public static String convertImageToString(File file, String imageType) throws IOException {
        BufferedImage image = ImageIO.read(file);
        if (image == null) {
            throw new IOException("Not an image: " + file);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, imageType, out);
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }
}
