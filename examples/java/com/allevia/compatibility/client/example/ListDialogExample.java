/*
 * Builds a ServerImpl holding three named ATDefinitions and two UoMConversions, then prints every
 * property descriptor the Introspector finds for ATDefinition, with its short description and
 * named attributes. It then picks a value class from the first argument and opens DlgUDAList for
 * it on the event thread. The second argument is passed as the initial comma-separated values. The
 * server is handed to the dialog directly, and the dialog's three results are printed before the
 * process exits.
 */
package com.allevia.compatibility.client.example;

import com.allevia.compatibility.client.ATDefinition;
import com.allevia.compatibility.client.DlgUDAList;
import com.allevia.compatibility.client.UoMConversion;
import com.allevia.compatibility.manager.ServerImpl;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Enumeration;

import javax.swing.SwingUtilities;

/**
 * Example: prints ATDefinition's bean info, then opens the list input dialog for the type and the
 * comma-separated values given on the command line, such as Float "1.5,2" or ATDefinition, and
 * prints its answer. Types: String, Float, Long, DateTime, MeasuredValue, UoMConversion,
 * ATDefinition.
 */
public class ListDialogExample
{
    public static void main(String[] args) throws Exception
    {
        final ServerImpl server = new ServerImpl();
        String[] names = {"Batch", "Genealogy", "Quality"};
        for (int i = 0; i < names.length; i++)
        {
            ATDefinition definition = new ATDefinition();
            definition.setName(names[i]);
            server.add(definition);
        }
        server.add(new UoMConversion("kg", "lb", 2.20462));
        server.add(new UoMConversion("m", "ft", 3.28084));

        PropertyDescriptor[] properties = Introspector.getBeanInfo(ATDefinition.class).getPropertyDescriptors();
        for (int i = 0; i < properties.length; i++)
        {
            System.out.println(properties[i].getName() + ": " + properties[i].getShortDescription());
            for (Enumeration e = properties[i].attributeNames(); e.hasMoreElements();)
            {
                String key = (String) e.nextElement();
                Object value = properties[i].getValue(key);
                // Attributes such as enumerationValues hold Object arrays, which print as an
                // identity string unless passed through Arrays.toString.
                System.out.println("    " + key + " = " + (value instanceof Object[] ? Arrays.toString((Object[]) value) : value));
            }
        }

        String typeName = args.length > 0 ? args[0] : "String";
        // "DateTime" maps to Calendar, and an exact match of String, Float or Long maps to
        // java.lang; any other name is looked up in the client package, so "MeasuredValue" gives
        // com.allevia.compatibility.client.MeasuredValue. An unknown name throws
        // ClassNotFoundException out of main.
        final Class type = "DateTime".equals(typeName) ? Calendar.class
            : typeName.matches("String|Float|Long") ? Class.forName("java.lang." + typeName)
            : Class.forName("com.allevia.compatibility.client." + typeName);
        // Only the type is given when there is no second argument, and the dialog then receives
        // null values.
        final String values = args.length > 1 ? args[1] : null;
        // invokeAndWait runs the dialog on the event dispatch thread and blocks main until run
        // returns, so all three results print before System.exit.
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                DlgUDAList dlg = new DlgUDAList(null, type, values, server);
                System.out.println("showDialog: " + dlg.showDialog());
                System.out.println("getResultList: " + dlg.getResultList());
                System.out.println("getResultStr: " + dlg.getResultStr());
                dlg.dispose();
            }
        });
        System.exit(0);
    }
}
