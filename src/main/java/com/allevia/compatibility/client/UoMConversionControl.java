package com.allevia.compatibility.client;

import com.allevia.compatibility.manager.ServerImpl;

import java.util.Iterator;

import javax.swing.JComboBox;

/**
 * Picks one of a server's UoMConversions; without a server there is none to pick.
 */
public class UoMConversionControl extends JComboBox
{
    public UoMConversionControl(ServerImpl server)
    {
        if (server != null)
        {
            for (Iterator i = server.getObjects(UoMConversion.class).iterator(); i.hasNext();)
                addItem(i.next());
        }
    }

    public UoMConversion getValue()
    {
        return (UoMConversion) getSelectedItem();
    }

    public void setValue(UoMConversion value)
    {
        setSelectedItem(value);
    }
}
