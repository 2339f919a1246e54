/*
 * Checks, through java.beans.Introspector, the bean info found for ATDefinition. It covers the
 * bean descriptor's customizer, description and attributes, and the exact set of ten property
 * names. It checks which descriptor keys become settings and which become attributes. It also
 * checks that method names stored in isEditable and isHidden resolve to boolean methods of
 * ATDefinition. Finally, it checks that enumerationValues follow the constants interfaces as name,
 * value and qualified-name triples. The helpers turn descriptors into a map and sets so that
 * comparisons ignore order.
 */
package com.allevia.compatibility.client;

import static org.junit.Assert.*;

import com.allevia.plantops.common.constants.IATDefinitionDataManagementTypes;
import com.allevia.plantops.common.constants.IDatabaseGrowthTypes;

import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.FeatureDescriptor;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;

public class ATDefinitionBeanInfoTest
{
    static final String CONSTANTS = "com.allevia.plantops.common.constants.";

    static Map<String, PropertyDescriptor> properties() throws Exception
    {
        // A TreeMap keyed by name makes lookups independent of the descriptor array's order; with
        // a duplicate name, the last one wins.
        Map<String, PropertyDescriptor> result = new TreeMap<>();
        for (PropertyDescriptor property : Introspector.getBeanInfo(ATDefinition.class).getPropertyDescriptors())
            result.put(property.getName(), property);
        return result;
    }

    static HashSet<String> attributes(FeatureDescriptor descriptor)
    {
        // attributeNames is an Enumeration, and collecting it into a set makes the assertions
        // ignore order.
        return new HashSet<>(Collections.list(descriptor.attributeNames()));
    }

    @Test
    public void introspectorGivesTheBeanAndItsTenProperties() throws Exception
    {
        BeanInfo info = Introspector.getBeanInfo(ATDefinition.class);
        BeanDescriptor bean = info.getBeanDescriptor();
        assertSame(ATDefinition.class, bean.getBeanClass());
        // The customizer comes from the "customizerClass" pair, which CategoricalBeanInfo passes
        // to BeanDescriptor's constructor and never stores as an attribute.
        assertSame(AbstractCustomizer.class, bean.getCustomizerClass());
        assertEquals("ATDefinition.", bean.getShortDescription());
        Map<String, PropertyDescriptor> properties = properties();
        // The set has no "dependent" even though isDependent has the shape of a boolean getter,
        // because explicit property descriptors from a bean info take the place of inferred ones.
        assertEquals(new HashSet<>(Arrays.asList("atVersion", "growthType", "loggingLevel", "name", "dataManagementType", "autoNameCreation",
            "supportStateProxy", "productColumnPrefix", "lazyFetchDetails", "detailsPageSize")), properties.keySet());
        PropertyDescriptor proxy = properties.get("supportStateProxy");
        assertEquals("canSetSupportStateProxy", proxy.getValue("isEditable"));
        assertEquals("isDependent", proxy.getValue("isHidden"));
        assertEquals("To enable StateProxy support", proxy.getShortDescription());
        // A write method is found from the plain name "supportStateProxy" by the
        // isSupportStateProxy and setSupportStateProxy naming pattern.
        assertNotNull(proxy.getWriteMethod());
    }

    @Test
    public void descriptorKeysGoToSettersAndOthersBecomeAttributes() throws Exception
    {
        BeanDescriptor bean = Introspector.getBeanInfo(ATDefinition.class).getBeanDescriptor();
        assertTrue(bean.isPreferred());
        // Only isContainer is left as an attribute, because setAttributes applies preferred and
        // shortDescription to the descriptor and skips customizerClass.
        assertEquals(Collections.singleton("isContainer"), attributes(bean));
        assertEquals(Boolean.FALSE, bean.getValue("isContainer"));
        Map<String, PropertyDescriptor> properties = properties();
        assertEquals(new HashSet<>(Arrays.asList("isEditable", "isHidden")), attributes(properties.get("supportStateProxy")));
        // loggingLevel carries enumerationValues only, with no isEditable or isHidden key.
        assertEquals(Collections.singleton("enumerationValues"), attributes(properties.get("loggingLevel")));
    }

    @Test
    public void conditionsNamedByTheDescriptorsAreTheBeansOwn() throws Exception
    {
        for (PropertyDescriptor property : properties().values())
        {
            // Each named method, such as "canSetSupportStateProxy", must be a public no-argument
            // method returning primitive boolean; a missing one makes getMethod throw
            // NoSuchMethodException and fails the test.
            for (String key : new String[] {"isEditable", "isHidden"})
                if (property.getValue(key) != null)
                    assertSame(boolean.class, ATDefinition.class.getMethod((String) property.getValue(key)).getReturnType());
        }
        ATDefinition definition = new ATDefinition();
        // A new definition has lazyFetchDetails false, so this returns false; after
        // setLazyFetchDetails(true) it returns true.
        assertFalse(definition.canSetdetailsPageSize());
        definition.setLazyFetchDetails(true);
        assertTrue(definition.canSetdetailsPageSize());
        assertFalse(definition.isDependent());
    }

    @Test
    public void enumerationValuesFollowTheConstantsInterfaces() throws Exception
    {
        Map<String, PropertyDescriptor> properties = properties();
        // getEnumValues adds three entries for each public field, for example "_SLOW", 0 and
        // CONSTANTS + "IDatabaseGrowthTypes._SLOW", and the expected arrays list the fields in
        // declaration order.
        assertArrayEquals(new Object[] {"_SLOW", IDatabaseGrowthTypes._SLOW, CONSTANTS + "IDatabaseGrowthTypes._SLOW",
            "_FAST", IDatabaseGrowthTypes._FAST, CONSTANTS + "IDatabaseGrowthTypes._FAST"},
            (Object[]) properties.get("growthType").getValue("enumerationValues"));
        assertArrayEquals(new Object[] {"_PURGE", IATDefinitionDataManagementTypes._PURGE, CONSTANTS + "IATDefinitionDataManagementTypes._PURGE",
            "_STATIC", IATDefinitionDataManagementTypes._STATIC, CONSTANTS + "IATDefinitionDataManagementTypes._STATIC",
            "_EXPORTABLE", IATDefinitionDataManagementTypes._EXPORTABLE, CONSTANTS + "IATDefinitionDataManagementTypes._EXPORTABLE"},
            (Object[]) properties.get("dataManagementType").getValue("enumerationValues"));
    }
}
