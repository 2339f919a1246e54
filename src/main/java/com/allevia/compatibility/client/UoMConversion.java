package com.allevia.compatibility.client;

/**
 * A conversion, defined on the server, from one unit of measure to another by a factor.
 */
public class UoMConversion
{
    String fromUnit;
    String toUnit;
    double factor;

    public UoMConversion(String fromUnit, String toUnit, double factor)
    {
        this.fromUnit = fromUnit;
        this.toUnit = toUnit;
        this.factor = factor;
    }

    public String toString()
    {
        return fromUnit + " -> " + toUnit + " x " + factor;
    }
}
