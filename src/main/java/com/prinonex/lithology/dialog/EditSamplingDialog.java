/*
 * Dialog that hosts an EditSamplingPanel and keeps a sampling rate, which getSamplingRateMeter
 * reads and setSamplingRateMeter overwrites. The panel receives the dialog itself along with the
 * starting rate.
 */
package com.prinonex.lithology.dialog;

import com.prinonex.lithology.panels.EditSamplingPanel;

import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.JDialog;

import org.openide.util.NbBundle;

public class EditSamplingDialog extends JDialog
{
    private double samplingRateMeter;
    
    /**
     * Creates new form EditSamplingDialog
     */
    public EditSamplingDialog(Frame parent, boolean modal,double sampling)
    {
        super(parent,modal);
        initComponents();
        // Centering happens after initComponents has packed the window to its fixed preferred
        // size, so the position is based on 348 by 180.
        setLocationRelativeTo(parent);
        samplingRateMeter = sampling;
        EditSamplingPanel editSamplingPanel = new EditSamplingPanel(this,sampling);
        // The panel is added after pack() has run, so the window keeps the size set there rather
        // than resizing to fit the panel.
        this.add(editSamplingPanel);
    }

    public double getSamplingRateMeter() {
        return samplingRateMeter;
    }

    public void setSamplingRateMeter(double samplingRateMeter) {
        this.samplingRateMeter = samplingRateMeter;
    }
    
    
    
    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        // Closing disposes the window, but the object and its sampling rate can still be read
        // afterwards.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // The title comes from the package's resource bundle under this key, so the key must exist
        // there.
        setTitle(NbBundle.getMessage(EditSamplingDialog.class, "EditSamplingDialog.title")); // NOI18N
        setPreferredSize(new Dimension(348, 180));

        pack();
    }
}
