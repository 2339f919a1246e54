package com.allevia.compatibility.client;

public class ClassUtility
{
    /**
     * The name a type is shown by: its short name.
     */
    public static String getDisplayName(Class type)
    {
        return type.getSimpleName();
    }
}
