package com.allevia.plantops.common.constants;

/**
 * How fast a table grows.
 */
public interface IDatabaseGrowthTypes
{
    int _SLOW = 0;
    int _FAST = 1;
}
