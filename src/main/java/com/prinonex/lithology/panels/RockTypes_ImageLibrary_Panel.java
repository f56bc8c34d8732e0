/*
 * Builds a scrollable panel of 32x32 lithology image buttons, one for each distinct path returned
 * by ReadLithologyImages, and tracks a single selection by giving the chosen button a green line
 * border. The constructor lays out the scroll pane and inner panel, then fills the panel with
 * buttons. After that the selection changes either through a button click or through
 * setSelectedImage, and getSelectedImage reads it back. The border is the only selection state, so
 * both the click handler and setSelectedImage clear the other buttons' borders, and
 * getSelectedImage returns the name of the first button that has a LineBorder.
 */
package com.prinonex.lithology.panels;

import com.prinonex.lithology.util.ReadLithologyImages;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;

import org.openide.util.Utilities;

/**
 * This forms the imagelibrary panel with list of lithology images
 * which can be set to the charts displaying lithology properties.
 *
 */
public class RockTypes_ImageLibrary_Panel extends JPanel {

    /**
     * Holds only the image buttons. Each button's name is its image path, which setSelectedImage
     * and getSelectedImage match against.
     */
    private JPanel imagePanel;
    private JScrollPane jScrollPane1;

    /**
     * Constructor method to create the components and fill them with the image buttons.
     */
    public RockTypes_ImageLibrary_Panel() {
        // initComponents must run first because _updateImages adds buttons to imagePanel, which is
        // null until then.
        initComponents();
        _updateImages();
    }

    /**
     * method to highlight the current selected image
     *
     * @param imagePath
     */
    public void setSelectedImage(String imagePath) {
        Component[] components = imagePanel.getComponents();
        for (Component component : components) {
            if (component instanceof JButton) {
                JButton bt = (JButton) component;
                // Matching uses the exact path string set as the button name. If no button
                // matches, every border is cleared and nothing is selected.
                if (bt.getName().equals(imagePath)) {
                    Point location = bt.getLocation();
                    // A rectangle one pixel high at the button's top edge is enough for the
                    // enclosing scroll pane to bring the button into view.
                    imagePanel.scrollRectToVisible(new Rectangle(location.x, location.y, bt.getWidth(), 1));
                    bt.setBorder(BorderFactory.createLineBorder(new Color(0, 255, 0), 3));
                } else {
                    bt.setBorder(null);
                }
            }
        }
    }

    /**
     * This method get the actual name of the image selected.
     *
     * @return
     */
    public String getSelectedImage() {
        Component[] components = imagePanel.getComponents();
        for (Component component : components) {
            if (component instanceof JButton) {
                JButton bt = (JButton) component;
                Border border = bt.getBorder();
                // A selected button has a line border created by BorderFactory and the others have
                // null, so the first LineBorder found marks the selection; null is returned when
                // nothing is selected.
                if (border instanceof LineBorder) {
                    return bt.getName();
                }
            }
        }
        return null;
    }

    private void _updateImages() {
        // Icons are collected in a map keyed by path, so a repeated path overwrites its earlier
        // icon and yields one button. The buttons then appear in the HashMap's iteration order,
        // not in the list's order.
        HashMap<String, ImageIcon> map = new HashMap<String, ImageIcon>();
        ArrayList<String> lithImagesPath = ReadLithologyImages.getLithologyImagesPath2();
        for (String imagePath : lithImagesPath) {
            ImageIcon icon = new ImageIcon(Utilities.loadImage(imagePath));
            Image img = icon.getImage();
            // Every image is scaled to 32x32 whatever its original size or aspect ratio.
            Image newImage = img.getScaledInstance(32, 32, Image.SCALE_SMOOTH);

            icon = new ImageIcon(newImage);
            map.put(imagePath, icon);
        }
        Set<Map.Entry<String, ImageIcon>> entrySet = map.entrySet();
        for (Map.Entry<String, ImageIcon> entry : entrySet) {
            final String key = entry.getKey();
            ImageIcon value = entry.getValue();
            // button and key are final so the anonymous listener below can refer to them.
            final JButton button = new JButton();
            button.setIcon(value);
            button.setBorder(null);
            button.setName(key);
            imagePanel.add(button);

            button.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    // Clearing every button's border before outlining the clicked one keeps at
                    // most one selection, which getSelectedImage relies on.
                    Component[] components = imagePanel.getComponents();
                    for (Component component : components) {
                        if (component instanceof JButton) {
                            JButton bt = (JButton) component;
                            bt.setBorder(null);
                        }
                    }
                    button.setBorder(BorderFactory.createLineBorder(new Color(0, 255, 0), 3));
                }
            });
        }
        // Buttons added after construction need revalidate so the layout manager places them, and
        // repaint so they are drawn.
        revalidate();
        repaint();
    }

    private void initComponents() {
        jScrollPane1 = new JScrollPane();
        imagePanel = new JPanel();
        setMinimumSize(new Dimension(0, 0));
        setLayout(new BorderLayout());
        jScrollPane1.setMinimumSize(new Dimension(0, 0));
        imagePanel.setMinimumSize(new Dimension(0, 0));
        // A right-aligned flow with 6 px horizontal and 3 px vertical gaps wraps the buttons into
        // rows inside the scroll pane.
        imagePanel.setLayout(new FlowLayout(FlowLayout.RIGHT, 6, 3));
        jScrollPane1.setViewportView(imagePanel);
        add(jScrollPane1, "Center");
    }

}
