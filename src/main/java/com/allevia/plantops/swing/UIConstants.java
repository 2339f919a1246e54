package com.allevia.plantops.swing;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

/**
 * Layout constants shared by the client's windows.
 */
public interface UIConstants
{
    /**
     * The empty border around a dialog's content.
     */
    Border dialogBorder = BorderFactory.createEmptyBorder(12, 12, 11, 11);
}
