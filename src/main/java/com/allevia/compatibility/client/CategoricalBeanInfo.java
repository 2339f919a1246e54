package com.allevia.compatibility.client;

import java.beans.BeanDescriptor;
import java.beans.FeatureDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of the bean infos that build their descriptors from alternating key and value entries.
 * "customizerClass", "preferred" and "shortDescription" go to the descriptor itself; every other
 * key becomes a named attribute.
 */
public abstract class CategoricalBeanInfo extends SimpleBeanInfo
{
    /**
     * The bean that the property descriptors describe.
     */
    protected abstract Class getType();

    protected BeanDescriptor createBeanDescriptor(Class type, Object[] pairs)
    {
        Class customizer = null;
        for (int i = 0; i + 1 < pairs.length; i += 2)
        {
            if ("customizerClass".equals(pairs[i]))
                customizer = (Class) pairs[i + 1];
        }
        BeanDescriptor result = new BeanDescriptor(type, customizer);
        setAttributes(result, pairs);
        return result;
    }

    protected PropertyDescriptor createPropertyDescriptor(String name, Object[] pairs)
    {
        try
        {
            PropertyDescriptor result = new PropertyDescriptor(name, getType());
            setAttributes(result, pairs);
            return result;
        }
        catch (IntrospectionException e)
        {
            throw new IllegalStateException(e.getMessage());
        }
    }

    private void setAttributes(FeatureDescriptor descriptor, Object[] pairs)
    {
        for (int i = 0; i + 1 < pairs.length; i += 2)
        {
            if ("preferred".equals(pairs[i]))
                descriptor.setPreferred(((Boolean) pairs[i + 1]).booleanValue());
            else if ("shortDescription".equals(pairs[i]))
                descriptor.setShortDescription((String) pairs[i + 1]);
            else if (!"customizerClass".equals(pairs[i]))
                descriptor.setValue((String) pairs[i], pairs[i + 1]);
        }
    }

    /**
     * The public constants of a constants interface as enumeration values: for each, its name,
     * its value and the Java string that initializes it.
     */
    protected Object[] getEnumValues(Class constants)
    {
        List result = new ArrayList();
        Field[] fields = constants.getFields();
        try
        {
            for (int i = 0; i < fields.length; i++)
            {
                result.add(fields[i].getName());
                result.add(fields[i].get(null));
                result.add(constants.getName() + "." + fields[i].getName());
            }
        }
        catch (IllegalAccessException e)
        {
            throw new IllegalStateException(e.getMessage());
        }
        return result.toArray();
    }
}
