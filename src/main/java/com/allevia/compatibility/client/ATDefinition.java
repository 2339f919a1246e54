/*
 * A bean of ten properties with plain getters and setters, kept by name through Keyed. Its
 * no-argument boolean methods canSet... and isDependent are named, as strings, in the isEditable
 * and isHidden attributes of the bean info's descriptors. The test resolves those strings with
 * getMethod, so renaming any of these methods, including the lower-case spellings
 * canSetlazyFetchDetails and canSetdetailsPageSize, breaks that link. Only canSetdetailsPageSize
 * depends on state: it follows lazyFetchDetails.
 */
package com.allevia.compatibility.client;

/**
 * An AT Definition, kept on the server by its name. Its bean info is ATDefinitionBeanInfo, whose
 * descriptors name the condition methods below.
 */
public class ATDefinition implements Keyed
{
    int atVersion;
    int growthType;
    int loggingLevel;
    String name;
    int dataManagementType;
    boolean autoNameCreation;
    boolean supportStateProxy;
    String productColumnPrefix;
    boolean lazyFetchDetails;
    int detailsPageSize;

    public int getAtVersion()
    {
        return atVersion;
    }

    public void setAtVersion(int atVersion)
    {
        this.atVersion = atVersion;
    }

    public int getGrowthType()
    {
        return growthType;
    }

    public void setGrowthType(int growthType)
    {
        this.growthType = growthType;
    }

    public int getLoggingLevel()
    {
        return loggingLevel;
    }

    public void setLoggingLevel(int loggingLevel)
    {
        this.loggingLevel = loggingLevel;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public int getDataManagementType()
    {
        return dataManagementType;
    }

    public void setDataManagementType(int dataManagementType)
    {
        this.dataManagementType = dataManagementType;
    }

    public boolean isAutoNameCreation()
    {
        return autoNameCreation;
    }

    public void setAutoNameCreation(boolean autoNameCreation)
    {
        this.autoNameCreation = autoNameCreation;
    }

    public boolean isSupportStateProxy()
    {
        return supportStateProxy;
    }

    public void setSupportStateProxy(boolean supportStateProxy)
    {
        this.supportStateProxy = supportStateProxy;
    }

    public String getProductColumnPrefix()
    {
        return productColumnPrefix;
    }

    public void setProductColumnPrefix(String productColumnPrefix)
    {
        this.productColumnPrefix = productColumnPrefix;
    }

    public boolean isLazyFetchDetails()
    {
        return lazyFetchDetails;
    }

    public void setLazyFetchDetails(boolean lazyFetchDetails)
    {
        this.lazyFetchDetails = lazyFetchDetails;
    }

    public int getDetailsPageSize()
    {
        return detailsPageSize;
    }

    public void setDetailsPageSize(int detailsPageSize)
    {
        this.detailsPageSize = detailsPageSize;
    }

    /**
     * Each canSet method except canSetdetailsPageSize returns true whatever the bean's state.
     */
    public boolean canSetName()
    {
        return true;
    }

    public boolean canSetDataManagementType()
    {
        return true;
    }

    public boolean canSetAutoNameCreation()
    {
        return true;
    }

    public boolean canSetSupportStateProxy()
    {
        return true;
    }

    public boolean canSetProductColumnPrefix()
    {
        return true;
    }

    public boolean canSetlazyFetchDetails()
    {
        return true;
    }

    /**
     * The page size applies only to details that are lazily fetched.
     */
    public boolean canSetdetailsPageSize()
    {
        // A new definition has lazyFetchDetails false, so the page size starts out not settable
        // until setLazyFetchDetails(true) is called.
        return lazyFetchDetails;
    }

    /**
     * A definition made here depends on no master.
     */
    public boolean isDependent()
    {
        return false;
    }

    /**
     * Shown by its name, as in the list dialog.
     */
    public String toString()
    {
        // Returns null for a definition whose name was never set.
        return name;
    }
}
