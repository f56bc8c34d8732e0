// Stand-in for the host application's PrinonexUI_Utilities.
package com.prinonex.ui.util;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import javax.imageio.ImageIO;

public class PrinonexUI_Utilities {

    private static final int TILE = 16;

    /**
     * Loads an image resource by its classpath path, or null when there is none.
     */
    public static BufferedImage getImage(String classpathPath) {
        if (classpathPath == null) {
            return null;
        }
        try (InputStream in = PrinonexUI_Utilities.class.getClassLoader().getResourceAsStream(classpathPath)) {
            return in == null ? null : ImageIO.read(in);
        } catch (IOException ex) {
            return null;
        }
    }

    /**
     * A texture tile for a lithology code: 1 shale (dashes), 2 carbonate (bricks), any other code sand (dots).
     */
    public static BufferedImage getLithImage(int lithCode) {
        BufferedImage tile = new BufferedImage(TILE, TILE, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = tile.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, TILE, TILE);
        g.setColor(Color.DARK_GRAY);
        if (lithCode == 1) {
            g.drawLine(1, 4, 9, 4);
            g.drawLine(7, 12, 15, 12);
        } else if (lithCode == 2) {
            g.drawLine(0, 0, TILE, 0);
            g.drawLine(0, TILE / 2, TILE, TILE / 2);
            g.drawLine(0, 0, 0, TILE / 2);
            g.drawLine(TILE / 2, TILE / 2, TILE / 2, TILE);
        } else {
            g.fillRect(3, 3, 2, 2);
            g.fillRect(11, 11, 2, 2);
        }
        g.dispose();
        return tile;
    }

    /**
     * The sea-water texture tile: blue with light wave marks.
     */
    public static BufferedImage getWaterImage() {
        BufferedImage tile = new BufferedImage(TILE, TILE, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = tile.createGraphics();
        g.setColor(new Color(120, 170, 230));
        g.fillRect(0, 0, TILE, TILE);
        g.setColor(new Color(200, 225, 250));
        g.drawArc(1, 4, 6, 4, 0, 180);
        g.drawArc(9, 12, 6, 4, 0, 180);
        g.dispose();
        return tile;
    }
}
