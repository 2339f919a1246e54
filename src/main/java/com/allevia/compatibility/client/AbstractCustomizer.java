package com.allevia.compatibility.client;

import java.beans.Customizer;

import javax.swing.JPanel;

/**
 * Base of the beans' customizers.
 */
public abstract class AbstractCustomizer extends JPanel implements Customizer
{
}
