/*
 * Opens the lithology module settings dialog as a modal child of the main window, but only when
 * CheckCalculationRunningUtility reports no running calculation; otherwise it shows an information
 * message. performAction queues the work on the Swing event thread. The toolbar button is shown or
 * hidden depending on which product ProductInfoRegistry reports as current.
 */
package com.prinonex.lithology.actions;

import com.prinonex.common.utils.CheckCalculationRunningUtility;
import com.prinonex.lithology.dialog.LithologyModuleSettings_Dialog;
import com.prinonex.product.ProductInfoRegistry;

import java.awt.Component;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.openide.util.HelpCtx;
import org.openide.util.actions.CallableSystemAction;
import org.openide.windows.WindowManager;

public class LithologyModuleSettings_Action extends CallableSystemAction
{
    public LithologyModuleSettings_Action()
    {
      // The action starts disabled, so its menu and toolbar entries stay inactive until
      // setEnabled(true) is called on it.
      setEnabled(false);
    }
    
    public void performAction()
    {
        // invokeLater queues the check and the dialog behind pending events, so performAction
        // returns at once.
        SwingUtilities.invokeLater(
                new Runnable() {
            public void run() {
                _openSettingsDialog();
            }
        });
    }
    
    
    
    //Open the lithology module settings dialog unless another calculation is running
    private void _openSettingsDialog(){
         boolean calculationRunning = CheckCalculationRunningUtility.checkUtility();

		if(calculationRunning)
		{
			// A null parent places the message box independently of the main window.
			JOptionPane.showMessageDialog(null, "Please wait, another calculation is running", "Calculation is Running", JOptionPane.INFORMATION_MESSAGE);
		}
		else
		{	
		    JFrame mainframe = (JFrame) WindowManager.getDefault().getMainWindow();
                    // Passing true makes the dialog modal, so setVisible below blocks until the
                    // user closes it.
                    LithologyModuleSettings_Dialog settingsDialog = new LithologyModuleSettings_Dialog(mainframe, true);
                    settingsDialog.setLocationRelativeTo(mainframe);
                    settingsDialog.setVisible(true);
		}
    }

  public String getName()
  {
    return "Lithology Module Settings";
  }

  public HelpCtx getHelpCtx()
  {
    return HelpCtx.DEFAULT_HELP;
  }

  protected boolean asynchronous()
  {
    return false;
  }

  protected String iconResource()
  {
    return "com/prinonex/icon/lithology16.png";
  }
  
  @Override
  public Component getToolbarPresenter(){
        Component toolbarPresenter = super.getToolbarPresenter();
        // Only these two product names change the visibility; for any other product the presenter
        // keeps whatever visibility the superclass gave it.
        if(ProductInfoRegistry.getInstance().isCurrentProduct("GEOSmart"))
        {
            toolbarPresenter.setVisible(true);
        }
        else if(ProductInfoRegistry.getInstance().isCurrentProduct("PetraView"))
        {
            toolbarPresenter.setVisible(false);
        }
        return toolbarPresenter;
    }
}
