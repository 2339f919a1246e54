/*
 * Describes ATDefinition to JavaBeans introspection through a bean descriptor and an ordered array
 * of property descriptors. Each descriptor is built by parent-class helpers from a flat Object
 * array of alternating attribute names and values. Enumerated properties take their allowed values
 * from getEnumValues applied to a constants interface.
 */
package com.allevia.compatibility.client;

import com.allevia.plantops.common.constants.IATDefinitionDataManagementTypes;
import com.allevia.plantops.common.constants.IDatabaseGrowthTypes;
import com.allevia.plantops.common.constants.ITransactionLogTypes;

import java.beans.BeanDescriptor;
import java.beans.PropertyDescriptor;

public class ATDefinitionBeanInfo extends CategoricalBeanInfo
{
    /**
     * Supplies the described class, which getBeanDescriptor passes to createBeanDescriptor.
     */
    protected Class getType()
    {
        return ATDefinition.class;
    }

    public BeanDescriptor getBeanDescriptor()
    {
        // The array is read as name/value pairs: customizerClass, preferred, isContainer and
        // shortDescription each take the value that follows them.
        return createBeanDescriptor(getType(), new Object[]
        {
            "customizerClass", AbstractCustomizer.class,
            "preferred", Boolean.TRUE,
            "isContainer", Boolean.FALSE,
            "shortDescription", "ATDefinition."
        });
    }

    public PropertyDescriptor[] getPropertyDescriptors()
    {
        // Ten descriptors are returned in this order. Each entry pairs an attribute name with the
        // value after it. loggingLevel is the one property with no isEditable pair, and
        // supportStateProxy is the one with an isHidden pair. The shortDescription texts state the
        // limits the editor shows: 26 characters for name, 64 for productColumnPrefix, and 0
        // meaning unlimited for detailsPageSize.
        return new PropertyDescriptor[]
        {
            createPropertyDescriptor("atVersion", new Object[]
            {
                "isEditable", "canSetName",
                "shortDescription", "The AT Definition version."
            }),
            createPropertyDescriptor("growthType", new Object[]
            {
                "isEditable", "canSetName",
                "enumerationValues", getEnumValues(IDatabaseGrowthTypes.class),
                "shortDescription", "Select _SLOW if the table is a slow-growing table. Select _FAST if it is a fast-growing table."
            }),
            createPropertyDescriptor("loggingLevel", new Object[]
            {
                "enumerationValues", getEnumValues(ITransactionLogTypes.class),
                "shortDescription", "Select the logging level. See the online help for details."
            }),
            createPropertyDescriptor("name", new Object[]
            {
                "isEditable", "canSetName",
                "shortDescription", "The name of the AT Definition. Maximum 26 characters."
            }),
            createPropertyDescriptor("dataManagementType", new Object[]
            {
                "isEditable", "canSetDataManagementType",
                "enumerationValues", getEnumValues(IATDefinitionDataManagementTypes.class),
                "shortDescription", "Select _PURGE if the ATRow data can be purged. Select _STATIC if the ATRow data can not be purged. Select _EXPORTABLE if the ATRow data is exportable and can not be purged."
            }),
            createPropertyDescriptor("autoNameCreation", new Object[]
            {
                "isEditable", "canSetAutoNameCreation",
                "shortDescription", "If this attribute is set to true, the system will generate a unique GUID for the ATRow name if user does not specify one. If set to false, the ATRow name will be 'NOTSET'."
            }),
            createPropertyDescriptor("supportStateProxy", new Object[]
            {
                "isEditable", "canSetSupportStateProxy",
                "isHidden", "isDependent",
                "shortDescription", "To enable StateProxy support"
            }),
            createPropertyDescriptor("productColumnPrefix",new Object[]
            {
                "isEditable", "canSetProductColumnPrefix",
                "shortDescription", "The prefix of the AT Column. Maximum 64 characters."
            }),
            createPropertyDescriptor("lazyFetchDetails",new Object[]
            {
                "isEditable", "canSetlazyFetchDetails",
                "shortDescription", "If checked, the master atrow will lazy fetch the details. By default, the value is false for backward compatible."
            }),
            createPropertyDescriptor("detailsPageSize",new Object[]
            {
                "isEditable", "canSetdetailsPageSize",
                "shortDescription", "If the master atrow lazy fetched the details, the page size determines the number of detail rows per page. By default, the value is 0 for unlimited."
            })
        };
    }
}
