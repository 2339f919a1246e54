package com.allevia.plantops.swing.util;

import java.awt.Dimension;

import javax.swing.JComponent;

public class UIUtilities
{
    /**
     * Gives each component a maximum width equal to the largest preferred width among them, so a
     * column of them comes out the same width.
     */
    public static void setMaximumWidthToMaximumPreferredWidth(JComponent[] components)
    {
        int width = 0;
        for (int i = 0; i < components.length; i++)
            width = Math.max(width, components[i].getPreferredSize().width);
        for (int i = 0; i < components.length; i++)
            components[i].setMaximumSize(new Dimension(width, components[i].getMaximumSize().height));
    }
}
