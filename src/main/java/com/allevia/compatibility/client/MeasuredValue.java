package com.allevia.compatibility.client;

/**
 * A number with its unit of measure.
 */
public class MeasuredValue
{
    double value;
    String unit;

    public MeasuredValue(double value, String unit)
    {
        this.value = value;
        this.unit = unit;
    }

    public String toString()
    {
        return (value + " " + unit).trim();
    }
}
