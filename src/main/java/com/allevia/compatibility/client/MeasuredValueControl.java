package com.allevia.compatibility.client;

import java.awt.BorderLayout;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Edits a MeasuredValue: its value, and its unit beside it.
 */
public class MeasuredValueControl extends JPanel
{
    JTextField txtValue = new JTextField();
    JTextField txtUnit = new JTextField(6);

    public MeasuredValueControl()
    {
        setLayout(new BorderLayout(4, 0));
        add(txtValue, BorderLayout.CENTER);
        add(txtUnit, BorderLayout.EAST);
    }

    /**
     * Enter in either field.
     */
    public void addActionListener(ActionListener listener)
    {
        txtValue.addActionListener(listener);
        txtUnit.addActionListener(listener);
    }

    /**
     * null while the value is empty or not a number.
     */
    public MeasuredValue getValue()
    {
        try
        {
            return new MeasuredValue(Double.parseDouble(txtValue.getText().trim()), txtUnit.getText().trim());
        }
        catch (NumberFormatException e)
        {
            return null;
        }
    }

    public void setValue(MeasuredValue value)
    {
        txtValue.setText(value == null ? "" : String.valueOf(value.value));
        txtUnit.setText(value == null ? "" : value.unit);
    }
}
