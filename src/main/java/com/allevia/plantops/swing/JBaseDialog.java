package com.allevia.plantops.swing;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.KeyStroke;

/**
 * Base of the client's dialogs: Escape calls closeDialog.
 */
public class JBaseDialog extends JDialog
{
    public JBaseDialog(Frame owner, boolean modal)
    {
        super(owner, modal);
        getRootPane().registerKeyboardAction(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                closeDialog();
            }
        }, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
    }

    /**
     * Called when Escape is pressed. Hides the dialog unless a subclass does otherwise.
     */
    protected void closeDialog()
    {
        setVisible(false);
    }
}
