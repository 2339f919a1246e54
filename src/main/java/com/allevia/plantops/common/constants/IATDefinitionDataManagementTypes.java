package com.allevia.plantops.common.constants;

/**
 * How the ATRow data of an AT Definition is managed.
 */
public interface IATDefinitionDataManagementTypes
{
    int _PURGE = 0;
    int _STATIC = 1;
    int _EXPORTABLE = 2;
}
