package com.allevia.plantops.swing;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;

/**
 * Chooses a date, or a date and time, in a spinner. When None is offered and checked, the value is
 * null.
 */
public class JDateChooser extends JPanel
{
    JSpinner spinner = new JSpinner(new SpinnerDateModel());
    JCheckBox chkNone = new JCheckBox("None");

    public JDateChooser()
    {
        setLayout(new BorderLayout(4, 0));
        chkNone.setVisible(false);
        chkNone.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                spinner.setEnabled(!chkNone.isSelected());
            }
        });
        add(spinner, BorderLayout.CENTER);
        add(chkNone, BorderLayout.EAST);
        setStyle(0);
    }

    public void setShowNone(boolean show)
    {
        chkNone.setVisible(show);
    }

    /**
     * Style 1 shows the date and time; any other style shows the date alone.
     */
    public void setStyle(int style)
    {
        spinner.setEditor(new JSpinner.DateEditor(spinner, style == 1 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd"));
    }

    public Calendar getValue()
    {
        if (chkNone.isSelected())
            return null;
        try
        {
            // Takes text still being typed; text that can't be read leaves the last value.
            spinner.commitEdit();
        }
        catch (ParseException e)
        {
        }
        Calendar result = Calendar.getInstance();
        result.setTime((Date) spinner.getValue());
        return result;
    }

    /**
     * null selects None.
     */
    public void setValue(Calendar value)
    {
        if (value == null)
        {
            chkNone.setSelected(true);
            spinner.setEnabled(false);
        }
        else
            setDate(value.getTime());
    }

    public void setDate(Date date)
    {
        chkNone.setSelected(false);
        spinner.setEnabled(true);
        spinner.setValue(date);
    }
}
