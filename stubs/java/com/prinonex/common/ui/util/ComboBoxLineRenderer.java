// Stand-in for the host application's ComboBoxLineRenderer.
package com.prinonex.common.ui.util;

import java.awt.BasicStroke;
import java.awt.Stroke;

/**
 * Line styles offered for curves.
 */
public class ComboBoxLineRenderer {

    /**
     * A line style and the stroke that draws it.
     */
    public enum LineType {
        THICKPLAIN(new BasicStroke(2.5f)),
        DASHED(new BasicStroke(1.5f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, new float[]{6f, 4f}, 0f));

        private final BasicStroke stroke;

        LineType(BasicStroke stroke) {
            this.stroke = stroke;
        }

        public Stroke getStroke() {
            return stroke;
        }
    }
}
