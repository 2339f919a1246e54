/*
 * A modal dialog listing, by Keyed name, the objects of one type held by ServerImpl.getServer().
 * OK sets rc and hides the dialog, while Cancel and Escape both go through closeDialog, which
 * hides it without setting rc. showDialog resets rc and blocks in the modal setVisible(true) until
 * the dialog is hidden, then returns rc. getResults reads the list's selection, so it is called
 * after showDialog returns.
 */
package com.allevia.compatibility.client;

import com.allevia.compatibility.manager.ServerImpl;
import com.allevia.plantops.swing.JBaseDialog;
import com.allevia.plantops.swing.UIConstants;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

/**
 * Modal dialog that lists, by name, the objects of one type that the connected server holds.
 * showDialog returns true only when the dialog is closed with OK.
 */
public class DlgKeyedSelector extends JBaseDialog
{
    JButton btnOK = new JButton("OK");
    JButton btnCancel = new JButton("Cancel");
    JList list = new JList();
    boolean rc = false;

    public DlgKeyedSelector(Component owner, Class type)
    {
        // A Frame owner is used as is; otherwise the nearest Frame ancestor is used, which is null
        // when the owner is null or sits in no frame.
        super(owner instanceof Frame ? (Frame) owner : (Frame) SwingUtilities.getAncestorOfClass(Frame.class, owner), true);
        DefaultListModel model = new DefaultListModel();
        ServerImpl server = ServerImpl.getServer();
        // With no server registered the list stays empty, and OK then returns true with an empty
        // result array.
        if (server != null)
        {
            for (Iterator i = server.getObjects(type).iterator(); i.hasNext();)
                model.addElement(i.next());
        }
        list.setModel(model);
        list.setCellRenderer(new DefaultListCellRenderer()
        {
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
            {
                // Each element is cast to Keyed, so getObjects(type) must yield only Keyed objects
                // for the list to paint.
                return super.getListCellRendererComponent(list, ((Keyed) value).getName(), index, isSelected, cellHasFocus);
            }
        });
        // Single selection by default, so getResults returns at most one object unless
        // setMultiSelect(true) is called first.
        setMultiSelect(false);
        btnOK.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // rc is set before hiding, because setVisible(false) releases showDialog, which
                // reads rc straight away.
                rc = true;
                setVisible(false);
            }
        });
        btnCancel.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Cancel shares closeDialog with Escape, so a subclass overriding closeDialog
                // changes both the same way.
                closeDialog();
            }
        });
        JPanel pnlBottom = new JPanel();
        pnlBottom.setLayout(new FlowLayout(FlowLayout.CENTER, 4, 0));
        pnlBottom.add(btnOK);
        pnlBottom.add(btnCancel);
        JPanel pnlMain = new JPanel();
        pnlMain.setBorder(UIConstants.dialogBorder);
        pnlMain.setLayout(new BorderLayout(11, 11));
        pnlMain.add(new JScrollPane(list), BorderLayout.CENTER);
        pnlMain.add(pnlBottom, BorderLayout.SOUTH);
        getContentPane().add(pnlMain, BorderLayout.CENTER);
        setTitle("Select " + ClassUtility.getDisplayName(type));
        setSize(300, 300);
        setLocationRelativeTo(owner);
    }

    public void setMultiSelect(boolean multiSelect)
    {
        list.setSelectionMode(multiSelect ? ListSelectionModel.MULTIPLE_INTERVAL_SELECTION : ListSelectionModel.SINGLE_SELECTION);
    }

    public boolean showDialog()
    {
        // The reset makes a dialog that is reused after an OK return false if it is cancelled the
        // next time.
        rc = false;
        setVisible(true);
        return rc;
    }

    /**
     * The chosen objects, in the order listed.
     */
    public Keyed[] getResults()
    {
        List selected = list.getSelectedValuesList();
        // The array is sized to the selection and is empty when nothing is selected, even after
        // OK.
        return (Keyed[]) selected.toArray(new Keyed[selected.size()]);
    }
}
